/*
 * Turns incoming plain-text IM messages from other users into notification results that carry the
 * sender name, the message text and extras routing to the chat page.
 */
package app.alert

import app.handler.MessageHandler
import app.handler.HandlerResult
import app.im.push.ImChatManager
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody

class TextMessageHandler : MessageHandler() {
    override fun matches(message: EMMessage): Boolean {
        // Own messages are recognized by the IM client's current user, not by the UserStore IM id
        // that CustomMessageHandler uses.
        val isMe = message.from == EMClient.getInstance().currentUser
        if (isMe) {
            return false
        }
        return EMMessage.Type.TXT == message.type
    }

    override fun buildResult(message: EMMessage): HandlerResult {
        val extraMap = mutableMapOf<String, String>()
        val contact = ImChatManager.getInstance().findGroupMember(message.from)
        // The id extra is built as in CustomMessageHandler: the sender's group-member imName, or
        // empty when the sender is not found.
        val singleItemMap = mapOf("id" to (contact?.imName ?: ""))
        extraMap["extraMap"] = Gson().toJson(singleItemMap)
        extraMap["jumpRoute"] = "/contact/chat"
        extraMap["fromAndroidNative"] = "true"
        return HandlerResult(
            senderName(message),
            (message.body as EMTextMessageBody).message,
            extraMap
        )
    }
}
