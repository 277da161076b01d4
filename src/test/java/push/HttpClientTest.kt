/*
 * Checks the interceptor chain of the app's HTTP client. A Retrofit probe interface, built through
 * NotificationInitializer.getService, is sent to a MockWebServer on port 8765, and the test reads
 * back what arrived. The first request opts out of encryption and goes out with no token. The
 * second stores a token in AuthStore first and leaves encryption on, so the two calls must run in
 * this order.
 */
package push

import app.net.interceptor.AesCipher
import com.calnovex.heizai.utils.AuthStore
import initializer.NotificationInitializer
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import testing.AppRun

/** The app's HTTP client and its interceptors, against the backend the shipped manifest.json names. */
@RunWith(RobolectricTestRunner::class)
class HttpClientTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The port is fixed because it must match the backend host that the manifest names; a server
     * on another port would not be reached.
     */
    private val server = MockWebServer()

    @Before
    fun startServer() = server.start(8765)

    @After
    fun stopServer() = server.shutdown()

    interface ProbeApi {
        @POST("/probe/plain")
        @Headers("useAes:false", "businessType:push")
        suspend fun plain(@Body body: Map<String, String>): Map<String, Any>

        @POST("/probe/secret")
        @Headers("businessType:push")
        suspend fun secret(@Body body: Map<String, String>): Map<String, Any>
    }

    @Test
    fun httpClientTakesTheManifestHostAndAddsIdsTokenAndAes() = runBlocking {
        // AppRun is built only for its side effects: it starts the app, so the client and its
        // manifest host exist before getService is called.
        AppRun()
        val api = NotificationInitializer.getService(ProbeApi::class.java)
        server.enqueue(MockResponse().setBody("{\"code\":0}"))
        api.plain(mapOf("a" to "1"))
        val plain = server.takeRequest()
        assertEquals("{\"a\":\"1\"}", plain.body.readUtf8())
        assertNull(plain.getHeader("AESEnable"))
        assertNull(plain.getHeader("Authorization"))
        // The request id must be 32 lowercase hex characters, and os and packageName ride along as
        // query parameters.
        assertTrue(plain.getHeader("X-Request-ID")!!.matches(Regex("[0-9a-f]{32}")))
        assertEquals("android", plain.requestUrl!!.queryParameter("os"))
        assertEquals(app.packageName, plain.requestUrl!!.queryParameter("packageName"))

        AuthStore.store.encode("token", "t-1")
        // The reply is encrypted with the same AesCipher, so the client must decrypt it before
        // parsing. The JSON number 0 then reads back as the Double 0.0 in the Map<String, Any>.
        server.enqueue(MockResponse().setBody(AesCipher.encrypt("{\"code\":0}")))
        assertEquals(0.0, api.secret(mapOf("a" to "1"))["code"])
        val secret = server.takeRequest()
        assertEquals("YES", secret.getHeader("AESEnable"))
        assertNotEquals("{\"a\":\"1\"}", secret.body.readUtf8())
        assertEquals("Bearer t-1", secret.getHeader("Authorization"))
    }
}
