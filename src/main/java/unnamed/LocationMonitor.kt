/*
 * Singleton LocationListener that registers several providers on one LocationManager, converts
 * incoming fixes with GPSToGCJ, filters them and forwards the survivors to a CFLocationListener
 * with a coordinate type. init must run first to store a weak Context. start then stores the
 * listener and filter flag and registers the providers, and stop clears the listener and removes
 * updates. The shared state is the weak context, the listener, the started flag and lastLocation,
 * which holds the last forwarded fix and is the reference for filtering the next one.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.GnssStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import app.log.Logger
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import top.brimetor.cf_location.core.CFLocationListener
import top.brimetor.cf_location.util.GPSToGCJ

object LocationMonitor : LocationListener {

    /**
     * Held weakly so the singleton does not keep the Context alive; later uses go through
     * isContextAvailable or a !! dereference.
     */
    private lateinit var mContext: WeakReference<Context>

    private fun isContextAvailable(): Boolean = ::mContext.isInitialized && mContext.get() != null

    private var listener: CFLocationListener? = null

    /**
     * Set only once startMonitor has registered at least one provider; onLocationChanged drops
     * every update while it is false.
     */
    private var started = false;

    fun init(context: Context) {
        mContext = WeakReference(context);

        Logger.init(context)
    }

    /**
     * Passed to every requestLocationUpdates call as the minimum time in milliseconds between
     * updates; minDistance is the minimum distance in meters.
     */
    private var interval: Long = 3000;
    private var minDistance: Float = 10f

    /** Callback that logs GNSS status changes. */
    @RequiresApi(api = 24)
    class GnssCallback : GnssStatus.Callback() {
        override fun onFirstFix(ttffMillis: Int) {
            log("Gps onFirstFix + " + ttffMillis)
        }

        override fun onSatelliteStatusChanged(status: GnssStatus) {
        }

        override fun onStarted() {
            log("Gnss onStarted")
        }

        override fun onStopped() {
            log("Gnss onStopped")
        }
    };

    // GNSS status listener and callback
    private var gnssCallback: GnssCallback? = GnssCallback()

    private var filterEnabled: Boolean = true

    /**
     * Without a prior init, hasLocationPermission returns false and startMonitor registers
     * nothing.
     */
    fun start(listener: CFLocationListener, filter: Boolean) {
        filterEnabled = filter
        LocationMonitor.listener = listener
        startMonitor()
    }

    private fun startMonitor() {
        if (!hasLocationPermission()) {
            log("permission not grant")
            return
        }

        // The permission check above has already confirmed the context is set.
        val locationManager = mContext.get()!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val usedProviders = mutableListOf<String>()

        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_FINE
        criteria.powerRequirement = Criteria.POWER_HIGH
        criteria.isAltitudeRequired = false
        criteria.isCostAllowed = true

        // Only an enabled provider can be chosen here; null means none matched, and the remaining
        // providers are still tried.
        var bestProvider = locationManager.getBestProvider(criteria, true)

        if (bestProvider != null) {
            locationManager.requestLocationUpdates(bestProvider, interval, minDistance, this, Looper.getMainLooper())
            usedProviders.add(bestProvider)
            // Seeds lastLocation with a copy of the last known fix, converted like live fixes, so
            // the first live update can already be filtered against it.
            lastLocation = locationManager.getLastKnownLocation(bestProvider)?.let(::Location)?.apply {
                GPSToGCJ.transformWGS84ToGCJ(latitude, longitude).let { latitude = it[0]; longitude = it[1] }
            }
            log("best provider:$bestProvider")
        }

        val allProviders = locationManager.getProviders(false)

        log("all providers $allProviders")

        // Fused is added only when it is not already the best provider and only on Android S or
        // later.
        if (allProviders.contains("fused") && bestProvider != LocationManager.FUSED_PROVIDER) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                locationManager.requestLocationUpdates(LocationManager.FUSED_PROVIDER, interval, minDistance, this, Looper.getMainLooper())
                usedProviders.add(LocationManager.FUSED_PROVIDER)
            }

        }

        if (allProviders.contains(LocationManager.PASSIVE_PROVIDER)) {
            // This overload takes no Looper, so callbacks arrive on the calling thread's Looper.
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, interval, minDistance, this)
            usedProviders.add(LocationManager.PASSIVE_PROVIDER)
        }

        if (allProviders.contains("gps")) {
            // The GNSS callback and GPS updates need the precise location permission.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                ContextCompat.checkSelfPermission(mContext.get()!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Unregistering first keeps repeated start calls from registering the same
                // callback twice.
                gnssCallback?.let {
                    locationManager.unregisterGnssStatusCallback(it)
                }

                gnssCallback?.let {
                    locationManager.registerGnssStatusCallback(it, Handler(Looper.getMainLooper()))
                }

                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, minDistance, this, Looper.getMainLooper())
                usedProviders.add(LocationManager.GPS_PROVIDER)
            } else {
                log("no permission for gps provider.")
            }
        } else {
            // Without a gps provider, any callback left from an earlier start is removed.
            gnssCallback?.let {
                log("unregisterGnssStatusCallback")
                locationManager.unregisterGnssStatusCallback(it)
            }
        }

        if (usedProviders.size > 0) {
            started = true
        }

        log("start Monitor Location:providers:[${usedProviders.joinToString(",")}],isStarting:$started ")

    }

    // 检查定位权限
    fun hasLocationPermission(): Boolean {

        if (isContextAvailable()) {
            val context = mContext.get()!!
            // Only coarse permission is checked; the gps branch of startMonitor checks fine
            // permission separately.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

        }
        return false
    }

    fun stop() {
        // Cleared before the context check, so no further fix is forwarded even when the context
        // is gone.
        listener = null

        if (!isContextAvailable()) {
            return;
        }

        log("stopMonitorlocation")
        val locationManager =
            mContext.get()!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        gnssCallback?.let {
            locationManager.unregisterGnssStatusCallback(it)
        }
        // Removes this listener from every provider it was registered with.
        locationManager.removeUpdates(this)
    }

    private var lastLocation: Location? = null

    override fun onLocationChanged(location: Location) {

        log("onLocationChanged:${location.latitude}--${location.longitude}")
        if (!started) {
            log("忽略点,isStarting=false")
            return
        }

        log("onLocationChanged:国内坐标点转化gcj")
        val outOfChina = GPSToGCJ.outOfChina(location.latitude, location.longitude)

        // Chosen from the raw coordinates before they are overwritten below: wgs when outOfChina
        // returns true, otherwise gcj.
        val coordinateType = if (outOfChina) "wgs" else "gcj"

        // The incoming Location is modified in place, so both lastLocation and the forwarded fix
        // hold the converted values.
        val doubles = GPSToGCJ.transformWGS84ToGCJ(location.latitude, location.longitude)
        location.latitude = doubles[0]
        location.longitude = doubles[1]

        if (Build.VERSION.SDK_INT >= 33) {
            // Incomplete fixes are dropped only on API 33 and above.
            if (!location.isComplete) {
                log("定位未完成，忽略")
                return;
            }
        }

        log("获取到点:$location")

        log("点的时间:${SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(location.time))}")
        log("是否过滤当前点:$filterEnabled")
        if (filterEnabled) {
            val lastLoc = lastLocation
            // Filtering needs a previous fix. For example, a fix 20 m from the last one with
            // accuracy 15 against the last one's 10 is dropped, while at accuracy 8 it passes. A
            // fix with an older timestamp is also dropped.
            if (lastLoc != null) {
                //30米过滤
                if (location.distanceTo(lastLoc) < 30 && location.accuracy >= lastLoc.accuracy) {
                    log("新来的点 距离小于30并且 精度${location.accuracy}没有提升，忽略")
                    return
                }

                if (location.time < lastLoc.time) {
                    log("新来的点时间更老：${location.time}<${lastLoc.time}]，忽略")
                    return
                }

                // The speed check runs only when a network fix follows a GPS fix, and an interval
                // of zero or less skips it.
                if (lastLoc.provider == LocationManager.GPS_PROVIDER && location.provider == LocationManager.NETWORK_PROVIDER) {
                    //计算速度
                    val distance = location.distanceTo(lastLoc)
                    // Times are milliseconds, so the interval is turned into seconds: 3000 m in
                    // 40 s gives 75 m/s, which exceeds 60 and is dropped.
                    val time = (location.time - lastLoc.time) / 1000f
                    if (time > 0) {
                        val speed = distance / time
                        if (speed > 60) {
                            log("speed=${speed},速度超过60m/s 飘点了，忽略:${speed}")
                            return;
                        }
                    }

                }

            }
        }

        // Only fixes that pass every check become the reference for the next comparison.
        lastLocation = location
        lastLocation?.let {
            log("实时位置更新[" + lastLocation?.provider + "]--" + lastLocation)
            log("经纬度:" + lastLocation?.latitude + "--" + lastLocation?.longitude)
            listener?.onLocationChanged(it, coordinateType)
        }

    }

    /**
     * Every message goes to Logger under the CFLocation tag.
     */
    fun log(log: String) {
        Logger.getInstance().log("CFLocation", log)
    }
}
