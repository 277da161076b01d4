/*
 * Recognises custom messages whose event is a report and builds a notice from them. Both methods
 * follow the same path: the params body JSON is decoded to a map, and its data map becomes
 * ReportData. matches decides from the report type, while buildNotice uses bodyText, so each
 * message's body is decoded twice.
 */
package app.alert

import app.handler.HandlerResult
import app.handler.MessageHandler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.calnovex.heizai.model.CustomMessageType

class ReportMessageHandler : MessageHandler() {
    override fun matches(message: EMMessage): Boolean {
        // Chat type is not checked, so any custom message with a report event is considered.
        if (message.type != EMMessage.Type.CUSTOM) {
            return false
        }
        val body = message.body as EMCustomMessageBody
        val eventName = body.event()
        val customEvent = CustomMessageType.fromType(eventName)
        if (customEvent != CustomMessageType.REPORT) {
            return false
        }
        val params = body.params
        val bodyJson = params["body"] as? String
        @Suppress("UNCHECKED_CAST")
        val bodyMap = Gson().fromJson(bodyJson, ReportMapTypeToken().type) as Map<String, Any>
        @Suppress("UNCHECKED_CAST")
        val dataMap = bodyMap["data"] as Map<String, Any>
        val reportData = ReportData.fromSource(dataMap)
        // 目前内部不支持的消息类型不展示
        return reportData.reportType != ReportType.OTHER
    }

    override fun buildNotice(message: EMMessage): HandlerResult {
        val body = message.body as EMCustomMessageBody
        val params = body.params
        val bodyJson = params["body"] as? String
        @Suppress("UNCHECKED_CAST")
        val bodyMap = Gson().fromJson(bodyJson, ReportDataTypeToken().type) as Map<String, Any>
        @Suppress("UNCHECKED_CAST")
        val dataMap = bodyMap["data"] as Map<String, Any>
        val reportData = ReportData.fromSource(dataMap)
        return HandlerResult(sender = senderOf(message), text = reportData.bodyText)
    }

    class ReportMapTypeToken : TypeToken<Map<String, Any>>()

    class ReportDataTypeToken : TypeToken<Map<String, Any>>()
}
