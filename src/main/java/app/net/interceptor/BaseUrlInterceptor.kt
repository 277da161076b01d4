/*
 * Points each request at the scheme, host and port of the base URL stored in the manifest under
 * "<businessType>/url", and keeps the request's path and query.
 */
package app.net.interceptor

import android.text.TextUtils
import brimetor.top.cf_base_manifest.ManifestLoader
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class BaseUrlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val businessType = request.header("businessType") ?: "api"
        val baseUrl: String = ManifestLoader.getInstance().getString("$businessType/url", "")
        // Missing config throws IllegalArgumentException here and fails the call before any
        // network work.
        require(!TextUtils.isEmpty(baseUrl)) { "获取 baseUrl 失败，请检查~~~" }

        // toHttpUrl also throws if the stored value is not a valid http or https URL.
        val hostUrl = baseUrl.toHttpUrl()

        /**
         * 正在请求的接口
         */
        val httpUrl =
            request.url.newBuilder().scheme(hostUrl.scheme).host(hostUrl.host).port(hostUrl.port).build()
        return chain.proceed(request.newBuilder().url(httpUrl).build())
    }
}
