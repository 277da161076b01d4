/*
 * Recognises one-to-one custom messages that carry a photo-report event. It turns them into a
 * fixed-text notice attributed to senderOf(message).
 */
package app.alert

import app.handler.HandlerResult
import app.handler.MessageHandler
import com.google.gson.Gson
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.calnovex.heizai.model.CustomMessageType
import com.calnovex.heizai.service.notification.impl.PhotoReportMessage

class PhotoReportHandler : MessageHandler() {
    override fun matches(message: EMMessage): Boolean {
        if (message.chatType != EMMessage.ChatType.Chat || message.type != EMMessage.Type.CUSTOM) {
            return false
        }
        // Messages where senderOf(message) equals the from field are rejected, so only those whose
        // resolved sender differs from from reach the event check.
        if (senderOf(message) == message.from) {
            return false
        }
        // The unchecked cast is reached only after the CUSTOM type test above; buildNotice repeats
        // the cast and relies on the same condition.
        val body = message.body as EMCustomMessageBody
        val eventName = body.event()
        val customEvent = CustomMessageType.fromType(eventName)
        return customEvent == CustomMessageType.PHOTO_REPORT
    }

    override fun buildNotice(message: EMMessage): HandlerResult {
        val body = message.body as EMCustomMessageBody
        val params = body.params
        val jsonStr: String? = params["body"] as? String
        val report = Gson().fromJson(jsonStr.toString(), PhotoReportMessage::class.java)
        var text = "对方发送你了一张拍照打卡，请查看"
        return HandlerResult(sender = senderOf(message), text = text)
    }
}
