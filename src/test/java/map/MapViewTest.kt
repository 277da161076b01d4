package map

import com.amap.api.maps.AMap
import com.amap.api.maps.TextureMapView
import io.flutter.plugin.platform.PlatformViewWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppRun

@RunWith(RobolectricTestRunner::class)
class MapViewTest {
    @Test
    fun theMapViewMovesItsCameraAndTellsDartTheBounds() {
        val run = AppRun()
        assertEquals("success", run.call("cf_mapview", "getPlatformVersion").outcome)
        val view = run.activity.flutterEngine!!.platformViewRegistry.createView(run.activity, "cf-mapview", 1, emptyMap<String, Any>())
        assertTrue(view.view!!.parent is PlatformViewWrapper)
        run.idle(200)

        run.call("cf_map?id=1", "basic:center_location",
            mapOf("zoom" to 15.0, "useAnimate" to false, "location" to mapOf("latitude" to 30.5, "longitude" to 114.3)), 200)
        val map: AMap = generateSequence(listOf(view.view!!)) { views ->
            views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }
                .takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<TextureMapView>().first().map
        assertEquals(30.5, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(15f, map.cameraPosition.zoom)
        val bounds = run.sentToDart("cf_map?id=1", "event:onBoundsChanged").last() as Map<*, *>
        val northeast = bounds["northeast"] as Map<*, *>
        assertTrue((northeast["latitude"] as Double) > 30.5)

        run.call("cf_map?id=1", "basic:set_map_view_type", mapOf("type" to 1))
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.mapType)
    }
}
