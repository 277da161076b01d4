/*
 * Checks that a push id delivered to CFMzReceiver is reported to the analytics backend after
 * privacy has been agreed through the base channel.
 */
package push

import android.content.ComponentName
import android.content.Intent
import brimetor.top.cf_im.CFMzReceiver
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppRun
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MeizuRegistrationTest {
    @Test
    fun meizuPushIdIsReportedToAnalytics() {
        val server = MockWebServer()
        server.start(8765)
        // Three replies are queued so that up to three requests get an answer, though only the
        // first one taken is checked.
        repeat(3) { server.enqueue(MockResponse().setBody("{}")) }
        try {
            val run = AppRun()
            run.call("fplugin.base/channel", "agreePrivacy")
            val app = RuntimeEnvironment.getApplication()
            app.sendBroadcast(Intent().setComponent(ComponentName(app, CFMzReceiver::class.java)).putExtra("pushId", "mz-1"))
            // The 1500 ms of real time lets the report reach the server. The record must read
            // meizu__, then digits, then __pushId::mz-1.
            run.idle(1500)
            val post = server.takeRequest(5, TimeUnit.SECONDS)!!
            val record = JSONObject(post.body.readUtf8()).getJSONArray("datas").getString(0)
            assertTrue(record, record.matches(Regex("meizu__\\d+__pushId::mz-1")))
        } finally {
            server.shutdown()
        }
    }
}
