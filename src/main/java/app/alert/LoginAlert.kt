/*
 * Builds login and logout reminders from a map, where describe adds the first argument as a
 * bracketed suffix.
 */
package app.alert

/**
 * 表示登录或退出应用的警报
 * - subType为登录或退出的值
 * - args 为此次操作的描述
 */
class LoginAlert internal constructor(
    val subType: EventType?,
    val args: List<String>?,
    val icon: String?,
    override val link: String?
) : ReminderBase() {

    override val enabled: Boolean = true

    override fun title(): String {
        return if (subType == EventType.LOGIN) "登录应用❗" else "退出应用❗"
    }

    override fun describe(caller: String): String {
        val desc = args?.firstOrNull() ?: ""
        // A desc of "abc" gives the suffix " (abc)"; an empty or missing one gives no suffix.
        val suffix = if (desc.isNotEmpty()) " ($desc)" else ""
        if (subType == EventType.LOGIN) {
            // A login desc that already contains "(" drops both the caller and the suffix and
            // returns the bare login text.
            if(desc.contains("(")) {
               return "登录应用"
            }
            return "$caller 登录应用$suffix"
        } else {
            return "$caller 退出应用$suffix"
        }
    }

    companion object {
        fun fromMap(json: Map<String, Any>, subType: String): LoginAlert {
            val type = EventType.fromValue(subType)
            return LoginAlert(
                subType = type,
                args = (json["args"] as? List<*>)?.map { it.toString() } ?: emptyList(),
                icon = json["icon"] as? String,
                link = json["link"] as? String
            )
        }
    }
}
