/*
 * Application class for the app's process. It installs MultiDex when the base context is attached.
 * On create it sets up MMKV, an AppInitializer, Flutter and logging, and starts the business
 * services only when AppConfig reports that the privacy policy was agreed. Those services start
 * only in the main process: the process lifecycle observer, AppInitializer.start, Umeng logging,
 * saved device info and a log record. The onInit override runs the same steps. It gives CameraX a
 * Camera2 configuration, and its companion sends each location fix as JSON in an ordered broadcast
 * while the GPS manager reports foreground state 1.
 */
package com.calnovex.heizai

import android.content.Context
import android.content.Intent
import android.location.Location
import android.util.Log
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import appcore.AppApplication
import appcore.AppLogger
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import com.calnovex.heizai.service.lisenter.MyLifecycleObserver
import brimetor.top.cf_contin_loca.CFGpsManager
import appcore.AppConfig
import app.device.DeviceInfoStore
import app.log.Logger
import setup.FlutterSetup
import app.startup.AppInitializer

/**
 * 应用 Application
 */
class HeiZaiApp : AppApplication(), CameraXConfig.Provider {
    /**
     * Created and bound to this Application in onCreate; both paths that start services call its
     * start().
     */
    private lateinit var appInitializer: AppInitializer
    /**
     * Built on first access; the same instance is removed and re-added, so it stays registered
     * with the process lifecycle at most once.
     */
    private val lifecycleObserver by lazy { MyLifecycleObserver() }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install needs the base context, so it comes after super.attachBaseContext.
        MultiDex.install(this)
    }

    override fun onInit() {
        super.onInit()
        // 只在主进程中初始化
        if (isMainProcess()) {
            // 初始化业务服务
            ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

            // appInitializer is a lateinit assigned in onCreate; reaching this line before that
            // throws UninitializedPropertyAccessException.
            appInitializer.start()
            UMConfigure.setLogEnabled(true)
            DeviceInfoStore.saveAppInfo(this)
            DeviceInfoStore.saveSystemInfo()
            Logger.getInstance().record(DeviceInfoStore.getDeviceId(), "heizai")
        }

    }

    override fun onCreate() {
        // 初始化 MMKV
        MMKV.initialize(this)
        // MMKV is initialized just before this call, ahead of the superclass startup and every
        // step below.
        super.onCreate()
        // The initializer must exist before setApplication is called and before initAppServices
        // calls start().
        appInitializer = AppInitializer()
        //设置应用
        appInitializer.setApplication(this)
        FlutterSetup.register(this)
        Logger.setup(this)
        // Business services start here only once the user has agreed to the privacy policy.
        if (AppConfig.isPrivacyAgreed()) {
            initAppServices()
        }
    }

    private fun initAppServices() {
        // 只在主进程中初始化
        if (isMainProcess()) {
            // 初始化业务服务
            ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
            // Removing first means that running these steps a second time, here or from onInit,
            // does not leave two registrations.
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

            appInitializer.start()
            UMConfigure.setLogEnabled(true)
            DeviceInfoStore.saveAppInfo(this)
            DeviceInfoStore.saveSystemInfo()
            Logger.getInstance().record(DeviceInfoStore.getDeviceId(), "heizai")
        }
    }

    /**
     * Called by CameraX through CameraXConfig.Provider; starts from the default Camera2
     * configuration and only raises the minimum log level.
     */
    override fun getCameraXConfig(): CameraXConfig {
        return CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig())
            .setMinimumLoggingLevel(Log.ERROR) // 只显示错误级别日志
            .build()
    }

    companion object {
        /**
         * Runs only in the main process and only in foreground state 1. The broadcast is limited
         * to this package, and only receivers holding heizai.location.permission get it, one after
         * another as an ordered broadcast.
         */
        fun broadcastLocation(location: Location) {
            if(!AppApplication.isMainProcess())
                return
            // Any CFGpsManager foreground state other than 1 is logged as background, and the fix is dropped
            // without a broadcast.
            if (CFGpsManager.getInstance().foregroundState != 1) {
                AppLogger.logInfo("HzServiceManager", "应用在后台,不传入 Flutter")
                return
            }
            val context = AppApplication.getInstance()
            val intent = Intent("heizai.app.action.location")
            intent.setPackage(AppApplication.getInstance().packageName)
            // LinkedHashMap keeps insertion order, so latitude 31.2 and longitude 121.5 serialize
            // as {"latitude":31.2,"longitude":121.5}.
            val param: MutableMap<String, Any> = LinkedHashMap()
            // 纬度
            param["latitude"] = location.latitude
            // 经度
            param["longitude"] = location.longitude

            intent.putExtra("data", Gson().toJson(param))
            context.sendOrderedBroadcast(intent, "heizai.location.permission")
        }
    }
}
