/*
 * Checks the cf_share channel for four platforms, named by the method prefixes wechat, tencent,
 * red and douyin. The code helper reads the reply's code whether it arrives as a JSON string or as
 * a map, so one helper serves every platform. The first test runs with no share app present. The
 * second installs all four apps, answers each platform the way its app would, and reads the reply
 * after idling.
 */
package social

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.xingin.xhssharesdk.core.XhsShareSdk
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Apps
import testing.AppRun

/** `cf_share` with none of the share apps installed: each platform answers as its code gives. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * Any other reply gives -1, including the null value of a call that was never answered.
     */
    private fun code(reply: Any?): Int = when (reply) {
        is String -> JSONObject(reply).getInt("code")
        is Map<*, *> -> reply["code"] as Int
        else -> -1
    }

    @Test
    fun eachPlatformAnswersWithoutItsApp() {
        val run = AppRun()
        val page = mapOf("type" to 2, "title" to "看看", "content" to "摘要", "webpageUrl" to "https://example.invalid/p")
        for (platform in listOf("wechat", "tencent", "red", "douyin")) {
            assertEquals(platform, false, run.call("cf_share", "$platform:isInstalled").value)
        }
        assertEquals(true, run.call("cf_share", "wechat:init").value)
        // Without the apps, the wechat and tencent shares answer 4, red answers 3 and douyin
        // answers 1. A missing type or null arguments give 2.
        assertEquals(4, code(run.call("cf_share", "wechat:chat_share", page, 500).value))
        assertEquals(true, run.call("cf_share", "tencent:init").value)
        assertEquals(4, code(run.call("cf_share", "tencent:chat_share", page, 500).value))
        assertEquals(2, code(run.call("cf_share", "tencent:circle_share", mapOf("title" to "no type"), 500).value))
        assertEquals(true, run.call("cf_share", "red:init").value)
        assertEquals(3, code(run.call("cf_share", "red:share", page, 500).value))
        assertEquals(2, code(run.call("cf_share", "red:share", null, 500).value))
        assertEquals(1, code(run.call("cf_share", "douyin:share", page).value))
        // The weibo prefix ends in notImplemented, and the reply carries no value.
        assertEquals("notImplemented", run.call("cf_share", "weibo:share", page).outcome)
    }

    @Test
    fun eachPlatformSharesThroughItsAppAndAnswersWithItsResult() {
        val run = AppRun()
        val app = RuntimeEnvironment.getApplication()
        // Installing these packages is what lets each share start its app's activity.
        listOf(Apps.WECHAT, "com.tencent.mobileqq", "com.xingin.xhs", "com.ss.android.ugc.aweme").forEach { Apps.install(app, it) }
        val page = mapOf("type" to 2, "title" to "看看", "content" to "摘要", "webpageUrl" to "https://example.invalid/p")
        val note = mapOf("type" to 1, "title" to "看看", "imageUrl" to "https://example.invalid/a.png")

        run.call("cf_share", "wechat:init")
        val wechat = run.call("cf_share", "wechat:chat_share", page, 500)
        val toWechat = shadowOf(app).nextStartedActivity
        assertEquals("https://example.invalid/p", toWechat.getStringExtra("_wxwebpageobject_webpageUrl"))
        Apps.weChatAnswers(app, toWechat, SendMessageToWX.Resp().apply { errCode = 0 })
        run.idle()
        assertEquals(0, code(wechat.value))

        run.call("cf_share", "tencent:init")
        val qq = run.call("cf_share", "tencent:chat_share", page, 500)
        // QQ's answer comes back as an activity result that carries ret 0 in key_response.
        shadowOf(run.activity).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("key_response", "{\"ret\":0}"))
        run.idle()
        assertEquals(0, code(qq.value))

        run.call("cf_share", "red:init")
        val red = run.call("cf_share", "red:share", note, 500)
        assertEquals("看看", shadowOf(app).nextStartedActivity.getStringExtra("title"))
        // The red share finishes through XhsShareSdk.answer rather than through an activity
        // result.
        XhsShareSdk.answer(0, "")
        run.idle()
        assertEquals(0, code(red.value))

        // douyin answers 0 at once, with no callback. It sends the note as an ACTION_SEND intent
        // aimed at that package, with the image URL as EXTRA_STREAM.
        assertEquals(0, code(run.call("cf_share", "douyin:share", note).value))
        val toDouyin = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_SEND, "com.ss.android.ugc.aweme", "https://example.invalid/a.png"),
            listOf(toDouyin.action, toDouyin.`package`, toDouyin.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString()))
    }
}
