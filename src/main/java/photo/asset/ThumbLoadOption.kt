/*
 * Thumbnail request options decoded from a platform-channel map.
 */
package photo.asset

import android.graphics.Bitmap.CompressFormat

data class ThumbLoadOption(
    val width: Int,
    val height: Int,
    val format: CompressFormat,
    val quality: Int,
    val frame: Long,
) {
    companion object ThumbLoadOptionFactory {

        /**
         * Each key must be present and hold an Int. A missing key or a Long value makes the cast
         * throw.
         */
        fun fromMap(map: Map<*, *>): ThumbLoadOption {
            val width = map["width"] as Int
            val height = map["height"] as Int
            val formatInt = map["format"] as Int
            val quality = map["quality"] as Int
            // frame arrives as an Int and is widened to Long.
            val frame = (map["frame"] as Int).toLong()

            // Only 0 selects JPEG; any other code, such as 1 or 7, gives PNG.
            val format = when (formatInt) {
                0 -> CompressFormat.JPEG
                else -> CompressFormat.PNG
            }

            return ThumbLoadOption(width, height, format, quality, frame)
        }
    }
}
