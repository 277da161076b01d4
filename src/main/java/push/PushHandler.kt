package push

import android.app.Activity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** `push:*` calls on the base channel, answered as `push/channel` answers them. */
object PushHandler {
    /** The attached push plugin. */
    var target: MethodChannel.MethodCallHandler? = null

    fun handle(activity: Activity?, call: MethodCall, result: MethodChannel.Result) {
        target?.onMethodCall(call, result) ?: result.notImplemented()
    }
}
