/*
 * Encrypts outgoing POST bodies and decrypts response bodies for the requests that shouldEncrypt
 * selects, and marks those requests with an AESEnable header. All other requests pass through
 * untouched. A response that fails to decrypt is passed on with its original text.
 */
package app.net.interceptor

import android.net.Uri
import initializer.NotificationInitializer
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

class AesInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (!shouldEncrypt(request)) {
            return chain.proceed(request)
        }
        // The header is set on every selected request, including non-POST requests that have no
        // body to encrypt.
        val requestBuilder = request.newBuilder().header("AESEnable", "YES")
        // Only POST bodies are replaced: the body is read into memory as UTF-8, encrypted with the
        // AesCipher defaults, and re-posted with its original media type.
        if (request.method == "POST" && request.body != null) {
            val requestBody = request.body
            if (requestBody != null) {
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                val originalData = buffer.readUtf8()
                val encryptedData = AesCipher.encrypt(originalData)
                val mediaType = requestBody.contentType()
                val encryptedRequestBody = encryptedData.toRequestBody(mediaType)
                requestBuilder.post(encryptedRequestBody)
            }
        }
        request = requestBuilder.build()
        val response = chain.proceed(request)
        return response.body?.let {
            // string() consumes the body, so both branches must build a new body from this text.
            val encryptedResponse = it.string()
            try {
                val decryptedResponse = AesCipher.decrypt(encryptedResponse)
                response.newBuilder()
                    .body(decryptedResponse.toResponseBody(it.contentType()))
                    .build()
            } catch (e: Exception) {
                response.newBuilder()
                    .body(encryptedResponse.toResponseBody(it.contentType()))
                    .build()
            }
        } ?: response
    }

    private fun shouldEncrypt(request: Request): Boolean {
        val path = Uri.parse(request.url.toUri().toString()).pathSegments?.joinToString("/")
        val useAes = request.header("useAes")?.toBoolean() ?: true
        val whitePathSegments = NotificationInitializer.getInstance().whitePaths()
        val isWhitePath = whitePathSegments.any { segment -> path?.replace("/", "") == segment.replace("/", "") }
        // Returns false only when useAes is false and the white list is empty or matches the path.
        // toBoolean is true only for "true", so "yes" counts as false. Example: header
        // useAes=false, white path "/api/login/", request path api/login; with slashes removed
        // both sides give "apilogin", so the request is not encrypted.
        return !((whitePathSegments.isEmpty() || isWhitePath) && !useAes)
    }
}
