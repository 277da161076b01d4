package app.startup

import android.app.Application
import brimetor.top.cf_contin_loca.CFGpsManager
import app.im.push.ImChatManager
import brimetor.top.cf_contin_loca.LocationMonitor
import com.calnovex.heizai.R
import com.calnovex.heizai.service.location.TrackUploadService
import location.NotifyData
import top.brimetor.cf_base_analysis.AnalysisManager

/** Starts, once per process, the business services nothing else starts: continuous tracking, its foreground watcher, analytics and the IM messages that become notifications. */
class AppInitializer {
    private lateinit var application: Application
    private var started = false

    fun setApplication(application: Application) {
        this.application = application
    }

    fun start() {
        if (started) return
        started = true
        val app = application
        LocationMonitor.instance.onAppLaunch(
            app,
            NotifyData(
                R.mipmap.notification_icon,
                1,
                app.getString(R.string.app_name),
                "正在守护您和家人的平安，请勿关闭",
                app.packageName
            ),
            TrackUploadService
        )
        // After the monitor has its context: the foreground watcher starts the service with it.
        CFGpsManager.getInstance().init()
        AnalysisManager.init()
        ImChatManager.getInstance().start()
    }
}
