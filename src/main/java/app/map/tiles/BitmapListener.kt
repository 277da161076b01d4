/*
 * Receives the map bitmaps, blank fallbacks included, that TrajectoryMapRenderer produces.
 */
package app.map.tiles

import android.graphics.Bitmap

interface BitmapListener {
    fun onBitmapReady(bitmap: Bitmap)
}
