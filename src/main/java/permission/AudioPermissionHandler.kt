/*
 * Asks for the RECORD_AUDIO permission and reports the answer through a PermissionResultCallback.
 * setActivity must be called first, because without an activity a request answers false at once.
 * When the permission is already held, the callback is answered true right away. Otherwise the
 * callback waits in pendingCallback until the host sends the result under REQUEST_CODE to
 * onRequestPermissionsResult, which answers it once and then clears it.
 */
package permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.flutter.plugin.common.PluginRegistry

class AudioPermissionHandler : PluginRegistry.RequestPermissionsResultListener {
    private var activity: Activity? = null
    private var pendingCallback: PermissionResultCallback? = null

    companion object {
        /**
         * Only results that carry this code are claimed by onRequestPermissionsResult.
         */
        private const val REQUEST_CODE = 1001
    }

    // 设置当前 Activity
    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    // 权限请求入口
    fun requestPermission(resultCallback: PermissionResultCallback) {
        val activity = this.activity ?: run {
            resultCallback.onResult(false)
            return
        }

        if (!hasAudioPermission(activity)) {
            // A second request made before the first result arrives replaces this callback, so the
            // earlier caller is never answered.
            this.pendingCallback = resultCallback
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                REQUEST_CODE
            )
        } else {
            resultCallback.onResult(true)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        // Returning false leaves results with other codes, or results that arrive when nothing is
        // pending, to other listeners.
        if (requestCode == REQUEST_CODE && pendingCallback != null) {
            // An empty grantResults, as with a cancelled request, counts as denied.
            val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            pendingCallback?.onResult(granted)
            // 清理 callback，避免复用
            pendingCallback = null
            return true
        }
        return false
    }

    private fun hasAudioPermission(activity: Activity): Boolean {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
    }
}
