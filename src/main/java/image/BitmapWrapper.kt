/*
 * Pairs a bitmap with its rotation degree and flip settings.
 */
package image

import android.graphics.Bitmap
import options.FlipOption

data class BitmapWrapper(
    val bitmap: Bitmap,
    val degree: Int,
    val flipOption: FlipOption,
)
