package bridge

/** Where the signed-in user's token is kept: the MMKV store and the key inside it. */
interface TokenBridgeListener {
    fun mmkvId(): String

    fun tokenKey(): String
}
