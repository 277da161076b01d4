package monitor

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** Battery state. */
class BatteryReceiver {
    /** The battery percentage, read through the newest of [contexts]; -1 when none is there. */
    fun getBatteryLevel(contexts: List<Context>): Int {
        val status = contexts.lastOrNull()?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return -1
        val level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        return if (level < 0 || scale <= 0) -1 else level * 100 / scale
    }

    companion object {
        val instance = BatteryReceiver()
    }
}
