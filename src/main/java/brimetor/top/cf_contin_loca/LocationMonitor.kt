/*
 * Keeps one process-wide LocationListener that asks Android's LocationManager for fixes under
 * either a MOVE or a STAY strategy, filters each fix, converts it to GCJ-02 and hands it to a
 * LocationCallback. onAppLaunch must run first, because the start, stop and permission paths read
 * the stored context. setLocationMode then either starts updates through startByStrategy or
 * removes them. Each accepted fix calls changeStrategy(MOVE), which resets a 60-second timer on a
 * main-thread Handler. When that timer fires, strategy becomes STAY and
 * LocationLogic.startTracking is called; the listener callbacks, GNSS callbacks and Handler all
 * read and write the shared strategy, monitoring and lastLocation fields on the main looper.
 */
package brimetor.top.cf_contin_loca

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.GnssStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import config.StrategyConfig
import location.LocationCallback
import location.LocationMode
import location.NotifyData
import location.NotifyWhat
import location.NotifyWhatNames
import location2.LocationLogic
import location2.StrategyManager
import app.log.Logger
import top.brimetor.cf_location.util.CoordinateConverter

/**
 * The constructor is private, so callers reach the single object through the companion's lazy
 * instance.
 */
class LocationMonitor private constructor() : LocationListener {
    var context: Context? = null
        private set

    /**
     * Set to true only when a start method registers at least one provider, and set back to false
     * only by stopMonitoring; onLocationChanged drops every fix while it is false.
     */
    private var monitoring: Boolean = false
    /**
     * Read once from the strategy config at construction and used only by startMoveMonitor; for
     * example, intervalSeconds = 5 gives 5000 ms, and later config changes do not reach this
     * instance.
     */
    private val intervalMillis: Long
    private val minDistance: Float
    var needNotify: Boolean = false
        private set
    /**
     * Chooses which start method startByStrategy runs; it starts as MOVE and is changed by
     * changeStrategy and by the Handler.
     */
    private var strategy: NotifyWhat

    /**
     * Stored in GCJ-02 coordinates, like every accepted fix, so distanceTo comparisons in
     * onLocationChanged compare like with like.
     */
    var lastLocation: Location? = null
        private set

    var locationCallback: LocationCallback? = null
        private set
    var notifyData: NotifyData = NotifyData(0, 0, "", "", "")
        private set

    private var locationMode: LocationMode? = null

    /**
     * registerGnssStatusCallback and GnssStatus.Callback need API 24, which the annotation marks.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    inner class GnssCallback : GnssStatus.Callback() {
        override fun onSatelliteStatusChanged(status: GnssStatus) {
        }

        override fun onFirstFix(ttff: Int) {
            logInfo("Gps onFirstFix + $ttff")
        }

        override fun onStarted() {
            logInfo("Gnss onStarted")
        }

        /**
         * When the GNSS engine stops, the callback gets onStop and tracking is restarted through
         * LocationLogic.
         */
        override fun onStopped() {
            logInfo("Gnss onStopped")
            if (locationCallback != null) {
                locationCallback!!.onStop()
            }
            LocationLogic.startTracking()
        }
    }

    private val handler: Handler

    private var gnssCallback: GnssCallback? = null

    init {
        intervalMillis =
            (StrategyManager.getInstance().getStrategy().intervalSeconds * 1000).toLong()
        minDistance = StrategyManager.getInstance().getStrategy().minDistance
        strategy = NotifyWhat.MOVE

        // Messages whose what equals a NotifyWhat code set strategy to that value and call
        // LocationLogic.startTracking; other codes are only logged.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                logInfo("定位状态改变:" + NotifyWhatNames.nameOf(msg.what))
                if (msg.what == NotifyWhat.STAY.code) {
                    strategy = NotifyWhat.STAY
                    LocationLogic.startTracking()
                } else if (msg.what == NotifyWhat.MOVE.code) {
                    strategy = NotifyWhat.MOVE
                    LocationLogic.startTracking()
                }
            }
        }

        // Built here so the start and stop methods can unregister the same object that was
        // registered.
        gnssCallback = GnssCallback()
    }


    //MARK: --位置服务相关--
    @SuppressLint("MissingPermission")
    private fun startMoveMonitor() {
        logInfo("移动策略")
        // Throws if onAppLaunch has not stored a context yet.
        val manager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providerList: MutableList<String> = ArrayList()
        val config: StrategyConfig = StrategyManager.getInstance().getStrategy()
        // providerList starts empty, so this first check only fails when maxProviderCount is 0 or
        // less. Providers are tried in the order GPS, PASSIVE, NETWORK; for example, with a
        // maximum of 2 and all three enabled, only GPS and PASSIVE are requested.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && providerList.size < config.maxProviderCount
        ) {
            if (gnssCallback != null) {
                // Unregistering first keeps the GNSS callback from being registered twice when the
                // move monitor restarts.
                manager.unregisterGnssStatusCallback(gnssCallback!!)
                if (ContextCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    manager.registerGnssStatusCallback(gnssCallback!!, Handler(Looper.getMainLooper()))
                }
            }

            //GPS定位
            manager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                intervalMillis,
                minDistance,
                this,
                Looper.getMainLooper()
            )
            providerList.add(LocationManager.GPS_PROVIDER)
        } else {
            if (gnssCallback != null) {
                logInfo("unregisterGnssStatusCallback")
                manager.unregisterGnssStatusCallback(gnssCallback!!)
            }
        }
        if (manager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER) && providerList.size < config.maxProviderCount
        ) {
            //被动定位
            manager.requestLocationUpdates(
                LocationManager.PASSIVE_PROVIDER,
                intervalMillis,
                minDistance,
                this
            )
            providerList.add(LocationManager.PASSIVE_PROVIDER)
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && providerList.size < config.maxProviderCount
        ) {
            //网络定位
            manager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                intervalMillis,
                minDistance,
                this
            )
            providerList.add(LocationManager.NETWORK_PROVIDER)
        }
        logInfo("startMonitorAlwaysLocation + $providerList")
        // If no provider was added, monitoring keeps its old value.
        if (providerList.size > 0) {
            monitoring = true
        }
    }

    private fun changeStrategy(strategy: NotifyWhat) {
        // Clearing both codes leaves at most one pending strategy timer.
        handler.removeMessages(NotifyWhat.STAY.code)
        handler.removeMessages(NotifyWhat.MOVE.code)

        // Staying in the same strategy only restarts the 60-second countdown. With fixes every 5
        // s, STAY keeps being pushed back and fires only after 60 s without an accepted fix.
        if (strategy.code == this.strategy.code) {
            logInfo("新的定位策略和之前定位策略一致，1分钟后修改问停留策略")
            handler.sendEmptyMessageDelayed(NotifyWhat.STAY.code, (60 * 1000).toLong())
            return
        }

        this.strategy = strategy
        if (strategy === NotifyWhat.MOVE) {
            handler.sendEmptyMessageDelayed(NotifyWhat.STAY.code, (60 * 1000).toLong())
        } else if (strategy === NotifyWhat.STAY) {
            // STAY is posted with no delay, so the Handler sets it and calls startTracking right
            // away.
            handler.sendEmptyMessage(this.strategy.code)
        }
        startByStrategy()
    }

    fun onAppLaunch(
        context: Context?,
        notifyData: NotifyData,
        locationCallback: LocationCallback?,
        needNotify: Boolean = false
    ) {
        logInfo("didLaunch")
        this.context = context
        this.notifyData = notifyData
        this.locationCallback = locationCallback
        this.needNotify = needNotify
        if (hasLocationPermission()) {
            val manager = this.context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // The copy constructor gives a separate Location to mutate. The converter takes
            // (longitude, latitude) and returns latitude at [0] and longitude at [1]. Without
            // coarse permission, lastLocation is left as it was.
            this.lastLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let(::Location)?.apply {
                CoordinateConverter.wgs84ToGcj02(longitude, latitude)!!.let { latitude = it[0]; longitude = it[1] }
            }
        }
    }


    /**
     * Checks only coarse permission; it returns false before onAppLaunch because context is still
     * null.
     */
    fun hasLocationPermission(): Boolean {
        if (context == null) {
            return false
        }
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        } else {
            return false
        }
    }

    fun setLocationMode(mode: LocationMode) {
        // Without a callback nothing changes, not even locationMode.
        if (this.locationCallback == null) {
            logWithTag("CFLocation", "设置定位失败---mLocationmanager为空")
            return
        }
        // NoLoc always passes this gate; any other mode needs the callback's isLocationAllowed.
        if (mode !== LocationMode.NoLoc
            && !this.locationCallback!!.isLocationAllowed()
        ) {
            logWithTag("CFLocation", "设置定位失败---定位模式是定位但业务层不让定位")
            return
        }
        logInfo("设置定位模式:" + mode.name)
        locationMode = mode
        // Only Always starts updates; every other mode, NoLoc included, removes the registrations
        // and turns off the monitoring flag.
        if (mode === LocationMode.Always) {
            startByStrategy()
        } else {
            this.stopMonitor()
            this.stopMonitoring()
        }
    }

    private fun startByStrategy() {
        // Throws if context is null, since context is used with !! before any check.
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            logInfo("no permission.return.")
            return
        }
        if (strategy === NotifyWhat.MOVE) {
            startMoveMonitor()
        } else if (strategy === NotifyWhat.STAY) {
            startStayMonitor()
        }
    }

    //MARK: --位置服务相关--
    @SuppressLint("MissingPermission")
    private fun startStayMonitor() {
        logInfo("停留策略")
        val manager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providerList: MutableList<String> = ArrayList()
        val config: StrategyConfig = StrategyManager.getInstance().getStrategy()
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && providerList.size < config.maxProviderCount
        ) {
            if (gnssCallback != null) {
                if (ContextCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    manager.registerGnssStatusCallback(gnssCallback!!, Handler(Looper.getMainLooper()))
                }
            }
            //GPS定位
            manager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                (60 * 1000).toLong(),
                0f,
                this,
                Looper.getMainLooper()
            )
            providerList.add(LocationManager.GPS_PROVIDER)
        } else {
            logInfo("no permission for gps provider.")
            if (gnssCallback != null) {
                logInfo("unregisterGnssStatusCallback")
                manager.unregisterGnssStatusCallback(gnssCallback!!)
            }
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && providerList.size < config.maxProviderCount
        ) {
            //网络定位
            manager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                (60 * 1000).toLong(),
                0f,
                this
            )
            providerList.add(LocationManager.NETWORK_PROVIDER)
        }
        if (manager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER) && providerList.size < config.maxProviderCount
        ) {
            //被动定位
            manager.requestLocationUpdates(
                LocationManager.PASSIVE_PROVIDER,
                (60 * 1000).toLong(),
                0f,
                this
            )
            providerList.add(LocationManager.PASSIVE_PROVIDER)
        }
        logInfo("startMonitorAlwaysLocation + $providerList")
        if (providerList.size > 0) {
            monitoring = true
        }
    }

    @SuppressLint("MissingPermission")
    private fun stopMonitor() {
        if (context == null) {
            return
        }
        logInfo("stopMonitorlocation")
        //停止监听
        val manager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (gnssCallback != null) {
            manager.unregisterGnssStatusCallback(gnssCallback!!)
        }
        //停止监听
        manager.removeUpdates(this)
    }

    override fun onLocationChanged(location: Location) {
        logInfo("onLocationChanged:" + location.latitude + "--" + location.longitude)
        if (!monitoring) {
            return
        }
        logInfo("国内坐标转化gcj02")
        // The incoming Location object is changed in place, so the stored fix and the fix passed
        // to the callback are both GCJ-02.
        val gcj02Location: DoubleArray? =
            CoordinateConverter.wgs84ToGcj02(location.longitude, location.latitude)
        location.latitude = gcj02Location!![0]
        location.longitude = gcj02Location[1]
        // isComplete is read only on API 33 and above; on older releases every converted fix goes
        // on to the filters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !location.isComplete) {
            logInfo("定位未完成，忽略")
            return
        }
        logInfo("获取到点:$location")
        //过滤临时位置
        if (lastLocation != null) {
            val distance = location.distanceTo(lastLocation!!)
            // 距离很近且精度没有提升的点忽略
            if (distance < 30) {
                if (location.accuracy >= lastLocation!!.accuracy) {
                    logInfo("新来的点距离太近(" + distance + "m)且精度(" + location.accuracy + ")没有提升，忽略")
                    return
                }
            }

            //新点的时间比旧点还早，肯定是无效点
            if (location.time < lastLocation!!.time) {
                logInfo("新来的点时间更老,，忽略")
                return
            }

            // 从GPS点切到网络点时，速度超过60m/s视为漂点
            if (lastLocation!!.provider == LocationManager.GPS_PROVIDER
                && location.provider == LocationManager.NETWORK_PROVIDER
            ) {
                val interval = (location.time - lastLocation!!.time) / 1000f
                if (interval > 0) {
                    val speed = distance / interval
                    if (speed > 60f) {
                        logInfo("飘点了speed:" + speed + "，忽略:" + speed)
                        return
                    }
                }
            }
        }
        lastLocation = location
        logInfo(
            "实时位置更新[" + location.provider + "]--位置时间:"
                    + location.time + "--" + location
        )
        logInfo("经纬度:" + location.latitude + "--" + location.longitude)
        // Every accepted fix goes through changeStrategy, so coming out of STAY restarts the move
        // monitor and schedules STAY again.
        changeStrategy(NotifyWhat.MOVE)
        if (locationCallback != null) {
            locationCallback!!.onLocationUpdate(location)
        }
    }

    override fun onProviderDisabled(provider: String) {
        logInfo("onProviderDisabled：$provider")
    }

    override fun onProviderEnabled(provider: String) {
        logInfo("onProviderEnabled：$provider")
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        logInfo("onStatusChanged：" + provider + "---status:" + status + "---extras:" + extras)
    }

    fun stopMonitoring() {
        monitoring = false
    }

    companion object {
        /**
         * by lazy uses synchronized initialization, so concurrent first calls still create one
         * instance.
         */
        val instance: LocationMonitor by lazy { LocationMonitor() }

        /**
         * The instance property already compiles to a JVM getter named getInstance, so this
         * function needs another JVM name to avoid the clash.
         */
        @JvmName("monitor")
        fun getInstance(): LocationMonitor = instance

        private var processName: String? = null

        val cachedProcessName: String?
            get() = LocationMonitor.processName

        fun setProcessName(name: String?) {
            LocationMonitor.processName = name
        }

        @SuppressLint("PrivateApi")
        fun getProcessName(): String {
            cachedProcessName?.let {
                return it
            }

            // API 28+ asks Application directly, and older releases call ActivityThread by
            // reflection. Any exception or null result falls back to the context's package name.
            val resolvedName = runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Application.getProcessName()
                } else {
                    val clazz = Class.forName(
                        "android.app.ActivityThread",
                        false,
                        Application::class.java.classLoader
                    )
                    val thread = clazz.getDeclaredMethod("currentActivityThread").invoke(null)
                    clazz.getDeclaredMethod("getProcessName").invoke(thread)?.toString()
                }
            }.getOrNull() ?: instance.context?.packageName

            // A null result is cached as null, so the next call tries to resolve the name again.
            // Callers get an empty string instead of null.
            setProcessName(resolvedName)
            return resolvedName.orEmpty()
        }

        fun isMainProcess(): Boolean {
            // Returns false when no context is stored, because a non-null name never equals a null
            // package name.
            return getProcessName() == instance.context?.packageName
        }

        fun logInfo(message: String?) {
            logWithTag("CFLocation", message)
        }

        fun logWithTag(tag: String, message: String?) {
            Logger.getInstance().log(tag, message)
        }
    }
}
