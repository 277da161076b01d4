package monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager

/** Records location being switched on and off. */
object GpsReceiver : BroadcastReceiver() {
    /** The application this is registered with. */
    private var registeredWith: Context? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != LocationManager.PROVIDERS_CHANGED_ACTION) return
        val manager = context.getSystemService(LocationManager::class.java)
        RecordTypes.add(RecordTypes.GPS, if (manager.isLocationEnabled) "location on" else "location off")
    }

    fun register(context: Context) {
        if (registeredWith === context.applicationContext) return
        context.applicationContext.registerReceiver(this, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        registeredWith = context.applicationContext
    }

    fun unregister(context: Context) {
        if (registeredWith !== context.applicationContext) return
        context.applicationContext.unregisterReceiver(this)
        registeredWith = null
    }
}
