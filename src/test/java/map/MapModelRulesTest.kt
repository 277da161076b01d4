/*
 * Checks two pure rules behind the map layers without an Android runtime.
 * MarkerUtil.hasDataChanged decides whether a line or stay point must be redrawn, and the parse
 * helpers turn maps from Dart into locations, fences and users. Points are built through
 * HzMapLocation.parseFromMap, so the same parsing the layers use feeds every comparison.
 */
package map

import com.calnovex.heizai.model.HzMapLocation
import com.calnovex.heizai.service.map.MarkerUtil
import com.calnovex.heizai.service.map.model.GeoFenceModel
import com.calnovex.heizai.service.map.model.ImageOption
import com.calnovex.heizai.service.map.model.LineOption
import com.calnovex.heizai.service.map.model.StayPointOption
import com.calnovex.heizai.service.map.model.parseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the layers redraw and parse by. */
class MapModelRulesTest {
    private fun point(latitude: Double) = HzMapLocation.parseFromMap(mapOf("latitude" to latitude, "longitude" to 114.3, "ts" to 1700000000))

    /**
     * Every field except the points and the colour is fixed, so only those two can differ between
     * compared lines.
     */
    private fun line(vararg latitudes: Double, color: Long = 1) =
        LineOption("l1", latitudes.map(::point), color, true, 4.0, 1.0, 0)

    @Test
    fun aLineOrStayPointIsRedrawnOnlyWhenWhatItShowsChanged() {
        // Same count and same ends with a moved middle point counts as unchanged; a moved end, an
        // extra point or a new colour counts as changed, and two empty lines count as changed too.
        assertFalse(MarkerUtil.hasDataChanged(line(30.0, 30.1, 30.2), line(30.0, 30.15, 30.2)))
        assertTrue(MarkerUtil.hasDataChanged(line(30.0, 30.1, 30.2), line(30.0, 30.1, 30.3)))
        assertTrue(MarkerUtil.hasDataChanged(line(30.0, 30.1), line(30.0, 30.1, 30.2)))
        assertTrue(MarkerUtil.hasDataChanged(line(30.0), line(30.0, color = 2)))
        assertTrue(MarkerUtil.hasDataChanged(line(), line()))

        val stay = StayPointOption("s1", point(30.0), true, true, ImageOption(1.0, 1))
        // Moving a stay point alone does not call for a redraw, but changing its content image
        // does.
        assertFalse(MarkerUtil.hasDataChanged(stay, stay.copy(location = point(30.1))))
        assertTrue(MarkerUtil.hasDataChanged(stay, stay.copy(content = ImageOption(0.5, 1))))
        assertFalse(MarkerUtil.hasDataChanged(stay.copy(content = null), stay.copy(content = null)))
    }

    @Test
    fun dartsMapsBecomeLocationsFencesAndUsers() {
        val location = point(30.5)
        assertEquals(30.5, location.latitude, 0.0)
        assertEquals(1700000000L, location.ts)

        val fence = GeoFenceModel.fromMap(hashMapOf("id" to "f1", "name" to "家", "lat" to 30.5, "lng" to 114.3,
            "addr" to "home", "radius" to 200, "isSelected" to false, "showCircle" to true))
        assertEquals(114.3, fence.getCFMapLocation().longitude, 0.0)

        // A user map without a location parses to null, and a battery map without a state gives
        // state 0.
        assertNull(parseUser(mapOf("id" to "u1")))
        val user = parseUser(mapOf("id" to "u1", "location" to mapOf("latitude" to 30.5), "isSelected" to true,
            "batteryOption" to mapOf("level" to 80)))!!
        assertEquals(80 to 0, user.batteryOption!!.level to user.batteryOption!!.state)
    }
}
