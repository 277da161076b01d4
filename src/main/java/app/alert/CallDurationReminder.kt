/*
 * Builds call-duration reminders from a JSON-style map; describe turns the first argument, a count
 * of seconds, into hours, minutes and seconds text, and title appends a phone emoji to that text.
 */
package app.alert

class CallDurationReminder(
    val args: List<String>?,
    private val icon: String?,
    private val linkValue: String?
) : ReminderBase() {
    override val enabled: Boolean = true

    override val link: String?
        get() = linkValue

    /**
     * describe() here uses the default empty caller, so the title starts with a space.
     */
    override val title: String
        get() = "${describe()}📞"

    override fun describe(caller: String): String {
        // A missing or non-integer first argument counts as 0 seconds.
        val seconds = (args?.firstOrNull() ?: "0").toIntOrNull() ?: 0
        return when {
            seconds < 60 -> "$caller 通话${seconds}秒"
            // Example: 125 gives 2分钟5秒 here; 3725 falls to the else branch and gives 1小时2分钟5秒.
            seconds < 3600 -> "$caller 通话${seconds / 60}分钟${seconds % 60}秒"
            else -> "$caller 通话${seconds / 3600}小时${(seconds % 3600) / 60}分钟${seconds % 60}秒"
        }
    }

    companion object {
        fun fromMap(json: Map<String, Any?>): CallDurationReminder {
            val argsValue = (json["args"] as? List<*>)?.map { it.toString() } ?: emptyList()
            val iconValue = json["icon"] as? String
            val linkValue = json["link"] as? String
            return CallDurationReminder(argsValue, iconValue, linkValue)
        }
    }
}
