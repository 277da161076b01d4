package pub.brimetor.top.cf_ali_pay

import payment.PayState

/** Hears a payment's outcome; the manager reports it as onResult. */
interface PayCallback {
    fun onPayResult(payState: PayState)

    fun onResult(result: PayState) = onPayResult(result)
}
