/*
 * Models an alarm on/off report: parse reads a JSON object into a map, fromMap takes its switchOn
 * flag, and that flag picks the history, per-user and default title texts.
 */
package app.alert

import com.google.gson.Gson

class AlarmSwitch(private val switchOn: Boolean) : ReportBase() {
    override fun historyTitle(): String = if (switchOn) "开启了警报器🚨" else "关闭了警报器🔕"

    override fun titleFor(user: String?): String {
        return if (switchOn) {
            "疑似遇到了危险，使用了警报器"
        } else {
            "${user ?: ""}已安全，关闭了警报器"
        }
    }

    override fun defaultTitle(): String = "警报器" + if (switchOn) "开启" else "关闭"

    companion object {
        fun parse(source: String): AlarmSwitch {
            val raw = Gson().fromJson(source, Map::class.java) as Map<String, Any>
            return fromMap(raw)
        }

        fun fromMap(map: Map<String, Any?>): AlarmSwitch {
            // A missing or non-boolean switchOn makes this cast throw.
            return AlarmSwitch(map["switchOn"] as Boolean)
        }
    }
}
