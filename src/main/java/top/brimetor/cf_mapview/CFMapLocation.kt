/*
 * Holds a map point with optional accuracy radius, speed and timestamp, built either directly from
 * coordinates or from loosely typed maps such as channel arguments. locationsWith runs each map
 * through locationWith and keeps only the entries that parse.
 */
package top.brimetor.cf_mapview

import com.amap.api.maps.model.LatLng

class CFMapLocation {
    var latitude = 0.0
    var longitude = 0.0
    var radius = 0.0
    var speed = 0.0
    var ts = 0
    /**
     * Builds a new LatLng from the current fields on every read, so later changes to latitude or
     * longitude show up.
     */
    val latLng: LatLng
        get() = LatLng(latitude, longitude)

    companion object {
        fun location(lat: Double, lng: Double): CFMapLocation {
            val location = CFMapLocation()
            location.latitude = lat
            location.longitude = lng
            return location
        }

        fun locationWith(locationMap: Map<*, *>): CFMapLocation? {
            // Both coordinates must be boxed Doubles; an Int value such as 30 fails the safe cast
            // and the whole entry yields null.
            val latitude: Double? = locationMap["latitude"] as? Double
            val longitude: Double? = locationMap["longitude"] as? Double
            if (latitude != null && longitude != null) {
                val location = CFMapLocation()
                location.latitude = latitude
                location.longitude = longitude
                val radius: Double? = locationMap["radius"] as? Double
                location.radius = radius ?: 0.0
                val speed: Double? = locationMap["speed"] as? Double
                location.speed = speed ?: 0.0
                // ts must be an Int; any other type, including Long, falls back to 0 just like a
                // missing key.
                val ts: Int? = locationMap["ts"] as? Int
                location.ts = ts ?: 0
                return location
            }
            return null
        }

        fun locationsWith(locationMapList: List<Map<String?, Any?>>): List<CFMapLocation> {
            val locations = java.util.ArrayList<CFMapLocation>()
            for (locationMap in locationMapList) {
                val location = locationWith(locationMap)
                if (location != null) {
                    locations.add(location)
                }
            }
            return locations
        }
    }
}
