package monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

/** A receiver of [filter]'s broadcasts, registered with the application at most once. */
abstract class AppReceiver(private val filter: IntentFilter) : BroadcastReceiver() {
    /** The application this is registered with. */
    private var registeredWith: Context? = null

    fun register(context: Context) {
        if (registeredWith === context.applicationContext) return
        context.applicationContext.registerReceiver(this, filter)
        registeredWith = context.applicationContext
    }

    fun unregister(context: Context) {
        if (registeredWith !== context.applicationContext) return
        context.applicationContext.unregisterReceiver(this)
        registeredWith = null
    }
}
