package errors

/**
 * The outcome of a QQ share or login: [code] 0 is success (with the login's [data]); any other
 * code is a failure, numbered as ShareResultCode is (4: other).
 */
class ErrorCode(val code: Int, val message: String) {
    private var extras: Map<String, Any?>? = null

    fun errorCode(): Int = code

    fun message(): String = message

    fun data(): Map<String, Any?>? = extras

    fun putExtras(extras: Map<String, String>) {
        this.extras = extras
    }

    companion object {
        fun create(msg: String) = ErrorCode(4, msg)

        fun withMessage(msg: String) = ErrorCode(0, msg)
    }
}
