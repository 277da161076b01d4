/*
 * Singleton observer of the process lifecycle that records foreground state and asks LocationLogic
 * to start its service when the app enters the foreground or background. Other lifecycle events
 * trigger a delayed fallback start instead. Each start attempt is skipped while LocationMonitor's
 * context is null.
 */
package brimetor.top.cf_contin_loca

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import location2.LocationLogic

class CFGpsManager : LifecycleEventObserver {

    companion object {

        private val instanceHolder = lazy { CFGpsManager() }
        fun getInstance(): CFGpsManager {
            return instanceHolder.value
        }
    }

    private var initialized = false
    private val lifecycle: Lifecycle by lazy { ProcessLifecycleOwner.get().lifecycle }
    private val delayMillis: Long = 8000 // 8秒后判断是否在前台

    var foregroundState: Int = 0
        private set // 保证只能通过类内部修改此属性

    /**
     * Set only on ON_START and never reset, so once the app has been in the foreground every later
     * delayed check does nothing.
     */
    private var inForeground: Boolean = false

    fun init() {
        LocationMonitor.logInfo("进程初始化....")
        initialized = true
        // Removing first keeps repeated init calls from registering twice. Adding replays events
        // up to the current state, so ON_CREATE arrives and schedules a check.
        lifecycle.removeObserver(this)
        lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            //进入前台
            LocationMonitor.logInfo("进程进入前台....")
            this.inForeground = true
            this.foregroundState = 1
            if (LocationMonitor.getInstance().context != null) {
                LocationLogic.startServiceIfNeeded(LocationMonitor.getInstance().context!!)
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            //进入后台

            LocationMonitor.logInfo("进程进入后台....")
            this.foregroundState = 0
            if (LocationMonitor.getInstance().context != null) {
                LocationLogic.startServiceIfNeeded(LocationMonitor.getInstance().context!!)
            }
        } else {
            //延迟检查：若仍未进入前台，则尝试直接拉起服务

            scheduleForegroundCheck()
        }
    }

    private fun scheduleForegroundCheck() {

        // Runs on the main looper after 8000 ms. For example, ON_CREATE at t=0 starts the service
        // at t=8 s if no ON_START came in between.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!this.inForeground) {
                LocationMonitor
                    .logInfo("进程在${delayMillis}毫秒之后还未进入前台，尝试直接拉起CFLocationService")
                if (LocationMonitor.getInstance().context != null) {
                    LocationLogic.startServiceIfNeeded(LocationMonitor.getInstance().context!!)
                }
            }
        }, delayMillis)
    }

}
