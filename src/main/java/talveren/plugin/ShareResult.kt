/*
 * Wraps a ShareResultCode and an optional message as the value returned over the method channel.
 * toJson writes the code as its enum ordinal, so ok is 0 and unKnow is 4, and writes a null msg as
 * "". equals and hashCode compare both fields, so a null msg differs from "".
 */
package talveren.plugin

import org.json.JSONObject

class ShareResult(
    private val code: ShareResultCode,
    private val msg: String?
) {

    fun toJson(): String {
        val map = JSONObject()
        map.put("code", code.ordinal)
        map.put("msg", msg ?: "")
        return map.toString()
    }

    /** The same fields as toJson, as a map. */
    fun toMap(): Map<String, Any> = mapOf("code" to code.ordinal, "msg" to (msg ?: ""))

    override fun toString(): String {
        return "TalveRenResult(code=$code, msg=$msg)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareResult) return false

        if (code != other.code) return false
        if (msg != other.msg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + (msg?.hashCode() ?: 0)
        return result
    }
}
