package com.calnovex.heizai.service.location

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import app.log.Logger
import app.plugin2.CommonPlugin
import appcore.AppApplication
import brimetor.top.cf_contin_loca.LocationMonitor
import com.calnovex.heizai.HeiZaiApp
import com.calnovex.heizai.model.LocateMode
import com.calnovex.heizai.utils.AuthStore
import location.LocationCallback

/**
 * The app's side of continuous tracking: tracking is wanted while the user's location setting is
 * on, and each accepted fix goes to Dart on `app.heizai/track` (`track:location`) and to the app's
 * location broadcast.
 */
object TrackUploadService : LocationCallback {
    override fun isActive(): Boolean = AuthStore.getLocationSet() != LocateMode.NONE.key

    override fun isLocationAllowed(): Boolean = isActive() &&
        ContextCompat.checkSelfPermission(AppApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED

    override fun onLocationUpdate(location: Location) {
        CommonPlugin.sendToTrack(
            "track:location",
            mapOf("latitude" to location.latitude, "longitude" to location.longitude)
        )
        HeiZaiApp.broadcastLocation(location)
    }

    override fun onStop() {
        Logger.getInstance().log("TrackUploadService", "GNSS stopped")
    }

    /** Hands the last accepted fix on again, if there is one. */
    fun uploadCurrentLocation() {
        LocationMonitor.instance.lastLocation?.let { onLocationUpdate(it) }
    }
}
