/*
 * TileDownloadTask calls onBitmapReady when any tile drew, else onFailure.
 */
package app.map.tiles

import android.graphics.Bitmap

/**
 * 瓦片下载结果回调
 */
interface TileResultListener {
    fun onBitmapReady(bitmap: Bitmap)
    fun onFailure()
}
