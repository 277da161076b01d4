package payment

/** A payment's outcome for Dart: success, the plugin's code, its message and the payment service's own status and fields. */
data class PayState(
    val success: Boolean,
    val code: Int = -100000,
    val message: String = "",
    val resultStatus: String = "",
    val result: Map<String, String> = emptyMap()
) {
    fun toMap(): Map<String, Any> = mapOf(
        "success" to success,
        "code" to code,
        "message" to message,
        "resultStatus" to resultStatus,
        "result" to result
    )
}
