/*
 * Picks how to pull the push payload out of a notification Bundle based on the device brand.
 * fromBrand returns the first constant whose brand string appears in the given text, or OTHER if
 * none does. XIAOMI and REDMI read a MiPushMessage under "key_message" and return the JSON object
 * "e" from its content as a string. When the message is absent or parsing throws, they fall back
 * to the "e" string extra. Every path returns an empty string rather than null.
 */
package app.push

import android.os.Bundle
import app.log.Logger
import com.xiaomi.mipush.sdk.MiPushMessage
import org.json.JSONObject

internal enum class PushBrand(private val brand: String) {
    XIAOMI("xiaomi") {
        override fun extractMessage(extras: Bundle?): String {
            val message = extras?.get("key_message")
            try {
                if (message is MiPushMessage) {
                    // Null content becomes "", which JSONObject rejects, so the fallback runs.
                    // Content that parses but has no "e" object, such as {"a":1}, returns ""
                    // without trying the fallback.
                    return JSONObject(message.content.orEmpty())
                        .optJSONObject("e")?.toString().orEmpty()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.getInstance().log("CFPushLog", "小米解析数据异常：${e.message}")
            }
            return extras?.getString("e").orEmpty()
        }
    },
    REDMI("redmi") {
        override fun extractMessage(extras: Bundle?): String {
            val message = extras?.get("key_message")
            try {
                if (message is MiPushMessage) {
                    return JSONObject(message.content.orEmpty())
                        .optJSONObject("e")?.toString().orEmpty()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.getInstance().log("CFPushLog", "红米解析数据异常：${e.message}")
            }
            return extras?.getString("e").orEmpty()
        }
    },
    OTHER("other") {
        override fun extractMessage(extras: Bundle?): String {
            return extras?.getString("e").orEmpty()
        }
    };

    abstract fun extractMessage(extras: Bundle?): String

    companion object {
        fun fromBrand(brand: String): PushBrand {
            // The match is case-sensitive and follows declaration order. So "xiaomi redmi" gives
            // XIAOMI, "redmi" gives REDMI, and an uppercase "Xiaomi" gives OTHER.
            return values().find { brand.contains(it.brand) } ?: OTHER
        }
    }
}
