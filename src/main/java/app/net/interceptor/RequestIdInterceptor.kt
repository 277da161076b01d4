/*
 * Adds every device-info entry as a query parameter and gives each request a new logged ID in the
 * X-Request-ID header.
 */
package app.net.interceptor

import app.device.DeviceInfoStore
import app.log.Logger
import okhttp3.Interceptor
import okhttp3.Response
import java.util.UUID

class RequestIdInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val oldRequest = chain.request()
        val requestBuilder = oldRequest.newBuilder()

        val urlBuilder = oldRequest.url.newBuilder()

        DeviceInfoStore.getDeviceInfo().forEach { (key, value) ->
            urlBuilder.setQueryParameter(key, value.toString())
        }
        val url = urlBuilder.build()
        // Removing the dashes leaves 32 hex characters.
        val requestId = UUID.randomUUID().toString().replace("-", "")
        Logger.instance.info("请求追踪 uuid:$requestId")
        return chain.proceed(requestBuilder.url(url).header("X-Request-ID", requestId).build())
    }
}
