/*
 * Wraps LocationMonitor for the plugin. init must run first to set up the monitor and store the
 * listener. startLocation then checks permission and forwards each Location to that listener as a
 * CFLocation.
 */
package top.brimetor.cf_location

import android.content.Context
import android.location.Location
import top.brimetor.cf_location.core.CFLocationListener
import unnamed.LocationMonitor

object CFLocationHelper {

    const val KEY_CHANNEL = "cf_location"

    const val KEY_START_LOCAION = "$KEY_CHANNEL:start"
    const val KEY_STOP_LOCAION = "$KEY_CHANNEL:stop"

    const val CALLBACK_METHOD_LOCATION = "$KEY_CHANNEL:loc"

    /**
     * When null, updates arriving from the monitor are dropped.
     */
    var mListener: ILocationListener? = null

    /**
     * 初始化定位相关类，并保存定位回调
     */
    fun init(context: Context, listener: ILocationListener) {
        LocationMonitor.init(context)
        mListener = listener
    }

    /**
     * 开始定位，无定位权限时返回 -1
     */
    fun startLocation(filter: Boolean): Int {
        val manager = LocationMonitor

        val permission = manager.hasLocationPermission()

        // Returns 1 after starting and -1 without permission; in the -1 case start is never
        // called.
        return if (permission) {
            manager.start(object : CFLocationListener {
                override fun onLocationChanged(location: Location, type: String) {
                    // The Location's time is stored in CFLocation's long field.
                    mListener?.onLocationUpdate(
                        CFLocation(
                            location.latitude,
                            location.longitude,
                            location.time,
                            type
                        )
                    )
                }
            }, filter)
            1
        } else {
            -1
        }
    }

    /**
     * 停止定位
     */
    fun stopLocation(): Int {
        LocationMonitor.stop()
        // Returns 1 whatever the monitor did.
        return 1
    }
}
