/*
 * Forwards Flutter method-channel replies onto the main thread through one handler shared by all
 * instances. success and error take the stored result and clear the field before posting, so any
 * later success or error call posts a null target and sends nothing.
 */
package image

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

class MainThreadResult(private var result: MethodChannel.Result?) {

    fun notImplemented() {
        handler.post { notifyNotImplemented(this) }
    }

    fun success(response: Any?) {
        val toCall = result
        result = null

        handler.post { notifySuccess(toCall, response) }
    }

    fun error(code: String, errorMessage: String? = null, errorDetails: Any? = null) {
        val toCall = this.result
        this.result = null

        handler.post { notifyError(toCall, code, errorMessage, errorDetails) }
    }

    /**
     * Reads the field when the posted task runs, not when notImplemented was called.
     */
    private fun notifyNotImplemented(instance: MainThreadResult) {
        instance.result?.notImplemented()
    }

    private fun notifySuccess(
        result: MethodChannel.Result?,
        response: Any?
    ) {
        result?.success(response)
    }

    private fun notifyError(
        result: MethodChannel.Result?,
        code: String,
        errorMessage: String?,
        errorDetails: Any?
    ) {
        result?.error(code, errorMessage, errorDetails)
    }

    companion object {
        private val handler = Handler(Looper.getMainLooper())
    }
}
