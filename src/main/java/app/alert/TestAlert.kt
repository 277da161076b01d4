/*
 * A test report parsed from JSON text through Gson into a map; its text is the "test" field and
 * its title is fixed.
 */
package app.alert

import com.google.gson.Gson

/**
 * 测试报警
 */
class TestAlert(
    val test: String,
    val external: Any?
) : ReportBase() {
    companion object {
        fun fromJson(source: String): TestAlert {
            val map = Gson().fromJson(source, Map::class.java) as Map<String, Any>
            return fromMap(map)
        }

        fun fromMap(map: Map<String, Any>): TestAlert {
            // "test" must be a String, or the cast throws; external keeps whatever value the map
            // holds, including null.
            return TestAlert(
                test = map["test"] as String,
                external = map["external"],
            )
        }
    }

    override fun dangerousText(user: String?): String? {
        return test
    }

    override fun defaultTitle(): String {
        return "报平安"
    }
}
