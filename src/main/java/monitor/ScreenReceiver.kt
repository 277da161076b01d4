/*
 * Turns screen-on, screen-off and unlock broadcasts into SCREEN records, registered once per
 * application through AppReceiver.
 */
package monitor

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** Records the screen turning on and off and the user unlocking it. */
object ScreenReceiver : AppReceiver(IntentFilter().apply {
    /**
     * Android delivers screen on and off only to receivers registered in code, as this one is.
     */
    addAction(Intent.ACTION_SCREEN_ON)
    addAction(Intent.ACTION_SCREEN_OFF)
    addAction(Intent.ACTION_USER_PRESENT)
}) {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action returns without a record.
        val description = when (intent.action) {
            Intent.ACTION_SCREEN_ON -> "screen on"
            Intent.ACTION_SCREEN_OFF -> "screen off"
            Intent.ACTION_USER_PRESENT -> "user present"
            else -> return
        }
        RecordTypes.add(RecordTypes.SCREEN, description)
    }
}
