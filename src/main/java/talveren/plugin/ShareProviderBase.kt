package talveren.plugin

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** One share platform's part of `cf_share`. */
abstract class ShareProviderBase {
    abstract fun handleMethodCall(context: Context, call: MethodCall, result: MethodChannel.Result)

    /** Whether the platform's app is installed; a provider that can tell says so. */
    open fun isInstalled(context: Context): Boolean = false
}
