/*
 * Coordinates location tracking from one shared object: startTracking clears queued tasks and
 * alarms, then sets the monitor's mode from the device strategy. The alarm manager, alarm intent
 * and reset path read the context from LocationMonitor, so it must be set before their first use
 * or the non-null assertions throw.
 */
package location2

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.log.Logger
import brimetor.top.cf_contin_loca.LocationMonitor
import brimetor.top.cf_contin_loca.service.CFLocationService
import location.ActivityTracker
import location.LocationMode

object LocationLogic {

    private var inBackground = false
    private var enabled = false
    private val alarmManager by lazy {
        LocationMonitor.getInstance().context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    /**
     * Built once on first access: a broadcast limited to this app's package and tagged from=alarm;
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing matching intent.
     */
    private val alarmIntent by lazy {
        PendingIntent.getBroadcast(
            LocationMonitor.getInstance().context!!, 0, Intent(
                "alarm_track_action"
            ).apply {
                setPackage(LocationMonitor.getInstance().context!!.packageName)
                putExtra("from", "alarm")
            }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
    private val handler: Handler = Handler(Looper.getMainLooper())


    private val startTrackingTask = Runnable {
        startTracking()

    }
    private val resetLocationTask = Runnable {
        resetLocation()
    }

    /**
     * Drops both the scheduled alarm and any queued reset, so no stale wake-up restarts the
     * service.
     */
    private fun cancelAlarm() {
        alarmManager.cancel(alarmIntent)
        handler.removeCallbacks(resetLocationTask)
    }


    private fun resetLocation() {
        Logger.getInstance().info("LocationLogic", "重新设置定位")
        startServiceIfNeeded(LocationMonitor.getInstance().context!!)
    }

    private fun setAlwaysMode() {
        LocationMonitor.getInstance().setLocationMode(LocationMode.Always)
    }

    private fun setNoLocMode() {
        LocationMonitor.getInstance().setLocationMode(LocationMode.NoLoc)
    }

    fun setInBackground(value: Boolean) {
        inBackground = value
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    fun startServiceIfNeeded(context: Context) {
        // A null callback compares as not true, so the service starts only when a callback exists
        // and reports active.
        if (LocationMonitor.getInstance().locationCallback?.isActive() == true) {
            //启动服务
            CFLocationService.startLocationService(context)
        }
    }


    fun startTracking() {
        // Removing a queued run first stops the handler from running startTracking again later.
        handler.removeCallbacks(startTrackingTask)
        val isBackGround = !ActivityTracker.isForeground(
            LocationMonitor.getInstance().context!!,
            LocationMonitor.getInstance().context!!.packageName
        )
        Logger.getInstance()
            .info(
                "LocationLogic",
                "start tracking...isBackGround:$isBackGround,inMainProcess:${LocationMonitor.isMainProcess()}"
            )
        cancelAlarm()
        // No-location strategies switch the monitor off; every other strategy keeps it always on.
        if (StrategyManager.getInstance().getStrategy().isNoLocMode()) {
            setNoLocMode()
        } else {
            setAlwaysMode()
        }
    }


}
