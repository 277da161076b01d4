/*
 * Covers the static trajectory image and the geometry helpers behind it. The first test serves a
 * plain white 500 by 500 PNG from a local HTTP server, asks the trajectory channel for an image
 * with that server as apiServer, and checks the request path plus the size and a pixel of the
 * returned PNG. The second checks path simplification, aspect parsing, zoom and centre-tile math,
 * and the China boundary. Native graphics mode lets bitmaps really be encoded and decoded.
 */
package map

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import app.map.tiles.ChinaBoundary
import app.tiles.PathSimplifier
import app.tiles.TileMath
import model.GeoPoint
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testing.AppRun
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrajectoryTest {
    @Test
    fun theTrajectoryIsDrawnOverTheStaticMapFromTheApiServer() {
        val server = MockWebServer()
        val map = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val png = ByteArrayOutputStream().also { map.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // One queued response serves the single static-map request.
        server.enqueue(MockResponse().setBody(Buffer().write(png)))
        server.start()
        try {
            val run = AppRun()
            val points = JSONArray(listOf(
                JSONObject(mapOf("longitude" to 116.40, "latitude" to 39.90)).toString(),
                JSONObject(mapOf("longitude" to 116.41, "latitude" to 39.91)).toString()
            ))
            // The trailing slash is trimmed from apiServer so the request path starts cleanly, and
            // size is given as width*height.
            val request = JSONObject(mapOf(
                "amapKey" to "", "apiServer" to server.url("/").toString().trimEnd('/'), "size" to "500*500",
                "trajectoryColor" to "0xFF22A4F0", "trajectoryWidth" to 4.0,
                "trajectoryList" to points, "pointModelList" to JSONArray()
            ))
            val reply = run.call("cf_movement_trajectory", "getMovementTrajectoryMap", request.toString(), 3000)
            // takeRequest waits up to 5 s; if no request arrived it returns null and the !! fails
            // the test.
            assertEquals("/location/staticmap", server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl!!.encodedPath)
            val bytes = reply.value as ByteArray
            val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            // A 500*500 size is one 256-pixel tile; the static map fills it from the top left.
            assertEquals(256 to 256, image.width to image.height)
            // A point near the top edge keeps the server's white.
            assertEquals(Color.WHITE, image.getPixel(250, 10))
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun simplificationZoomAndChinaRules() {
        // A straight line keeps its ends; a 1 km detour keeps more.
        val line = (0..10).map { GeoPoint(116.0 + it * 0.001, 39.9) }
        // The tolerance is in degrees: 120 m over 111 320 m per degree is about 0.00108°; the
        // straight line has no point that far off, so only its two ends remain, while the 0.01°
        // detour (about 1.1 km) exceeds it.
        assertEquals(2, PathSimplifier.simplify(line, 120.0 / 111_320.0).size)
        val detour = line.toMutableList().apply { set(5, GeoPoint(116.005, 39.91)) }
        assertTrue(PathSimplifier.simplify(detour, 120.0 / 111_320.0).size > 2)
        // A route that loops back to its start keeps its far point.
        assertEquals(3, PathSimplifier.simplify(line + line.reversed().drop(1), 120.0 / 111_320.0).size)
        // 1920*1080 comes out as 16 to 9 but 4*3 as 8 to 6, so the result is not simply the ratio
        // in lowest terms.
        assertEquals(16 to 9, TileMath.parseAspect("1920*1080"))
        assertEquals(8 to 6, TileMath.parseAspect("4*3"))
        // Zoom from the span (1 km gives 14, none 12) and the Web Mercator tile of the centre.
        TileMath.setPoints(emptyList())
        assertEquals(12, TileMath.computeZoom())
        // Two points 0.009° of latitude apart, about 1 km, give zoom 14.
        TileMath.setPoints(listOf(GeoPoint(116.4, 39.9), GeoPoint(116.4, 39.909)))
        assertEquals(14, TileMath.computeZoom())
        // Centre longitude 116.4 gives x = (116.4 + 180) / 360 × 1024 ≈ 843.1, and latitude
        // 39.9045 gives y ≈ 388.0 by the Mercator formula, so the tile is 843, 388.
        assertEquals(843 to 388, TileMath.centerTile(10))
        assertTrue(ChinaBoundary.contains(116.40, 39.90))
        assertFalse(ChinaBoundary.contains(2.35, 48.85))
    }
}
