package permission

import android.app.Activity
import android.content.Intent
import app.plugin2.CommonPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** `permission:*` calls on the base channel, answered as `app.heizai/common` answers them. */
object PermissionHandler {
    fun handle(activity: Activity?, call: MethodCall, result: MethodChannel.Result) {
        if (activity == null) {
            result.error("no_activity", "permission calls need an attached activity", null)
            return
        }
        CommonPlugin.handleCommon(activity, call, result)
    }

    /** No permission call waits for an activity result: the jumps start plain activities. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false
}
