/*
 * Builds vehicle start and stop reminders: fromMap converts the raw map, and title and describe
 * pick their text from subType alone.
 */
package app.alert

class VehicleStateAlert internal constructor(
    val subType: EventType?,
    val args: List<String>?,
    val icon: String?,
    override val link: String?
) : ReminderBase() {

    override val enabled: Boolean = true

    override fun title(): String {
        // Only UP gives the start text; any other or null subType reads as stopped.
        return if (subType == EventType.UP) "车辆启动🚗" else "车辆停止🚩"
    }

    override fun describe(caller: String): String {
        return if (subType == EventType.UP) "$caller 车辆启动" else "$caller 车辆停止"
    }

    companion object {
        /**
         * A missing or non-list "args" gives an empty list.
         */
        fun fromMap(json: Map<String, Any>, subType: String): VehicleStateAlert {
            val type = EventType.fromValue(subType)
            return VehicleStateAlert(
                subType = type,
                args = (json["args"] as? List<*>)?.map { it.toString() } ?: emptyList(),
                icon = json["icon"] as? String,
                link = json["link"] as? String
            )
        }
    }
}
