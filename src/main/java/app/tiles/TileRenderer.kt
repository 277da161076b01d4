/*
 * Draws a route and marker images onto a copy of a base bitmap that covers col by row tiles,
 * starting at tile (tileX, tileY). drawTile turns the block's corner pixels into west, north, east
 * and south bounds through TileMath and maps each GeoPoint linearly between them. It strokes
 * sparsePoints as one path, then draws each PointModel's asset centred on its point.
 * loadAssetBitmap decodes those assets from Flutter's asset bundle, shrunk by a power of two.
 */
package app.tiles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import io.flutter.FlutterInjector
import java.io.InputStream
import model.GeoPoint
import model.PointModel

object TileRenderer {
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
    ): Int {
        val (height, width) = Pair(
            options.outHeight,
            options.outWidth,
        )

        var inSampleSize = 1
        // Doubles the sample size while both halves divided by it stay at least the request.
        // Example: 1000x800 with a 100x100 request goes 1, 2, 4, 8 and stops when 400/8 = 50 falls
        // below 100, giving 8 and a 125x100 result.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    fun loadAssetBitmap(
        context: Context, 
        assetPath: String, 
        reqWidth: Int, 
        reqHeight: Int,
    ): Bitmap? {
        return try {
            val assetManager = context.assets
            val assetFilePath = FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(assetPath)
            var inputStream: InputStream = assetManager.open(assetFilePath)
            val options = BitmapFactory.Options()
            // The first pass reads only the image size. That consumes the stream, so it is
            // reopened for the real decode.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
            options.inJustDecodeBounds = false

            inputStream = assetManager.open(assetFilePath)

            val bitmap = BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()
            bitmap
        } catch (e: Exception) {
            // Any failure in lookup, open or decode yields null, which drawTile treats as a marker
            // to skip.
            e.printStackTrace(); null
        }
    }

    fun drawTile(
        context: Context,
        bitmap: Bitmap, 
        tileX: Int, 
        tileY: Int, 
        zoom: Int, 
        col: Int, 
        row: Int, 
        sparsePoints: List<GeoPoint>, 
        paintColor: Int, 
        paintWidth: Double, 
        pointModels: List<PointModel>,
    ): Bitmap {
        // tiles are 256px
        val tileSizePx = 256
        val pixelX = tileX * tileSizePx
        val pixelY = tileY * tileSizePx

        // convert pixel pos to lat/lon
        val west = TileMath.pixelXToLon(pixelX, zoom)
        val north = TileMath.pixelYToLat(pixelY, zoom)
        // east and south come from the block's far corner, col and row tiles away, so the bounds
        // span the whole block.
        val east = TileMath.pixelXToLon(pixelX + col * tileSizePx, zoom)
        val south = TileMath.pixelYToLat(pixelY + row * tileSizePx, zoom)

        // create bitmap for combined tiles
        val combinedBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(combinedBitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        // draw path
        val strokeWidth = paintWidth.toFloat() * 2
        val bluePaint = Paint().apply {
            color = paintColor
            this.strokeWidth = strokeWidth
            style = Paint.Style.STROKE
        }
        val path = Path()
        for (point in sparsePoints) {
            // The fraction across the bounds is scaled by 256 * col. Positions fit the canvas only
            // if the base bitmap is 256 * col wide, and likewise for its height.
            val px = ((point.longitude - west) / (east - west) * tileSizePx) * col
            val py = ((point.latitude - north) / (south - north) * tileSizePx) * row
            // The first point starts the path and each later one adds a segment, so an empty list
            // draws nothing.
            if (path.isEmpty) {
                path.moveTo(px.toFloat(), py.toFloat())
            } else {
                path.lineTo(px.toFloat(), py.toFloat())
            }
        }
        canvas.drawPath(path, bluePaint)

        // draw points
        for (point in pointModels) {
            val currentPoint = point.point
            val actualX = ((currentPoint.longitude - west) / (east - west) * tileSizePx) * col
            val actualY = ((currentPoint.latitude - north) / (south - north) * tileSizePx) * row
            val drawable = loadAssetBitmap(context, point.assetPath, point.width, point.height) ?: continue
            canvas.drawBitmap(
                drawable,
                (actualX - point.width / 2).toFloat(),
                (actualY - point.height / 2).toFloat(),
                bluePaint,
            )
        }

        return combinedBitmap
    }
}
