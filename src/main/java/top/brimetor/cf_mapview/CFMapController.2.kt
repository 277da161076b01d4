package top.brimetor.cf_mapview

import android.os.Bundle
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds

fun LatLng.toMap(): Map<String, Double> {
    return mapOf("latitude" to this.latitude, "longitude" to this.longitude)
}

/**
 * Adds "center", the plain midpoint of the two corners.
 */
fun LatLngBounds.toMap(): Map<String, Any> {
    val center = CFMapUtil.centerCoordinateForTwo(this.northeast, this.southwest);
    return mapOf("northeast" to this.northeast.toMap(), "southwest" to this.southwest.toMap(), "center" to center.toMap());
}


/**
 * A null bundle yields an empty map, and keys whose value is null are left out.
 */
fun Bundle?.toMap(): Map<String, Any> {
    if (this == null) {
        return emptyMap()
    }

    val map = mutableMapOf<String, Any>()
    for (key in this.keySet()) {
        this.get(key)?.let { value ->
            map[key] = value
        }
    }
    return map
}
