/*
 * Downloads a grid of image URLs on an AsyncTask worker thread and paints each decoded image into
 * one 256-pixel cell of a single ARGB bitmap, row by row. The first two parameters are the column
 * and row counts, and each later parameter is the URL for one cell. Results go to the
 * TileResultListener directly from doInBackground, so they arrive on the worker thread. They are
 * dropped unless setListener was called before execute, and the String result is always empty.
 */
package app.map.tiles

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.AsyncTask
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL

/**
 * 后台下载多张瓦片 URL 的异步任务，拼接成一张完整地图。
 */
class TileDownloadTask : AsyncTask<String, Void, String>() {

    private val TAG = "HttpRequestTask"
    private var listener: TileResultListener? = null

    override fun doInBackground(vararg params: String?): String {
        // A null count falls back to 1. A non-numeric count throws here, before any download and
        // outside the per-tile catch.
        val tilesX = params[0]?.toInt() ?: 1
        val tilesY = params[1]?.toInt() ?: 1

        // Example: 2 columns by 1 row give a 512×256 canvas, and cells with no image stay
        // transparent.
        val result = Bitmap.createBitmap(tilesX * 256, tilesY * 256, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)

        var index = 2
        var downloaded = 0
        for (row in 0 until tilesY) {
            for (col in 0 until tilesX) {
                // If there are fewer URLs than cells, this exits the inner loop and every later
                // row breaks at once. URLs beyond tilesX × tilesY are never read.
                if (index >= params.size) break
                val url = params[index]
                // The index advances before the null check, so a null or empty URL still uses up
                // its cell.
                index++
                if (url.isNullOrEmpty()) continue
                var conn: HttpURLConnection? = null
                try {
                    val connection = URL(url).openConnection()
                    conn = connection as HttpURLConnection
                    conn.connectTimeout = 30000
                    conn.requestMethod = "GET"
                    conn.setRequestProperty("Content-Type", "Application/json")
                    conn.setRequestProperty("CharSet", "UTF-8")
                    conn.setRequestProperty("Accept-CharSet", "UTF-8")

                    val responseCode = conn.responseCode
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // A stream that BitmapFactory cannot decode yields null and counts as a
                        // missed tile, not an error.
                        val tileBitmap = conn.inputStream.use { stream -> BitmapFactory.decodeStream(stream) }
                        if (tileBitmap != null) {
                            canvas.drawBitmap(
                                tileBitmap, (col * 256).toFloat(),
                                (row * 256).toFloat(), null
                            )
                            // The tile is recycled right after drawing, because its pixels now
                            // live in the canvas.
                            downloaded++
                            tileBitmap.recycle()
                        }
                    } else {
                        Log.e(TAG, "HTTP请求失败. 响应码: $responseCode, URL: $url")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e(TAG, "下载瓦片失败: $url", e)
                } finally {
                    conn?.disconnect()
                }
            }
        }

        // One decoded tile is enough for success, so a partial grid is delivered with transparent
        // gaps. On failure the canvas is recycled and the listener never sees it.
        if (downloaded > 0) {
            listener?.onBitmapReady(result)
        } else {
            listener?.onFailure()
            result.recycle()
        }

        return ""
    }

    override fun onPostExecute(result: String?) {
        if (result != null) {
            Log.d(TAG, "服务器响应内容: $result")
        } else {
            Log.e(TAG, "网络请求失败.")
        }
    }

    fun setListener(listener: TileResultListener) {
        this.listener = listener
    }
}
