package com.calnovex.heizai.service.lisenter

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.log.Logger

/** Logs when the app's process comes to the foreground and goes to the background. */
class MyLifecycleObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        Logger.getInstance().log("AppLifecycle", "app foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.getInstance().log("AppLifecycle", "app background")
    }
}
