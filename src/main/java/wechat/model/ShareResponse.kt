/*
 * Holds one WeChat answer: a code, an optional message and optional extra data, all set after
 * construction. The code starts at -1, so a response whose code is never set reads as a failure.
 * The companion builders set code and message together, and error is fail with -1 by default.
 */
package wechat.model

/** WeChat's answer to a request: code 0 is success; a failure the app reports itself is -1. */
class ShareResponse {
    private var responseCode = -1
    private var responseMessage: String? = null
    private var responseData: Map<String, Any?>? = null

    val code: Int
        get() = responseCode

    val message: String?
        get() = responseMessage

    fun setCode(code: Int) {
        responseCode = code
    }

    fun setMessage(message: String) {
        responseMessage = message
    }

    fun setData(data: Map<String, Any?>) {
        responseData = data
    }

    fun errorCode(): Int = responseCode

    /**
     * Unlike the `message` property, this never returns null: a missing message reads as an empty
     * string.
     */
    fun message(): String = responseMessage ?: ""

    fun data(): Map<String, Any?>? = responseData

    companion object {
        fun success(message: String) = ShareResponse().apply {
            setCode(0)
            setMessage(message)
        }

        fun fail(code: Int, message: String) = ShareResponse().apply {
            setCode(code)
            setMessage(message)
        }

        fun error(code: Int = -1, message: String) = fail(code, message)
    }
}
