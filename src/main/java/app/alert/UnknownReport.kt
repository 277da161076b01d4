/*
 * Fallback reminder with an empty title and a fixed description that ignores the caller.
 */
package app.alert

class UnknownReport : ReminderBase() {
    override val title: String
        get() = ""

    override fun describe(caller: String): String = "未知报告"
}
