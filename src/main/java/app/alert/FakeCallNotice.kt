/*
 * Fake-call report whose titles are fixed text. parse still requires the source to parse as a JSON
 * object, while fromMap ignores the map and always builds a notice with empty content.
 */
package app.alert

import com.google.gson.Gson

class FakeCallNotice(private val content: String = "") : ReportBase() {
    override fun titleFor(user: String?): String = "使用了模拟电话"

    override fun defaultTitle(): String = "使用了模拟电话"

    companion object {
        fun parse(source: String): FakeCallNotice {
            val raw = Gson().fromJson(source, Map::class.java) as Map<String, Any>
            return fromMap(raw)
        }

        fun fromMap(map: Map<String, Any?>): FakeCallNotice {
            return FakeCallNotice()
        }
    }
}
