/*
 * Describes a circular fence with an id, name, centre coordinates, address and radius. It is built
 * from an untyped map and can be turned into a map-view location.
 */
package com.calnovex.heizai.service.map.model

import androidx.annotation.Keep
import java.util.HashMap
import top.brimetor.cf_mapview.CFMapLocation

@Keep
data class GeoFenceModel (
    val id: String,
    val name: String,
    val lat: Double,
    val lng: Double,
    val addr: String,
    val radius: Int,
    val isSelected: Boolean,
    val showCircle: Boolean
) {
    companion object {
        /**
         * Every key must be present and hold exactly the cast type. A missing key, or an Int
         * stored under "lat", throws instead of defaulting.
         */
        fun fromMap (arg: HashMap<*, *>): GeoFenceModel  {
            return GeoFenceModel(
                id = arg["id"] as String,
                name = arg["name"] as String,
                lat = arg["lat"] as Double,
                lng = arg["lng"] as Double,
                addr = arg["addr"] as String,
                radius = arg["radius"] as Int,
                isSelected = arg["isSelected"] as Boolean,
                showCircle = arg["showCircle"] as Boolean
            )
        }
    }

    /**
     * Passes only the centre coordinates, so the radius is not carried over.
     */
    fun getCFMapLocation(): CFMapLocation{
        return CFMapLocation.location(lat, lng)
    }
}
