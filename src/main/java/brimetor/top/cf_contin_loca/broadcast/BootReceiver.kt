/*
 * Restarts location tracking once the device finishes booting, leaving the decision to start the
 * service to LocationLogic; any other broadcast action is ignored.
 */
package brimetor.top.cf_contin_loca.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import location2.LocationLogic

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            LocationLogic.startServiceIfNeeded(
                context
            )
        }
    }
}
