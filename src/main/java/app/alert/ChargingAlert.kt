/*
 * Builds the charging start or stop reminder from a parsed map: fromMap converts the raw fields,
 * then title and describe both show the first argument as the time text.
 */
package app.alert

class ChargingAlert internal constructor(
    val subType: EventType?,
    val args: List<String>?,
    val icon: String?,
    override val link: String?
) : ReminderBase() {

    override val enabled: Boolean = true

    override fun title(): String {
        // A null or empty args list gives an empty time text instead of an index error.
        val timeStr = if (args.isNullOrEmpty()) "" else args[0]
        // Only START picks the start text; any other type and a null subType all fall to the stop
        // text.
        if (subType == EventType.START) {
            return "手机开始充电:$timeStr🔌"
        } else {
            return "手机结束充电:$timeStr🔋 "
        }
    }

    override fun describe(caller: String): String {
        val timeStr = if (args.isNullOrEmpty()) "" else args[0]
        if (subType == EventType.START) {
            return "$caller 手机开始充电：$timeStr"
        } else {
            return "$caller 手机结束充电：$timeStr"
        }
    }

    companion object {
        fun fromMap(json: Map<String, Any>, subType: String): ChargingAlert {
            val type = EventType.fromValue(subType)
            // A missing or non-list "args" gives an empty list, and each element becomes its
            // toString text.
            return ChargingAlert(
                subType = type,
                args = (json["args"] as? List<*>)?.map { it.toString() } ?: emptyList(),
                icon = json["icon"] as? String,
                link = json["link"] as? String
            )
        }
    }
}
