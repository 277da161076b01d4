/*
 * Camera image helpers: picking a size that matches a target aspect ratio, and writing captured
 * bytes to a JPEG file after rotating them for the camera that took them.
 */
package app.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Size
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import kotlin.math.abs

object ImageUtils {

    // Orders sizes by their pixel area
    private object SizeAreaComparator : Comparator<Size> {
        /**
         * Areas are multiplied as Long so large sizes cannot overflow Int; for example 1920x1080
         * (2,073,600) against 1280x720 (921,600) gives 1.
         */
        override fun compare(lhs: Size, rhs: Size): Int {
            return java.lang.Long.signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
        }
    }

    fun chooseOptimalSize(
        choices: Array<Size>,
        aspectRatioWidth: Int,
        aspectRatioHeight: Int
    ): Size {
        val bigEnough: MutableList<Size> = ArrayList()
        for (option in choices) {
            // Keeps sizes whose width/height ratio is within 0.1 of the target, so for 4:3 (1.333)
            // 1440x1080 passes and 1920x1080 (1.778) is dropped.
            if (abs((option.width.toDouble() / option.height - aspectRatioWidth * 1.0 / aspectRatioHeight)) < 0.1) {
                bigEnough.add(option)
            }
        }
        // The largest matching area wins; with no match the first choice is returned, and an empty
        // array throws.
        return if (bigEnough.size > 0) {
            Collections.max(bigEnough, SizeAreaComparator)
        } else {
            choices[0]
        }
    }

    fun saveImage(imagePath: String, data: ByteArray, cameraId: String) {
        var output: FileOutputStream? = null
        try {
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            var rotateBitmap: Bitmap? = null
            val width = bitmap.width
            val height = bitmap.height
            // Camera id "1" gets a 270-degree rotation plus a horizontal mirror; every other id is
            // rotated 90 degrees.
            if (cameraId == "1") {
                val matrix = Matrix()
                matrix.postRotate(270f)
                matrix.postScale(-1.0f, 1.0f)
                matrix.postTranslate(bitmap.width.toFloat(), 0.0f)
                rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            } else {
                rotateBitmap = ImageUtils.rotateBitmap(bitmap, 90)
            }
            output = FileOutputStream(imagePath)
            // Writes at JPEG quality 90; IOExceptions are only printed, and the finally block
            // closes any opened stream.
            rotateBitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, output)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (null != output) {
                try {
                    output.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Rotation is in degrees about the bitmap's origin, with filtering on; 90 or 270 swaps the
     * result's width and height.
     */
    fun rotateBitmap(bitmap: Bitmap, rotate: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotate.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
