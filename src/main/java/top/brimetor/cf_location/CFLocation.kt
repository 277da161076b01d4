/*
 * Holds one location fix: its coordinates, the fix time in long, and its type.
 */
package top.brimetor.cf_location

data class CFLocation(
    var lat: Double,
    var lng: Double,
    var long: Long,
    var type: String
) {


    override fun toString(): String {
        return "CFLocation(lat=$lat, lng=$lng, long=$long, type=$type)"
    }
}
