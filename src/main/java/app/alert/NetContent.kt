/*
 * Describes a network-connection event, using WiFi wording or generic network wording depending on
 * the subtype. title and describe build the same text, and describe puts the caller in front.
 */
package app.alert

class NetContent(val subType: EventType, val args: List<String>?, private val icon: String?, override val link: String?): ReminderBase() {
    override val enabled: Boolean = true

    override fun title(): String {
        return if (subType == EventType.WIFI) {
            val name = args?.firstOrNull() ?: ""
            // A first arg of "Home" gives "连接到WiFi(Home)"; a null, empty or missing first arg
            // drops the parentheses entirely.
            val netName = if (name.isNotEmpty()) "($name)" else ""
            "连接到WiFi$netName"
        } else {
            "连接到网络📶"
        }
    }

    override fun describe(caller: String): String {
        return if (subType == EventType.WIFI) {
            val name = args?.firstOrNull() ?: ""
            val netName = if (name.isNotEmpty()) "($name)" else ""
            "$caller 连接到WiFi$netName"
        } else {
            "$caller 连接到网络"
        }
    }

    companion object {
        fun parse(json: Map<String, Any>, subType: String): NetContent {
            val subTypeEnum = EventType.fromValue(subType)
            // Each arg is turned into text with toString; a missing or non-list args value becomes
            // an empty list, never null.
            val args = (json["args"] as? List<*>)?.map { it.toString() } ?: emptyList()
            val icon = json["icon"] as? String
            val link = json["link"] as? String
            return NetContent(subTypeEnum, args, icon, link)
        }
    }
}
