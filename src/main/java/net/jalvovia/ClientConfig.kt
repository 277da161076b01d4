/*
 * Holds the network client settings: base URL, OkHttp interceptors and a token bridge listener.
 * The private constructor leaves the nested Builder as the only way to create one; its setters
 * return the builder for chaining, and build hands the collected values to a new instance. Only
 * tokenBridgeListener stays publicly settable afterwards, and no builder step fills headers.
 */
package net.jalvovia

import okhttp3.Interceptor
import bridge.TokenBridgeListener

class ClientConfig private constructor() {
     var baseUrl: String = ""
        private set

     var interceptors: List<Interceptor>? = null
        private set
    val headers: MutableList<String> = arrayListOf()

    var tokenBridgeListener: TokenBridgeListener? = null

    class Builder {
        private var baseUrl: String = ""

        private var interceptors: MutableList<Interceptor> = mutableListOf()

        private var tokenBridgeListener: TokenBridgeListener? = null

        fun addInterceptors(interceptors: List<Interceptor>): Builder {
            this.interceptors.addAll(interceptors)
            return this
        }

        fun setBaseUrl(baseUrl: String): Builder {
            this.baseUrl = baseUrl
            return this
        }

        fun build(): ClientConfig {
            return ClientConfig().apply {
                this.baseUrl = this@Builder.baseUrl
                // The config takes the builder's own list rather than a copy, so interceptors
                // added to this builder after build also appear in the config.
                this.interceptors = this@Builder.interceptors
                this.tokenBridgeListener = this@Builder.tokenBridgeListener
            }
        }

        fun setTokenBridgeListener(tokenBridgeListener: TokenBridgeListener): Builder {
            this.tokenBridgeListener = tokenBridgeListener
            return this
        }
    }

}
