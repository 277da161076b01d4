/*
 * Rewrites the host of each outgoing OkHttp request through HostMapper before passing it down the
 * chain. For example, a host with a stored replacement is sent to that replacement, and the rest
 * of the URL stays the same.
 */
package app.httpdns

import okhttp3.Interceptor
import okhttp3.Response

class HostMappingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val domain = originalRequest.url.host
        val hostMapped = HostMapper.instance.resolveHost(domain)
        if (domain != hostMapped) {
            val newHostRequest = originalRequest.newBuilder()
                .url(originalRequest.url
                    .newBuilder()
                    .host(hostMapped)
                    .build())
                .build()
            return chain.proceed(newHostRequest)
        }
        return chain.proceed(chain.request())
    }
}
