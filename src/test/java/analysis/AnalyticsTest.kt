/*
 * Runs the analytics providers against a local MockWebServer and checks what they send: path,
 * headers, query and JSON body. AnalyticsRun gives each test a fresh server that answers every
 * request with an empty JSON object, and startApp agrees to the privacy policy so the providers
 * start. The plain run checks events and user properties; the AES run sets a manifest flag first
 * and checks that the body is no longer plain JSON.
 */
package analysis

import com.tencent.mmkv.MMKV
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppRun
import top.brimetor.cf_base_analysis.AnalysisManager
import java.util.concurrent.TimeUnit

/** The analytics providers, started as the app starts them, against the URLs the shipped manifest names. */
abstract class AnalyticsRun {
    protected val server = MockWebServer()

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("{}")
        }
        // A fixed port, because the providers post to the addresses in the shipped manifest, not
        // to one the test picks; a busy port fails the setup.
        server.start(8765)
    }

    @After
    fun stopServer() = server.shutdown()

    protected fun startApp(aes: Boolean = false): AppRun {
        val run = AppRun()
        // Written to the manifest's MMKV store before agreePrivacy, so the flag is already there
        // when the providers start.
        if (aes) MMKV.mmkvWithID("manifest", MMKV.MULTI_PROCESS_MODE).encode("shushu/aes", true)
        run.call("fplugin.base/channel", "agreePrivacy")
        return run
    }

    /**
     * Waits up to five seconds for the next request; a timeout gives null, and the `!!` then fails
     * the test.
     */
    protected fun next(): RecordedRequest = server.takeRequest(5, TimeUnit.SECONDS)!!
}

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest : AnalyticsRun() {
    @Test
    fun eventsReachTheirProvidersUrls() {
        startApp()
        AnalysisManager.trackEvent("open", mapOf("page" to "home"))
        val event = next()
        assertEquals("/brimetor/report", event.requestUrl!!.encodedPath)
        assertEquals("NO", event.getHeader("AESEnable"))
        assertEquals("android", event.requestUrl!!.queryParameter("os"))
        val record = JSONObject(event.body.readUtf8()).getJSONArray("datas").getString(0)
        // A record is the event name, a number and key::value pairs joined by double underscores,
        // e.g. `open__<digits>__page::home`.
        assertTrue(record, record.matches(Regex("open__\\d+__page::home")))

        AnalysisManager.trackUserEvent("u1", "pay", mapOf("amount" to 3))
        val userEvent = next()
        assertEquals("/shushu/event", userEvent.requestUrl!!.encodedPath)
        val body = JSONObject(userEvent.body.readUtf8()).getJSONArray("datas").getJSONObject(0)
        assertEquals("heizai", body.getString("biz"))
        assertEquals("u1", body.getString("account_id"))
        assertEquals("pay", body.getJSONObject("event").getString("name"))
        assertEquals(3, body.getJSONObject("event").getJSONObject("properties").getInt("amount"))
    }

    @Test
    fun userPropertiesAreSentOneAtATimeInTheirOrder() {
        startApp()
        AnalysisManager.setUserProperties("u1", mapOf("level" to 1))
        AnalysisManager.setUserProperties("u1", mapOf("level" to 2))
        // The posts are read in arrival order, so listOf(1, 2) shows each call went out alone and
        // the second did not overtake the first.
        val levels = (1..2).map {
            val post = next()
            assertEquals("/shushu/user", post.requestUrl!!.encodedPath)
            val datas = JSONObject(post.body.readUtf8()).getJSONArray("datas")
            assertEquals(1, datas.length())
            datas.getJSONObject(0).getJSONObject("properties").getInt("level")
        }
        assertEquals(listOf(1, 2), levels)
    }
}

@RunWith(RobolectricTestRunner::class)
class AnalyticsAesTest : AnalyticsRun() {
    @Test
    fun theManifestTurnsAesOn() {
        startApp(aes = true)
        AnalysisManager.trackEvent("open", null)
        val event = next()
        assertEquals("YES", event.getHeader("AESEnable"))
        val body = event.body.readUtf8()
        // An encrypted body no longer starts with `{`, unlike the plain JSON the other test reads.
        assertNotEquals('{', body.first())
    }
}
