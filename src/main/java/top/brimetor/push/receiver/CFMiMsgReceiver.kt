/*
 * Handles Xiaomi notification clicks. It copies the "e" field of the JSON message content into a
 * payload held in the companion, logs it, then lets the base receiver continue. takePendingPayload
 * returns the payload and clears it, so each payload is read once; an empty string means none is
 * waiting.
 */
package top.brimetor.push.receiver

import android.content.Context
import app.log.Logger
import com.hyphenate.push.platform.mi.EMMiMsgReceiver
import com.xiaomi.mipush.sdk.MiPushMessage
import org.json.JSONObject

class CFMiMsgReceiver : EMMiMsgReceiver() {

    companion object MiPayloadCache {
        private var pendingPayload: String = ""

        fun takePendingPayload(): String {
            val pending = pendingPayload
            pendingPayload = ""
            return pending
        }
    }

    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
        // 获取消息内容
        val content = message.content
        if (content != null){
            // The content must be JSON object text; otherwise the constructor throws before super
            // is called.
            val jsonObject = JSONObject(content)
            if (jsonObject.has("e")) {
                // If "e" is absent, an earlier unread payload is kept. toString turns a nested
                // object into JSON text.
                pendingPayload = jsonObject.get("e").toString()
            }
        }
        Logger.logger().info("CFPushLog","小米 点击通知栏：$pendingPayload")
        super.onNotificationMessageClicked(context, message)
    }
}
