package initializer

import app.httpdns.HostMappingInterceptor
import app.net.interceptor.AesInterceptor
import app.net.interceptor.BaseUrlInterceptor
import app.net.interceptor.RequestIdInterceptor
import app.net.interceptor.TokenInterceptor
import bridge.TokenBridgeListener
import net.jalvovia.ClientConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's HTTP client: Retrofit with Gson over OkHttp and the project's interceptors. The base
 * URL here is a placeholder: BaseUrlInterceptor points each request at the manifest's
 * `<businessType>/url`.
 */
class NotificationInitializer private constructor() {
    private val config = ClientConfig.Builder()
        .setTokenBridgeListener(object : TokenBridgeListener {
            override fun mmkvId() = "auth.store"

            override fun tokenKey() = "token"
        })
        .build()

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(BaseUrlInterceptor())
            .addInterceptor(HostMappingInterceptor())
            .addInterceptor(RequestIdInterceptor())
            .addInterceptor(TokenInterceptor())
            .addInterceptor(AesInterceptor())
            .build()
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /** Paths sent without AES when their request says `useAes:false`; none are listed. */
    fun whitePaths(): List<String> = emptyList()

    fun tokenBridgeListener(): TokenBridgeListener? = config.tokenBridgeListener

    companion object {
        private val holder by lazy { NotificationInitializer() }

        fun getInstance(): NotificationInitializer = holder

        fun <T> getService(service: Class<T>): T = holder.retrofit.create(service)
    }
}
