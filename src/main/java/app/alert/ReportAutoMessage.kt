/*
 * Turns a raw auto-report map into a NotifyType plus a content object. The content field is
 * normalised to JSON text, decoded into a map, then given to the parser chosen by type, with
 * UnknownReport for unlisted types.
 */
package app.alert

import com.google.gson.Gson

data class ReportAutoMessage(val type: NotifyType, val content: ReminderBase) {
    override fun toString(): String {
        return "ReportAutoMsg(type=$type, content=$content)"
    }

    companion object {
        fun parse(json: Map<String, Any>): ReportAutoMessage {
            val typeStr = (json["type"] as? String ?: "").trim()
            val type = NotifyType.fromValue(typeStr)
            val subType = json["sub_type"] as? String ?: ""
            val contentValue = json["content"]
            // Null or empty text becomes "{}", which gives an empty map. A map is re-serialised so
            // both forms take one Gson path, and any other value must be a String or the cast
            // throws.
            val contentJson = when {
                contentValue == null || (contentValue is String && contentValue.isEmpty()) -> "{}"
                contentValue is Map<*, *> -> Gson().toJson(contentValue)
                else -> contentValue as String
            }
            val content = Gson().fromJson(contentJson, Map::class.java) as Map<String, Any>
            val parsedContent = when (type) {
                NotifyType.LOCATION -> {
                    // Location content may sit one level deeper under its own content key; that
                    // inner map is used when present, otherwise the outer one.
                    val inner = content["content"] as? Map<String, Any> ?: content
                    LocationReport.fromMap(inner, subType)
                }
                // DRIVE alone reads the whole original map, not the decoded content.
                NotifyType.DRIVE -> VehicleStateAlert.fromMap(json, subType)
                NotifyType.WALK_AND_PLAY -> WalkPlayReminder.fromMap(content)
                NotifyType.CALL -> CallDurationReminder.fromMap(content)
                NotifyType.INCHARGE -> ChargingAlert.fromMap(content, subType)
                NotifyType.STAY_UP_LATE -> NightWakeReminder.fromMap(content)
                NotifyType.OPEN -> OpenAppContent.parse(content)
                NotifyType.NET -> NetContent.parse(content, subType)
                NotifyType.LOCATION_MODE -> LocationAlert.fromMap(content, subType)
                NotifyType.SCREEN_TIME -> ScreenTimeContent.parse(content)
                NotifyType.LOGIN_STATE -> LoginAlert.fromMap(content, subType)
                else -> UnknownReport()
            }
            return ReportAutoMessage(type, parsedContent)
        }
    }
}
