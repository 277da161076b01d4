/*
 * Adds a Bearer Authorization header that uses a token read from MMKV. The store ID and the token
 * key come from the listener that NotificationInitializer returns each time it is asked. When no
 * token is stored, the request is sent unchanged.
 */
package app.net.interceptor

import android.text.TextUtils
import bridge.TokenBridgeListener
import app.mmkv.MmkvPlugin
import com.tencent.mmkv.MMKV
import initializer.NotificationInitializer
import app.log.Logger
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor {

    /**
     * Opened lazily on the first request and then kept, so later changes to the listener's mmkvId
     * are never seen. With no listener, the ID is "".
     */
    private val mmkv: MMKV by lazy {
        MmkvPlugin.openMmkv(tokenBridgeListener?.mmkvId() ?: "")
    }

    private val tokenBridgeListener: TokenBridgeListener? get() = NotificationInitializer.getInstance().tokenBridgeListener()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newBuilder = request.newBuilder()

        /**
         * 添加Token
         */
        val token = getToken()
        Logger.instance.info("原生请求Token:" + if (token.isEmpty()) "" else "***")
        if (!TextUtils.isEmpty(token)) {
            // addHeader appends, so an Authorization header that the caller already set stays next
            // to this one.
            newBuilder.addHeader("Authorization", "Bearer $token")
        }

        return chain.proceed(newBuilder.build())
    }


    private fun getToken(): String {
        val token = mmkv.getString(tokenBridgeListener?.tokenKey(), "") ?: ""
        return if (TextUtils.isEmpty(token)) "" else token
    }

}
