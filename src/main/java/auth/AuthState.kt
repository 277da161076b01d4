/*
 * Holds the outcome of one login attempt and flattens it into a string-keyed map that the method
 * channel can send to Dart. WeChat fills authCode, QQ fills accessToken and openId, and failures
 * fill errorCode and msg.
 */
package auth

data class AuthState(
    val success: Boolean,
    val errorCode: Int = 0,
    val authCode: String? = null,
    val accessToken: String? = null,
    val openId: String? = null,
    val unionId: String? = null,
    val msg: String = ""
) {

    /**
     * Keys match the property names, and null fields stay as null values instead of being dropped.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "success" to this.success,
            "authCode" to this.authCode,
            "accessToken" to this.accessToken,
            "openId" to this.openId,
            "errorCode" to this.errorCode,
            "unionId" to this.unionId,
            "msg" to this.msg,
        )
    }

    override fun toString(): String {
        return "AuthState(success=$success, errorCode=$errorCode, authCode=$authCode, accessToken=$accessToken, openId=$openId, unionId=$unionId, msg='$msg')"
    }

    companion object
}
