/*
 * Opens a real map platform view through the Flutter engine's registry and drives it over the
 * per-view channel, asserting on the map it wraps and on the events it sends back to Dart. Each
 * call passes a wait in milliseconds so the view's queued work has run before the asserts. Markers
 * are found by the "tag" string in the Bundle stored as each marker's object, so each layer's tag
 * scheme (the fence prefix plus id, or a line tag plus "-dot-" and an index) is part of what these
 * tests fix. Reflection reaches the private controller and its layer list where the channel alone
 * cannot show a layer's behaviour.
 */
package map

import android.os.Bundle
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.calnovex.heizai.service.map.BlurLayer
import com.calnovex.heizai.service.map.GeoFenceLayer
import io.flutter.plugin.platform.PlatformViewWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppRun
import top.brimetor.cf_mapview.CFMapController
import top.brimetor.cf_mapview.CFMapView

@RunWith(RobolectricTestRunner::class)
class MapViewTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own app run; the "1" in the
     * channel name must match the view id passed in openMap.
     */
    private val run = AppRun()
    private val channel = "cf_map?id=1"
    private lateinit var view: CFMapView

    /** Dart shows a map view; its stand-in map. */
    private fun openMap(): AMap {
        // Creating the view under id 1 ties it to the channel, and the parent check confirms
        // Flutter wrapped it for display.
        view = run.activity.flutterEngine!!.platformViewRegistry.createView(run.activity, "cf-mapview", 1, emptyMap<String, Any>()) as CFMapView
        assertTrue(view.view!!.parent is PlatformViewWrapper)
        run.idle(200)
        // Walks the view tree one level at a time, replacing each level with all of its children
        // and stopping at an empty level, then takes the first TextureMapView's map.
        return generateSequence(listOf(view.view!!)) { views ->
            views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }
                .takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<TextureMapView>().first().map
    }

    /**
     * Each marker's object must be a Bundle for the cast to succeed, and if two markers share a
     * tag the later one is kept.
     */
    private fun tags(map: AMap) = map.mapScreenMarkers.associateBy { (it.`object` as Bundle).getString("tag") }

    private fun location(latitude: Double, longitude: Double) = "{\"latitude\":$latitude,\"longitude\":$longitude}"

    @Test
    fun theMapViewMovesItsCameraAndTellsDartTheBounds() {
        val map = openMap()
        // Loading the map sends onMapLoaded exactly once.
        assertEquals(1, run.sentToDart(channel, "event:onMapLoaded").size)

        run.call(channel, "basic:center_location",
            mapOf("zoom" to 15.0, "useAnimate" to false, "location" to mapOf("latitude" to 30.5, "longitude" to 114.3)), 200)
        // Without animation the camera reaches its target and zoom within the wait, and the last
        // bounds event has its northeast corner north of the centre.
        assertEquals(30.5, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(15f, map.cameraPosition.zoom)
        val bounds = run.sentToDart(channel, "event:onBoundsChanged").last() as Map<*, *>
        val northeast = bounds["northeast"] as Map<*, *>
        assertTrue((northeast["latitude"] as Double) > 30.5)

        // Type 1 from Dart selects the satellite map type.
        run.call(channel, "basic:set_map_view_type", mapOf("type" to 1))
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.mapType)
    }

    @Test
    fun fencesAreDrawnWithTheirCircleAndAFenceClickReachesDart() {
        val map = openMap()
        val fence = hashMapOf("id" to "f1", "name" to "家", "lat" to 30.501, "lng" to 114.301, "addr" to "home",
            "radius" to 200, "isSelected" to true, "showCircle" to true)
        // Drawing replies true; the fence's marker tag is the layer prefix plus the fence id, and
        // its circle keeps the 200 m radius.
        assertEquals(true, run.call(channel, "geo_fence:method_draw", arrayListOf(fence), 200).value)
        val marker = tags(map).getValue("geo_fencef1")
        assertEquals(30.501, marker.position.latitude, 1e-9)
        assertEquals(200.0, map.circles.single().options.radius, 1e-9)

        // The app loads the track layer before the fence layer (the manifest's meta-data come in
        // their keys' hash order), so a tap reaches Dart as the track layer's marker_click.
        map.click(marker)
        run.idle(100)
        assertEquals(mapOf("action" to "marker_click", "data" to "geo_fencef1"), run.sentToDart(channel, "event:click_marker").last())
        val controller = CFMapView::class.java.getDeclaredField("controller").apply { isAccessible = true }
            .get(view) as CFMapController
        val layers = CFMapController::class.java.getDeclaredField("mLayers").apply { isAccessible = true }.get(controller) as List<*>
        // Calling the fence layer's handler directly returns false and sends its own
        // geo_fence_click event, showing what the fence layer does when it receives the click.
        assertFalse(layers.filterIsInstance<GeoFenceLayer>().single().onMarkerClick(marker))
        assertEquals(mapOf("action" to "geo_fence_click", "data" to "geo_fencef1"), run.sentToDart(channel, "event:click_marker").last())

        run.call(channel, "geo_fence:method_delete", arrayListOf(fence), 200)
        // Deleting the fence removes both its marker and its circle.
        assertTrue(map.mapScreenMarkers.isEmpty() && map.circles.isEmpty())
    }

    @Test
    fun trackLinesStayPointsAndUsersAreDrawnAtTheirPoints() {
        val map = openMap()
        // Colours are ARGB integers passed as Longs.
        val line = """{"tag":"l1","points":[${location(30.50, 114.30)},${location(30.51, 114.31)}],"color":4280461551,
            "showPoints":true,"lineWidth":4.0,"borderWidth":1.0,"borderColor":4294967295}"""
        run.call(channel, "track:method_draw_lines", arrayListOf(line), 200)
        // Each point becomes a polyline vertex and, because showPoints is true, also a dot marker
        // tagged with the line tag, "-dot-" and the point's index, so the second point is index 1.
        assertEquals(listOf(30.50, 30.51), map.polylines.single().options.points.map { it.latitude })
        assertEquals(30.51, tags(map).getValue("l1-dot-1").position.latitude, 1e-9)
        // An empty list of lines replies false.
        assertEquals(false, run.call(channel, "track:method_draw_lines", arrayListOf<String>()).value)

        val stay = """{"tag":"s1","location":${location(30.505, 114.305)},"showCircle":true,"showInfo":true,"content":{"alpha":1.0,"type":1}}"""
        // A stay point without content keeps the layout's default image.
        val plain = """{"tag":"s2","location":${location(30.506, 114.306)},"showCircle":false,"showInfo":false,"content":null}"""
        run.call(channel, "track:method_stay_point_draw", arrayListOf(stay, plain), 200)
        assertEquals(114.305, tags(map).getValue("s1").position.longitude, 1e-9)
        assertEquals(30.506, tags(map).getValue("s2").position.latitude, 1e-9)

        run.call(channel, "track:method_user_show",
            """{"id":"u-dad","location":${location(30.51, 114.31)},"avatar":"","nickname":"Dad","openState":true,"isOnline":true,"moveState":0}""", 200)
        run.call(channel, "track:method_move_marker_draw", """{"tag":"m1","location":${location(30.505, 114.305)},"speed":1,"avatar":""}""", 200)
        assertTrue(tags(map).keys.containsAll(listOf("u-dad", "m1")))

        run.call(channel, "track:method_clear_all", null, 200)
        // Clearing everything removes the polylines drawn above.
        assertTrue(map.polylines.isEmpty())

        // An unfinished segment: its dashed line and its centre label, which has no text yet.
        run.call(channel, "track:method_track_uncreated_line_draw", mapOf("tag" to "u1", "firstPoint" to mapOf("latitude" to 30.5, "longitude" to 114.3),
            "secondPoint" to mapOf("latitude" to 30.51, "longitude" to 114.31), "lineWidth" to 2.0, "lineHeight" to 2.0,
            "lineColor" to 4280461551L, "dashWidth" to 4.0, "showCenterLabel" to true, "labelText" to "",
            "labelTextColor" to 4278190080L, "labelBgColor" to 4294967295L, "labelBorderColor" to 4278190080L, "labelBorderWidth" to 1.0), 200)
        // The label marker sits at the segment's midpoint: (30.5 + 30.51) / 2 = 30.505.
        assertEquals(30.505, tags(map).getValue("u1").position.latitude, 1e-9)
    }

    @Test
    fun usersAreDrawnAndTheirScreenPositionsFollowTheCamera() {
        val map = openMap()
        run.call(channel, "basic:center_location",
            mapOf("zoom" to 15.0, "useAnimate" to false, "location" to mapOf("latitude" to 30.5, "longitude" to 114.3)), 100)
        run.call(channel, "user_location:method_add_users",
            arrayListOf(hashMapOf("id" to "u-mom", "avatar" to "", "location" to hashMapOf("latitude" to 30.502, "longitude" to 114.302),
                "enableUserHeading" to true)), 200)
        assertEquals(30.502, tags(map).getValue("u-mom").position.latitude, 1e-9)
        // With enableUserHeading set, a second marker under the navi prefix is placed at the
        // user's position.
        assertEquals(30.502, tags(map).getValue("user_location:navi_u-mom").position.latitude, 1e-9)
        // Reads the last custom event's data list, which should hold one entry giving the user's
        // id and screen position.
        fun position() = ((run.sentToDart(channel, "event:custom").last() as Map<*, *>)["data"] as List<*>).single() as Map<*, *>
        val before = position()
        assertEquals("u-mom", before["userId"])

        run.call(channel, "map:move", mapOf("latitude" to 30.502, "longitude" to 114.302, "right" to 0.0, "bottom" to 0.0, "withAnimation" to false), 200)
        // Moving the camera changes the user's screen x, so a new custom event follows the move.
        assertTrue(position()["x"] != before["x"])
        run.call(channel, "user_location:method_clear_all_users", null, 100)
        assertTrue(map.mapScreenMarkers.isEmpty())
    }

    @Test
    fun theBlurCoversTheVisibleMapUntilDeleted() {
        val map = openMap()
        // The blur overlay takes its bounds from the visible region, and the long wait gives it
        // time to be made.
        run.call(channel, "blur:method_create_blur", null, 2000)
        assertEquals(map.projection.visibleRegion.latLngBounds.northeast.latitude, map.groundOverlays.single().options.bounds.northeast.latitude, 1e-9)
        run.call(channel, "blur:method_delete_blur", null, 100)
        assertTrue(map.groundOverlays.isEmpty())

        // A camera move blurs the map again; a delete before that blur is done leaves none.
        val wrapper = view.view!!.parent as PlatformViewWrapper
        // The wrapper's child count before the create is the baseline that the delete has to
        // restore.
        val children = wrapper.childCount
        run.call(channel, "blur:method_create_blur", null, 500)
        map.moveCamera(CameraUpdateFactory.zoomTo(16f))
        run.call(channel, "blur:method_delete_blur", null, 500)
        assertEquals(children, wrapper.childCount)

        // A removed layer leaves the map.
        val controller = CFMapView::class.java.getDeclaredField("controller").apply { isAccessible = true }.get(view) as CFMapController
        // Removing the layer by its tag replies true, and looking it up afterwards gives null.
        assertTrue(controller.removeLayer(BlurLayer.LAYER_TAG))
        assertNull(controller.getMapLayer(BlurLayer.LAYER_TAG))
    }
}
