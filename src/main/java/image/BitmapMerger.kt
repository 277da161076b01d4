/*
 * Composes several encoded images into one canvas of fixed size and encodes the result to bytes.
 * Each area's bytes are decoded, scaled into that area's rectangle and drawn in list order, so
 * later images cover earlier ones. The whole bitmap is then compressed in the chosen format.
 */
package image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import java.io.ByteArrayOutputStream
import options.MergeOption

class BitmapMerger(private val mergeOption: MergeOption) {

    fun mergeToBytes(): ByteArray {
        // 创建目标Bitmap
        val resultBitmap = Bitmap.createBitmap(
            mergeOption.width,
            mergeOption.height,
            Bitmap.Config.ARGB_8888
        )

        Canvas(resultBitmap).apply {
            // 遍历所有图片区域
            mergeOption.images.forEach { areaModel ->
                // Bytes that do not decode leave their area empty.
                val bitmap = BitmapFactory.decodeByteArray(
                    areaModel.bytes,
                    0,
                    areaModel.bytes.size
                ) ?: return@forEach
                // A null source rect scales the whole bitmap into the target; for example x=10,
                // y=20, width=100, height=50 gives Rect(10, 20, 110, 70).
                val area = areaModel.area
                // 绘制位图
                drawBitmap(
                    bitmap,
                    null,
                    Rect(area.x, area.y, area.x + area.width, area.y + area.height),
                    null
                )
            }
        }

        // 图像编码配置
        val compressOption = mergeOption.compressOption
        // Only format 1 selects JPEG; any other value falls back to PNG, which is lossless and
        // ignores quality.
        val format = if (compressOption.format == 1) {
            Bitmap.CompressFormat.JPEG
        } else {
            Bitmap.CompressFormat.PNG
        }

        // 压缩并获取字节数组
        val outputStream = ByteArrayOutputStream()
        resultBitmap.compress(format, compressOption.quality, outputStream)
        return outputStream.toByteArray()
    }
}
