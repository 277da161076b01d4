/*
 * Builds the reminder for location events: fromMap converts the raw map, and title and describe
 * pick their text from subType alone.
 */
package app.alert

class LocationAlert internal constructor(
    val subType: EventType?,
    val args: List<String>?,
    val icon: String?,
    override val link: String?
) : ReminderBase() {

    override val enabled: Boolean = true

    override fun title(): String {
        // Only OPEN gives the live-location text; every other or null subType reports a permission
        // change.
        return if (subType == EventType.OPEN) "开启实时定位❗" else "修改了定位权限❗"
    }

    override fun describe(caller: String): String {
        return if (subType == EventType.OPEN) "$caller 打开了实时定位" else "$caller 修改了定位权限"
    }

    companion object {
        fun fromMap(json: Map<String, Any>, subType: String): LocationAlert {
            val type = EventType.fromValue(subType)
            return LocationAlert(
                subType = type,
                args = (json["args"] as? List<*>)?.map { it.toString() } ?: emptyList(),
                icon = json["icon"] as? String,
                link = json["link"] as? String
            )
        }
    }
}
