package transition

import android.graphics.drawable.Drawable
import I.a_2

/**
 * A destination for loaded images.
 */
interface Target : a_2 {

    /** The current [android.graphics.drawable.Drawable] of this target. */
    val drawable: Drawable?
}
