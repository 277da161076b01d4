/*
 * Turns the Tencent auth SDK's final callbacks into StreamEventListener notifications for every
 * registered listener. LoginListener sets accessToken first and then passes this object to the
 * union-id request, so onComplete merges that token with the openid and unionid from the response.
 * Every callback dispatches while holding the callbacks lock, so add or remove calls from other
 * threads wait until the dispatch ends.
 */
package tencent.share

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject
import errors.ErrorCode

class AuthUiListener : IUiListener {

    /**
     * Set by LoginListener before the union-id request starts, and empty until then.
     */
    var accessToken = ""

    override fun onCancel() {
        synchronized(TencentShareManager.callbacks) {
            TencentShareManager.callbacksSnapshot.forEach {
                it.onStreamError(ErrorCode.create(msg = ""))
            }
        }
    }

    override fun onComplete(response: Any?) {
        synchronized(TencentShareManager.callbacks) {
            val listeners = TencentShareManager.callbacksSnapshot
            // A null or non-JSONObject response is reported like a failure, with no extras
            // attached.
            if (response !is JSONObject) {
                listeners.forEach {
                    it.onStreamError(ErrorCode.create(msg = ""))
                }
            } else {
                val msg = ""
                val map = mapOf(
                    "accessToken" to accessToken,
                    "openId" to response.optString("openid"),
                    "unionId" to response.optString("unionid"),
                    "msg" to msg
                )
                val result = ErrorCode.withMessage(msg)
                result.putExtras(map)
                listeners.forEach {
                    it.onStreamError(result)
                }
            }
        }
    }

    override fun onError(error: UiError?) {
        synchronized(TencentShareManager.callbacks) {
            TencentShareManager.callbacksSnapshot.forEach {
                it.onStreamError(ErrorCode.create(msg = ""))
            }
        }
    }

    override fun onWarning(code: Int) {
    }
}
