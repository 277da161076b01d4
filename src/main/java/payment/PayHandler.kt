package payment

import android.os.Handler
import android.os.Looper
import android.os.Message

/** Brings the payment service's result, sent as a message's object, to [listener] on [looper]. */
class PayHandler(private val listener: PayResultListener, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        @Suppress("UNCHECKED_CAST")
        listener.onResult(msg.obj as? Map<String, String>)
    }
}
