/*
 * Holds one location fix and builds it from a loosely typed map where any field may be missing.
 * Latitude, longitude and speed become null when they are absent.
 */
package app.alert

data class LocationPoint(val latitude: Double?, val longitude: Double?, val speed: Double?, val address: String?, val locTime: Int) {
    override fun toString(): String {
        return "Point(latitude=$latitude, longitude=$longitude, speed=$speed, address=$address, locTime=$locTime)"
    }

    companion object {
        fun parse(json: Map<String, Any>): LocationPoint {
            val latitude = (json["lat"] as? Number)?.toDouble()
            val longitude = (json["lng"] as? Number)?.toDouble()
            val speed = (json["speed"] as? Number)?.toDouble()
            val address = json["address"] as? String
            // loc_time counts only when it is stored as an Int; a missing value or any other
            // number type gives 0.
            val locTime = (json["loc_time"] as? Int) ?: 0
            return LocationPoint(latitude, longitude, speed, address, locTime)
        }
    }
}
