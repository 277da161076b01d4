/*
 * Runs the location tracking service and decides how it is launched. startLocationService uses
 * either plain startService or startForegroundService. In the foreground case it marks the intent
 * with a "foreground" extra, so onStartCommand shows the notification before tracking starts. The
 * companion holds two process-wide flags. foregroundStarted is set once promotion succeeds, so
 * later launches use startService. startFailureReported limits the failure fallback to a single
 * run.
 */
package brimetor.top.cf_contin_loca.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import app.log.Logger
import brimetor.top.cf_contin_loca.CFGpsManager
import brimetor.top.cf_contin_loca.LocationMonitor
import helper.NotificationHelper
import helper.ServiceHelper
import location2.LocationLogic

class CFLocationService : Service() {

    /**
     * 服务的初始化
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.instance.log("CFLocationService","GPSTrackService onStartCommand  开始定位" )
        // The extra is set only by the foreground branch of startLocationService. A sticky restart
        // delivers a null intent, so no promotion happens then.
        if (intent?.hasExtra("foreground")==true&&intent.getBooleanExtra("foreground",false)){
            //如果是前台启动方式与此处解决
            startForegroundNotification(this)
        }
        ServiceHelper.keepAlive(this)
        LocationLogic.startTracking()
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Acts only on API 26 and above. Any exception from reading the notify data, building the
     * notification or calling startForeground is swallowed and leaves foregroundStarted false.
     */
    private fun startForegroundNotification(service: Service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val success = runCatching {
                val data = LocationMonitor.getInstance().notifyData
                service.startForeground(
                    data.notificationId,
                    NotificationHelper.createChannelBuilder(
                        data.channelId, data.channelName,
                        data.channelId + "_app_channel"
                    ).build()
                )
            }.isSuccess
            if (success) {
                foregroundStarted = true
            }
        }
    }

    companion object {

        private var foregroundStarted = false
        private var startFailureReported = false

        fun isForegroundStarted() = foregroundStarted

        /**
         * 不需要通知且不在前台、安卓版本低于8或已开启过前台服务时用startService启动，
         * 否则用startForegroundService启动，并在onStartCommand()中调用startForeground
         */
        fun startLocationService(context: Context) {

            // && binds tighter than ||. So startService is used when no notification is needed and
            // foregroundState is nonzero, or below API 26, or after promotion. For example,
            // needNotify true on API 30, not yet promoted, takes the foreground branch.
            if (!LocationMonitor.getInstance().needNotify &&
                CFGpsManager.getInstance().foregroundState != 0 ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O || isForegroundStarted()
            ) {
                Logger.instance.log("CFLocationService","当前在前台或者安卓系统版本小于8或者已经开启过前台服务" )
                runCatching {
                    val intent = Intent(context, CFLocationService::class.java)
                    // A null monitor context throws here and is routed to reportStartFailure, like
                    // any failed start.
                    intent.action = LocationMonitor.getInstance().context!!.packageName+".gps"
                    context.startService(intent)
                }.onFailure { err ->
                    reportStartFailure(err, isForegroundTask = false)
                }.onSuccess {
                    Logger.instance.log("CFLocationService","服务启动成功" )
                    LocationLogic.setInBackground(false)
                }
            } else {
                //startForegroundService此service会在startForegroundService后至多5s内调用startForeground()中完成前台化
                //否则会出现ANR
                Logger.instance.log("CFLocationService","startForeground" )
                runCatching {
                    val intent = Intent(context, CFLocationService::class.java)
                    intent.putExtra("foreground",true)
                    context.startForegroundService(intent)
                }.onFailure { err ->
                    reportStartFailure(err, isForegroundTask = true)
                }.onSuccess {
                    Logger.instance.log("CFLocationService","服务启动成功" )
                }
            }
        }

        /**
         * Logs every failure, but only the first one falls back to background tracking, enabled
         * only in the main process. Later failures are just logged.
         */
        private fun reportStartFailure(err: Throwable, isForegroundTask: Boolean) {
            Logger.instance.log("CFLocationService","启动服务失败-前台:$isForegroundTask--$err" )
            if (startFailureReported) return
            LocationLogic.setInBackground(true)
            LocationLogic.setEnabled(LocationMonitor.isMainProcess())
            LocationLogic.startTracking()
            startFailureReported = true
        }

    }
}
