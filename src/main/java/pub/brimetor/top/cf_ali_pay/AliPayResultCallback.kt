/*
 * Adapts PayCallback to a Flutter channel reply: each reported PayState is turned into a map and
 * passed to the held Result's success.
 */
package pub.brimetor.top.cf_ali_pay

import pub.brimetor.top.cf_ali_pay.PayCallback
import io.flutter.plugin.common.MethodChannel
import payment.PayState

class AliPayResultCallback(r: MethodChannel.Result) : PayCallback {

    private val mResult: MethodChannel.Result = r

    override fun onPayResult(payState: PayState) {
        mResult.success(payState.toMap())
    }

}
