/*
 * Runs one Alipay payment at a time and reports its outcome to Flutter through a single pending
 * callback. pay replies "not installed" or starts the SDK call on a background dispatcher. The raw
 * result map is posted to a PayHandler that was built with this listener on the looper of the
 * thread that first called pay. onResult and onActivityResume each answer the pending callback and
 * clear it, so whichever runs first replies and the other finds nothing to answer. Codes are 0
 * success, -2 cancelled, -3 failed, -4 not installed and -100000 unknown.
 */
package pub.brimetor.top.cf_ali_pay

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.Message
import com.alipay.sdk.app.PayTask
import install.AlipayInstallChecker
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import pub.brimetor.top.cf_ali_pay.PayCallback
import payment.PayHandler
import payment.PayResultListener
import payment.PluginLog
import payment.PayState as PayResult

object AliPayManager : PayResultListener {

    /**
     * Holds at most one payment. Every path that answers it sets it back to null so the Flutter
     * result is not answered twice.
     */
    private var pendingCallback: PayCallback? = null

    private fun startAliPay(
        activity: Activity,
        orderId: String,
        payData: String
    ) {
        PluginLog.log("alipay startAliPay:orderId->$orderId,payString:$payData")
        // payV2 blocks until the payment UI finishes, so it runs off the main thread; any
        // throwable becomes a null result.
        MainScope().launch(Dispatchers.Default) {
            val resultObj = try {
                PayTask(activity).payV2(payData, true)
            } catch (e: Throwable) {
                null
            }
            // The result is sent through the handler so that it is delivered on the handler's
            // looper thread and not on the background thread.
            handler?.sendMessage(
                Message.obtain().apply {
                    obj = resultObj
                }
            )
        }
    }

    override fun onResult(result: Map<String, String>?) {
        PluginLog.log("alipay app 异步回调 result:$result")
        if (result == null) {
            pendingCallback?.onResult(PayResult(false, -3, "支付异常"))
            pendingCallback = null
            return
        }
        // A missing status becomes "null" and falls into the failure branch. For example, "9000"
        // gives code 0, "6001" gives -2, and "4000" gives -3.
        val resultStatus = result["resultStatus"] ?: "null"
        val payResult = when (resultStatus) {
            "9000" -> {
                PayResult(
                    true, 0, "支付成功", resultStatus, result
                )
            }

            "6001" -> {
                PayResult(
                    false, -2, "取消支付", resultStatus, result
                )
            }

            else -> {
                PayResult(
                    false, -3, "支付失败", resultStatus, result
                )
            }
        }

        pendingCallback?.onResult(payResult)
        pendingCallback = null
    }

    private var handler: PayHandler? = null

    private fun init() {
        // If the calling thread has no Looper, handler stays null and pay tries init again on its
        // next call.
        Looper.myLooper()?.let {
            handler = PayHandler(this, it)
        }
    }

    fun pay(
        context: Activity,
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        if (handler == null) {
            init()
        }
        val orderId = call.argument<String>("orderId") ?: ""
        val data = call.argument<String>("data") ?: ""
        // An earlier payment that was never answered gets -100000 first, so its Flutter call still
        // gets a reply before it is replaced.
        if (pendingCallback != null) {
            PluginLog.log("payCallBack != null 上一次支付还未完成，置空上一次的回调")
            pendingCallback!!.onResult(PayResult(false, -100000, "未知结果", "", LinkedHashMap()))
            pendingCallback = null
        }
        pendingCallback = AliPayResultCallback(result)
        if (!isInstalled(context)) {
            pendingCallback!!.onResult(PayResult(false, -4, "未安装支付宝"))
            pendingCallback = null
        } else {
            startAliPay(context, orderId, data)
        }
    }

    fun isInstalled(context: Context): Boolean {
        return AlipayInstallChecker.isInstalled(context)
    }

    /**
     * When the app resumes, a payment that is still pending is answered as unknown. A later SDK
     * result then reaches onResult with no callback to answer.
     */
    fun onActivityResume() {
        if (pendingCallback != null) {
            PluginLog.log("CfAliPayPlugin onActivityResume 未知结果 提前返回")
            pendingCallback!!.onResult(
                PayResult(
                    false, -100000, "未知结果", "", LinkedHashMap()
                )
            )
        }
        pendingCallback = null
    }

}
