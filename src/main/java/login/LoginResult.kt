/*
 * Packs a sign-in's outcome into the plain map sent over the channel.
 */
package login

/** A sign-in's outcome for Dart. */
class LoginResult(
    val status: LoginStatus,
    val msg: String,
    val success: Boolean,
    val data: Map<String, Any?>,
    val extra: Map<String, Any?> = emptyMap()
) {
    /**
     * status goes as its ordinal, so cancel sends 2.
     */
    fun toMap(): Map<String, Any?> =
        mapOf("status" to status.ordinal, "msg" to msg, "success" to success, "data" to data, "extra" to extra)
}
