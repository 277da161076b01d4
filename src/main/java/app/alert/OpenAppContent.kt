/*
 * Describes how many times an app was opened, using the first arg as the count.
 */
package app.alert

class OpenAppContent(val args: List<String>?, private val icon: String?, override val link: String?): ReminderBase() {
    private val ready: Boolean = true
    override fun title(): String {
        return describe()
    }
    override fun describe(caller: String): String {
        // With no args the count reads "0", so the text is still well formed; title calls describe
        // without a caller argument.
        val num = args?.firstOrNull() ?: "0"
        return "$caller 打开应用$num 次"
    }
    companion object {
        fun parse(json: Map<String, Any>): OpenAppContent {
            val args = (json["args"] as? List<*>)?.map { it.toString() } ?: emptyList()
            val icon = json["icon"] as? String
            val link = json["link"] as? String
            return OpenAppContent(args, icon, link)
        }
    }
}
