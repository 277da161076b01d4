package wechat

import android.content.Context
import brimetor.top.cf_base_manifest.ManifestLoader
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import payment.PayState
import wechat.callback.ShareCallback
import wechat.model.ShareResponse
import wechat.plugin.WechatManager

/**
 * WeChat pay for `cf_wechat_pay`: the call's `data` is WeChat's pay JSON (appid, prepayid, sign,
 * ...); the reply is the PayState of WeChat's answer.
 */
object PayHelper {
    fun pay(context: Context, call: MethodCall, result: MethodChannel.Result) {
        val data = call.argument<String>("data") ?: ""
        val appId = runCatching { JSONObject(data).optString("appid") }.getOrNull()?.takeIf { it.isNotEmpty() }
            ?: ManifestLoader.getInstance().getString("wechat/android/appId", "")
        WechatManager.init(context, appId)
        WechatManager.addCallback(object : ShareCallback {
            override fun onPayResult(response: ShareResponse) {
                WechatManager.removeCallback(this)
                val extras = response.data().orEmpty().mapValues { it.value?.toString() ?: "" }
                result.success(PayState(response.code == 0, response.code, response.message ?: "", response.code.toString(), extras).toMap())
            }
        })
        WechatManager.pay(context, data)
    }

    /** Whether WeChat is installed, by the SDK's check, as pay:pay asks it. */
    fun isInstalled(context: Context): Boolean {
        WechatManager.init(context, ManifestLoader.getInstance().getString("wechat/android/appId", ""))
        return WechatManager.isAppInstalled(context)
    }
}
