package wechat.callback

import wechat.model.ShareResponse

/** Hears WeChat's answers: a sign-in, a share or a payment. Each listener takes the ones it asked for. */
interface ShareCallback {
    fun onAuthResult(response: ShareResponse) {}

    fun onShareResult(response: ShareResponse) {}

    fun onPayResult(response: ShareResponse) {}
}
