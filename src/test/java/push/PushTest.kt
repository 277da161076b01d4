/*
 * Exercises the push channel in four areas. It checks device reporting and mock pushes against a
 * MockWebServer on port 8765, and the queue of launch payloads handed out by
 * offlinePush:checkJump. It also checks how PushMessageParser extracts the payload depending on
 * the brand, and the launcher badge broadcast. Each test builds its own AppRun, and the server is
 * started and shut down around every test.
 */
package push

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.push.PushMessageParser
import com.calnovex.heizai.MainActivity
import com.xiaomi.mipush.sdk.MiPushMessage
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import testing.AppRun
import top.brimetor.push.receiver.CFMiMsgReceiver
import top.brimetor.push.receiver.CFVIVOMsgReceiver
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The backend that the shipped manifest.json points at. */
    private val server = MockWebServer()

    @Before
    fun startServer() = server.start(8765)

    @After
    fun stopServer() = server.shutdown()

    /**
     * Each queued reply answers exactly one request, so a test queues one reply per request it
     * expects.
     */
    private fun ok() = server.enqueue(MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}"))

    @Test
    fun asyncInfoReportsThePushTokenAndMockPushAsksForATestPush() {
        // Two replies are queued: one for the device report and one for the mock push.
        ok()
        ok()
        val run = AppRun()
        assertEquals(true, run.call("push/channel", "push:init").value)
        // The 1500 ms wait lets the report reach the server. In the report, imId is sent as
        // push_token with the channel im.
        assertEquals(true, run.call("push/channel", "push:async_info", mapOf("userID" to "u1", "imId" to "im1"), 1500).value)
        val report = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST", report.method)
        assertEquals("/devices/report", report.requestUrl!!.encodedPath)
        val body = JSONObject(report.body.readUtf8())
        assertEquals("heizai", body.getString("biz"))
        assertEquals("im1", body.getString("push_token"))
        assertEquals("u1", body.getString("user_id"))
        assertEquals("im", body.getString("push_token_channel"))
        assertEquals("android", body.getString("os"))

        run.call("push/channel", "push:mock_push", null, 1500)
        val mock = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/mocks/create_push", mock.requestUrl!!.encodedPath)
        // mock_push takes no arguments. Its alias heizai_u1 joins the biz value with the userID
        // stored by the earlier async_info call.
        assertEquals("heizai_u1", JSONObject(mock.body.readUtf8()).getJSONArray("aliases").getString(0))

        assertEquals(false, run.call("push/channel", "push:async_info", mapOf("userID" to "u1")).value)
    }

    @Test
    fun checkJumpHandsOutEachCachedPayloadOnceInOrder() {
        // Three payloads are queued in order. The first is the launch intent's e extra, the second
        // is the Mi receiver's content with its e object taken out, and the third is the vivo
        // receiver's e extra.
        val run = AppRun(Intent(app, MainActivity::class.java).putExtra("e", "{\"route\":\"own\"}"))
        app.sendBroadcast(Intent().setComponent(ComponentName(app, CFMiMsgReceiver::class.java))
            .putExtra("content", "{\"e\":{\"route\":\"mi\"}}"))
        app.sendBroadcast(Intent().setComponent(ComponentName(app, CFVIVOMsgReceiver::class.java))
            .putExtra("e", "{\"route\":\"vivo\"}"))
        run.idle()
        // Each checkJump call hands out the next payload, and once all three are used up it
        // answers an empty string.
        val jumps = (1..4).map { run.call("push/channel", "offlinePush:checkJump").value }
        assertEquals(listOf("{\"route\":\"own\"}", "{\"route\":\"mi\"}", "{\"route\":\"vivo\"}", ""), jumps)
    }

    @Test
    fun payloadIsReadPerBrand() {
        val content = MiPushMessage().apply { content = "{\"e\":{\"route\":\"mi\"}}" }
        val extras = Bundle().apply {
            putSerializable("key_message", content)
            putString("e", "{\"route\":\"plain\"}")
        }
        // Build.BRAND is static, so it is rewritten by reflection. With Redmi the parser reads the
        // MiPushMessage under key_message. With Xiaomi and no such message it falls back to the e
        // string, and with vivo it ignores key_message.
        ReflectionHelpers.setStaticField(Build::class.java, "BRAND", "Redmi")
        assertEquals("{\"route\":\"mi\"}", PushMessageParser.extractPayload(extras))
        ReflectionHelpers.setStaticField(Build::class.java, "BRAND", "Xiaomi")
        extras.remove("key_message")
        assertEquals("{\"route\":\"plain\"}", PushMessageParser.extractPayload(extras))
        ReflectionHelpers.setStaticField(Build::class.java, "BRAND", "vivo")
        extras.putSerializable("key_message", content)
        assertEquals("{\"route\":\"plain\"}", PushMessageParser.extractPayload(extras))
        // A null Bundle gives an empty string, not null.
        assertEquals("", PushMessageParser.extractPayload(null))
    }

    @Test
    fun setBadgeTellsTheLauncher() {
        val run = AppRun()
        assertEquals(true, run.call("push/channel", "push:setBadge", 3).value)
        // The badge goes out as a broadcast that carries the count and the launcher activity's
        // class name.
        val badge = shadowOf(app).broadcastIntents.last { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        assertEquals(3, badge.getIntExtra("badge_count", 0))
        assertEquals(MainActivity::class.java.name, badge.getStringExtra("badge_count_class_name"))
    }
}
