package social

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppRun

/** `cf_share` with none of the share apps installed: each platform answers as its code gives. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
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
        assertEquals(4, code(run.call("cf_share", "wechat:chat_share", page, 500).value))
        assertEquals(true, run.call("cf_share", "tencent:init").value)
        assertEquals(4, code(run.call("cf_share", "tencent:chat_share", page, 500).value))
        assertEquals(2, code(run.call("cf_share", "tencent:circle_share", mapOf("title" to "no type"), 500).value))
        assertEquals(true, run.call("cf_share", "red:init").value)
        assertEquals(3, code(run.call("cf_share", "red:share", page, 500).value))
        assertEquals(1, code(run.call("cf_share", "douyin:share", page).value))
        assertEquals("notImplemented", run.call("cf_share", "weibo:share", page).outcome)
    }
}
