package payment

import android.util.Log

/** The pay plugins' log lines. */
object PluginLog {
    fun log(message: String) {
        Log.i("CfPay", message)
    }
}
