/*
 * Walk-and-play reminder built from a JSON-style map; enabled keeps the base default of true, and
 * link comes from the map.
 */
package app.alert

class WalkPlayReminder(
    private val args: List<String>?,
    private val icon: String?,
    private val linkValue: String?
) : ReminderBase() {
    override val link: String?
        get() = linkValue

    /**
     * describe() uses the default empty caller, so the title reads emoji, then 我, then a space,
     * then the reminder text.
     */
    override val title: String
        get() = "🚶‍♂️👀我${describe()}"

    override fun describe(caller: String): String = "$caller 行走玩耍提醒"

    companion object {
        fun fromMap(json: Map<String, Any?>): WalkPlayReminder {
            val argsValue = (json["args"] as? List<*>)?.map { it.toString() } ?: emptyList()
            val iconValue = json["icon"] as? String
            val linkValue = json["link"] as? String
            return WalkPlayReminder(argsValue, iconValue, linkValue)
        }
    }
}
