/*
 * Writes a GPS record, on or off, each time the system broadcasts a change of location providers.
 */
package monitor

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager

/** Records location being switched on and off. */
object GpsReceiver : AppReceiver(IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)) {
    override fun onReceive(context: Context, intent: Intent) {
        // Drops any other action that reaches this receiver.
        if (intent.action != LocationManager.PROVIDERS_CHANGED_ACTION) return
        val manager = context.getSystemService(LocationManager::class.java)
        // The record gives the overall location switch, not the provider that changed.
        RecordTypes.add(RecordTypes.GPS, if (manager.isLocationEnabled) "location on" else "location off")
    }
}
