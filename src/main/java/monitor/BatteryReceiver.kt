package monitor

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** Battery state: its level on request, and a record of each change in level or charging. */
class BatteryReceiver : AppReceiver(IntentFilter(Intent.ACTION_BATTERY_CHANGED)) {
    private var last: String? = null

    override fun onReceive(context: Context, intent: Intent) {
        val level = percentOf(intent)
        val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
        val description = "battery $level%" + if (plugged) " charging" else ""
        if (description == last) return
        last = description
        RecordTypes.add(RecordTypes.BATTERY, description)
    }

    /** The battery percentage, read through the newest of [contexts]; -1 when none is there. */
    fun getBatteryLevel(contexts: List<Context>): Int {
        val status = contexts.lastOrNull()?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return -1
        return percentOf(status)
    }

    private fun percentOf(status: Intent): Int {
        val level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        return if (level < 0 || scale <= 0) -1 else level * 100 / scale
    }

    companion object {
        val instance = BatteryReceiver()

        fun register(context: Context) = instance.register(context)

        fun unregister(context: Context) = instance.unregister(context)
    }
}
