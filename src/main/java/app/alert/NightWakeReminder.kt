/*
 * Stay-up-late reminder built from a JSON-style map; its title is fixed text and describe only
 * adds the caller in front, so of the map's data only link affects what callers read.
 */
package app.alert

class NightWakeReminder(
    private val args: List<String>?,
    private val icon: String?,
    private val linkValue: String?
) : ReminderBase() {
    override val enabled: Boolean = true

    override val link: String?
        get() = linkValue

    override val title: String
        get() = "熬夜提醒🔓"

    override fun describe(caller: String): String = "$caller 熬夜提醒"

    companion object {
        fun fromMap(json: Map<String, Any?>): NightWakeReminder {
            // Non-string args elements are stored through toString; a missing or non-list args
            // becomes an empty list.
            val argsValue = (json["args"] as? List<*>)?.map { it.toString() } ?: emptyList()
            val iconValue = json["icon"] as? String
            val linkValue = json["link"] as? String
            return NightWakeReminder(argsValue, iconValue, linkValue)
        }
    }
}
