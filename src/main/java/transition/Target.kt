package transition

import android.graphics.drawable.Drawable
import coil.target.Target as CoilTarget

/**
 * A destination for loaded images.
 */
interface Target : CoilTarget {

    /** The current [android.graphics.drawable.Drawable] of this target. */
    val drawable: Drawable?
}
