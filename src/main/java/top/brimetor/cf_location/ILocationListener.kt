package top.brimetor.cf_location

/** Receives the fixes of an on-demand location run. */
interface ILocationListener {
    fun onLocationUpdate(location: CFLocation)
}
