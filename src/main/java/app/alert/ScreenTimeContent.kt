/*
 * Describes screen time in minutes, taking the first arg as the number.
 */
package app.alert

class ScreenTimeContent(val args: List<String>?, private val icon: String?, override val link: String?): ReminderBase() {
    private val ready: Boolean = true
    override fun title(): String {
        return describe()
    }
    override fun describe(caller: String): String {
        // Args of ["45"] give "$caller 屏幕使用时间45 分钟"; no args gives 0 minutes, and title calls
        // describe without a caller argument.
        val num = args?.firstOrNull() ?: "0"
        return "$caller 屏幕使用时间$num 分钟"
    }
    companion object {
        fun parse(json: Map<String, Any>): ScreenTimeContent {
            val args = (json["args"] as? List<*>)?.map { it.toString() } ?: emptyList()
            val icon = json["icon"] as? String
            val link = json["link"] as? String
            return ScreenTimeContent(args, icon, link)
        }
    }
}
