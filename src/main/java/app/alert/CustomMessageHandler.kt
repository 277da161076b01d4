/*
 * Turns incoming custom IM messages into notification results: matches accepts only auto-report
 * events from other users whose params carry an accepted notify type, and buildResult parses the
 * params as a ReportAutoMessage and builds the sender, title and navigation extras. buildResult
 * casts the body without checking, so it relies on matches having confirmed a custom message
 * first.
 */
package app.alert

import app.handler.MessageHandler
import app.handler.HandlerResult
import app.im.push.ImChatManager
import app.startup.UserStore
import com.google.gson.Gson
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.calnovex.heizai.model.CustomMessageType

class CustomMessageHandler : MessageHandler() {
    override fun matches(message: EMMessage): Boolean {
        if (EMMessage.Type.CUSTOM != message.type) {
            return false
        }
        val manager = UserStore.getInstance()
        // With no logged-in user there is no local IM id to compare against, so every custom
        // message is rejected.
        if (manager.userInfo == null) {
            return false
        }
        // The sender id equal to the local IM id is our own.
        val myImId = manager.userInfo?.imId ?: "hhheeeiiizzzaaaiii"
        if (message.from == myImId) {
            return false
        }
        val body = message.body as EMCustomMessageBody
        val customEvent = body.event()
        val customType = CustomMessageType.fromType(customEvent)
        if (customType != CustomMessageType.AUTO_REPORT) {
            return false
        }
        val paramMap = body.params
        // The type param is trimmed and matched exactly against NotifyType values; an unknown
        // value yields null and is rejected below.
        val typeValue = if (paramMap.containsKey("type")) paramMap.get("type")!! else ""
        val cleanedType = typeValue.trim()
        val notifyType = NotifyType.entries.firstOrNull { it.value == cleanedType }
        val sender = senderName(message)
        // The message is rejected when senderName returns the raw sender id unchanged.
        if (sender == message.from) {
            return false
        }
        // NONE and LOCATION are the only NotifyType entries this check does not accept.
        return notifyType == NotifyType.DRIVE ||
            notifyType == NotifyType.OPEN ||
            notifyType == NotifyType.NET ||
            notifyType == NotifyType.CALL ||
            notifyType == NotifyType.STAY_UP_LATE ||
            notifyType == NotifyType.WALK_AND_PLAY ||
            notifyType == NotifyType.SCREEN_TIME ||
            notifyType == NotifyType.LOGIN_STATE ||
            notifyType == NotifyType.INCHARGE ||
            notifyType == NotifyType.LOCATION_MODE ||
            notifyType == NotifyType.SIGN_REMIND
    }

    override fun buildResult(message: EMMessage): HandlerResult {
        val body = message.body as EMCustomMessageBody
        val paramMap = body.params
        val reportMessage = ReportAutoMessage.parse(paramMap)
        val contact = ImChatManager.getInstance().findGroupMember(message.from)
        val extraMap = mutableMapOf<String, String>()
        // The id extra holds the sender's group-member imName as JSON, or an empty id when the
        // sender is not found in the group.
        val singleItemMap = mapOf("id" to (contact?.imName ?: ""))
        extraMap["extraMap"] = Gson().toJson(singleItemMap)
        // The default route is the report's own link, or the chat page when there is none; the
        // branches below override it for some types, so SCREEN_TIME, CALL, NET, OPEN and
        // SIGN_REMIND keep this default.
        extraMap["jumpRoute"] = reportMessage.content.link ?: "/contact/chat"
        extraMap["fromAndroidNative"] = "true"
        if (reportMessage.type == NotifyType.LOGIN_STATE || reportMessage.type == NotifyType.LOCATION_MODE) {
            extraMap["jumpRoute"] = "/contact/detail/sensitive"
        } else if (reportMessage.type == NotifyType.INCHARGE) {
            extraMap["jumpRoute"] = "/contact/chat"
        } else if (reportMessage.type == NotifyType.STAY_UP_LATE) {
            extraMap["jumpRoute"] = "/contact/detail/usage"
        } else if (reportMessage.type == NotifyType.WALK_AND_PLAY || reportMessage.type == NotifyType.DRIVE) {
            extraMap["jumpRoute"] = "/contact/track"
        }
        return HandlerResult(
            senderName(message),
            reportMessage.content.title,
            extraMap
        )
    }
}
