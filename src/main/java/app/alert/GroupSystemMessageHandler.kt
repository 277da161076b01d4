/*
 * Turns group system custom messages into notifications: accepts filters each message, then
 * buildNotice merges the same fields again and builds the title, text and jump data. buildNotice
 * casts the body without checking, so it needs accepts to have passed first.
 */
package app.alert

import app.handler.HandlerResult
import app.handler.MessageHandler
import com.google.gson.Gson
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.calnovex.heizai.model.CustomMessageType
import app.im.push.ImChatManager
import app.startup.UserStore

class GroupSystemMessageHandler : MessageHandler() {
    override fun accepts(message: EMMessage): Boolean {
        if (message.chatType != EMMessage.ChatType.GroupChat || message.type != EMMessage.Type.CUSTOM) {
            return false
        }
        val body = message.body as EMCustomMessageBody
        val event = body.event()
        if (CustomMessageType.fromType(event) != CustomMessageType.SYSTEM) {
            return false
        }
        val messageMap = mutableMapOf<String, Any>()
        // ext entries are added after params, so an ext key replaces a params key of the same
        // name.
        messageMap.putAll(body.params)
        if (message.ext().isNotEmpty()) {
            val extArgs = message.ext()
            messageMap.putAll(extArgs)
        }
        val fromImName = messageMap["from_im_name"] as? String ?: ""
        // With no stored user, the message is refused.
        val userInfo = UserStore.instance.getUserInfo() ?: return false
        // 忽略自己发出的消息
        if (fromImName == userInfo.imId) {
            return false
        }
        // A message without a text "id", or whose id is not in the local group list, is refused.
        val groupId = messageMap["id"] as? String ?: return false
        return ImChatManager.instance.getGroupList().find { it.id == groupId } != null
    }

    override fun buildNotice(message: EMMessage): HandlerResult {
        val body = message.body as EMCustomMessageBody
        val messageMap = mutableMapOf<String, Any>()
        messageMap.putAll(body.params)
        if (message.ext().isNotEmpty()) {
            val extArgs = message.ext()
            messageMap.putAll(extArgs)
        }
        // The "content" field becomes the notice body, not its title.
        val title = messageMap["content"] as? String ?: ""
        val groupId = messageMap["id"] as? String ?: ""
        val group = ImChatManager.instance.getGroupList().find { it.id == groupId }

        val data = mutableMapOf<String, String>()
        // The group is found by id, but the route gets its groupImId; an unknown group sends an
        // empty id, serialized as {"id":""}.
        val params = mapOf("id" to (group?.groupImId ?: ""))
        val extraMap = Gson().toJson(params)
        data["extraMap"] = extraMap
        data["jumpRoute"] = "/friends_circle/homepage"
        data["fromAndroidNative"] = "true"

        return HandlerResult(
            title = group?.name ?: "群消息",
            content = title,
            data = data
        )
    }
}
