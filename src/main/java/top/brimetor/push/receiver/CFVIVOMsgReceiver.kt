/*
 * Handles vivo notification clicks. It stores the "e" parameter in a payload held in the
 * companion, logs it and delegates to the base receiver. takePendingPayload hands back the payload
 * once and resets it to an empty string.
 */
package top.brimetor.push.receiver

import android.content.Context
import app.log.Logger
import com.hyphenate.push.platform.vivo.EMVivoMsgReceiver
import com.vivo.push.model.UPSNotificationMessage

class CFVIVOMsgReceiver : EMVivoMsgReceiver() {

    companion object VivoPayloadCache {
        private var pendingPayload:String = ""

        fun takePendingPayload(): String {
            val pending = pendingPayload
            pendingPayload = ""
            return pending
        }
    }

    // 通知被点击
    override fun onNotificationMessageClicked(
        context: Context,
        upsNotificationMessage: UPSNotificationMessage,
    ) {
        val params = upsNotificationMessage.params
        if (params.containsKey("e")) {
            // The cast throws if "e" is not a String. If the key is absent, any earlier unread
            // payload stays.
            pendingPayload = params["e"] as String
        }
        Logger.logger().info("CFPushLog","VIVO 点击通知栏：$pendingPayload")
        super.onNotificationMessageClicked(context, upsNotificationMessage)
    }
}
