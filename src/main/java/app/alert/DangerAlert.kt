/*
 * Models a help request or its cancellation: fromJson parses the text with Gson into a map,
 * fromMap reads that map, and switchOn decides every title and text.
 */
package app.alert

import com.google.gson.Gson

/**
 * 定义 危险警报 Model
 */
class DangerAlert(
    /**
     * 取消求助时 = false
     */
    val switchOn: Boolean,
    /**
     * 内容
     */
    val content: String?
) : ReportBase() {

    companion object {
        fun fromJson(source: String): DangerAlert {
            val map = Gson().fromJson(source, Map::class.java) as Map<String, Any>
            return fromMap(map)
        }

        fun fromMap(map: Map<String, Any>): DangerAlert {
            // switchOn must be a Boolean, or the cast throws; a missing or non-text content
            // becomes an empty string.
            return DangerAlert(
                switchOn = map["switchOn"] as Boolean,
                content = map["content"] as? String ?: "",
            )
        }
    }

    override fun historyTitle(): String {
        return if (switchOn) "发出求助🆘" else "危险解除，我已安全✅"
    }

    override fun dangerousText(user: String?): String? {
        // Cancellation wins over any content; only an active request with non-empty content
        // returns that content.
        return if (!switchOn) {
            "危机解除"
        } else if (!content.isNullOrEmpty()) {
            content
        } else {
            "紧急求助"
        }
    }

    override fun defaultTitle(): String {
        return if (switchOn) "紧急求助" else "危险解除"
    }
}
