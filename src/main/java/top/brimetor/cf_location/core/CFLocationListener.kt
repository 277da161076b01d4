package top.brimetor.cf_location.core

import android.location.Location

/** Receives each accepted fix with its datum: "wgs" outside China, "gcj" inside. */
interface CFLocationListener {
    fun onLocationChanged(location: Location, type: String)
}
