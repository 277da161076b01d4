package tencent.share

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import errors.ErrorCode

/**
 * A QQ share's listener: tells each registered callback the outcome (code 0 done; otherwise 4,
 * other), as ShareResultCode numbers it.
 */
class ShareUiListener : IUiListener {
    private fun report(code: ErrorCode) {
        TencentShareManager.callbacksSnapshot.forEach { it.onStreamReset(code) }
    }

    override fun onComplete(response: Any?) = report(ErrorCode.withMessage(""))

    override fun onError(error: UiError?) = report(ErrorCode.create(msg = error?.errorMessage ?: ""))

    override fun onCancel() = report(ErrorCode.create(msg = "cancel"))

    override fun onWarning(code: Int) {}

    /** The share was handed to QQ; its outcome comes later through onActivityResultData. */
    fun finish(handedOver: Boolean) {}
}
