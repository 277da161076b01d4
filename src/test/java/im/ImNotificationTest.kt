/*
 * Drives the app's incoming chat path end to end under Robolectric. Messages go through the chat
 * manager's receive call, the looper is idled, and the notifications that appeared are read back
 * from the shadow NotificationManager together with the extras of their tap intents. The main test
 * first agrees to privacy, logs in as "me" and registers one joined group whose JSON lists three
 * members, because titles are expected to come from the member entries. Every later step in that
 * test relies on this login and group, so the setup must come first. The other two tests check
 * wire-value lookups and report titles without any notification state.
 */
package im

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import app.alert.DangerAlert
import app.alert.NotifyType
import app.alert.ReportAutoMessage
import app.alert.ReportData
import app.alert.ReportType
import app.alert.TestAlert
import com.calnovex.heizai.model.CustomMessageType
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMGroup
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppRun

@RunWith(RobolectricTestRunner::class)
class ImNotificationTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds a received custom message whose event string picks the kind of notification; chat
     * type defaults to one-to-one, and only the group case passes GroupChat.
     */
    private fun custom(from: String, event: String, params: Map<String, String>, chat: EMMessage.ChatType = EMMessage.ChatType.Chat) =
        EMMessage.createReceiveMessage(EMMessage.Type.CUSTOM).apply {
            this.from = from
            chatType = chat
            addBody(EMCustomMessageBody(event).apply { this.params = params })
        }

    private fun text(from: String, body: String) = EMMessage.createReceiveMessage(EMMessage.Type.TXT).apply {
        this.from = from
        addBody(EMTextMessageBody(body))
    }

    /** The notifications each message posts: title, text and the extras its tap carries. */
    private fun post(run: AppRun, vararg messages: EMMessage): List<Triple<String?, String?, Map<String, String?>>> {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Snapshotting the notifications already posted and filtering them out afterwards means
        // each call returns only what its own messages posted, even though earlier calls in the
        // same test leave theirs in place.
        val before = manager.allNotifications.toSet()
        EMClient.getInstance().chatManager().receive(messages.toList())
        // The list is read only after idling, so any work the receive call queued on the looper
        // has run.
        run.idle()
        return manager.allNotifications.filter { it !in before }.map {
            // A tap intent without extras yields an empty map instead of null, so tests can
            // compare the whole map at once.
            val extras = shadowOf(it.contentIntent).savedIntent.extras
            Triple(it.extras.getString(Notification.EXTRA_TITLE), it.extras.getString(Notification.EXTRA_TEXT),
                extras?.keySet()?.associateWith { key -> extras.getString(key) } ?: emptyMap())
        }
    }

    @Test
    fun eachKindOfMessageBecomesItsNotificationAndTheTapReachesDart() {
        val run = AppRun()
        // Privacy is agreed before anything else, and logging in as "me" is what lets messages
        // from "me" be treated as the user's own and dropped later.
        run.call("fplugin.base/channel", "agreePrivacy")
        EMClient.getInstance().login("me")
        // Mom has a non-empty remark name and is expected to be titled by it; Dad's remark is
        // empty, so his nickname is expected instead.
        EMClient.getInstance().groupManager().joined(EMGroup("im-group-1", "家人", """{"id":"group-1","members":[
            {"im_name":"mom","remark_name":"妈妈","nickname":"Mom","id":"u-mom"},
            {"im_name":"dad","remark_name":"","nickname":"Dad","id":"u-dad"},
            {"im_name":"me","remark_name":"","nickname":"Me","id":"u-me"}]}"""))

        // Event "2" is an automatic report: type and sub_type choose the text, and the first arg
        // from the JSON content, 20:30, is appended after the colon.
        val auto = post(run, custom("mom", "2", mapOf("type" to "inCharge", "sub_type" to "start", "content" to "{\"args\":[\"20:30\"]}"))).single()
        assertEquals("妈妈" to "手机开始充电:20:30🔌", auto.first to auto.second)
        // A one-to-one tap carries the chat route, the sender's IM name as the id inside extraMap,
        // and a flag marking it as coming from native code.
        assertEquals(mapOf("extraMap" to "{\"id\":\"mom\"}", "jumpRoute" to "/contact/chat", "fromAndroidNative" to "true"), auto.third)

        // Event "1" wraps a report whose own body is a JSON string inside JSON, hence the double
        // escaping.
        val report = post(run, custom("dad", "1", mapOf("body" to "{\"data\":{\"reportType\":\"emergency_help\",\"body\":\"{\\\"switchOn\\\":true}\"}}"))).single()
        assertEquals("Dad" to "发出求助🆘", report.first to report.second)

        // Event "3" is a photo check-in; its text is a fixed sentence, and the address in the body
        // does not appear in it.
        val photo = post(run, custom("mom", "3", mapOf("body" to "{\"address\":\"家\",\"status\":1}"))).single()
        assertEquals("妈妈" to "对方发送你了一张拍照打卡，请查看", photo.first to photo.second)

        val chat = post(run, text("dad", "晚饭吃什么")).single()
        assertEquals("Dad" to "晚饭吃什么", chat.first to chat.second)

        val group = post(run, custom("mom", "4", mapOf("content" to "妈妈发布了新动态", "id" to "group-1", "from_im_name" to "mom"),
            EMMessage.ChatType.GroupChat)).single()
        assertEquals("家人" to "妈妈发布了新动态", group.first to group.second)
        // For a group, the title is the group name and extraMap carries the group's IM id
        // "im-group-1", not the "group-1" id sent in the params.
        assertEquals("{\"id\":\"im-group-1\"}", group.third["extraMap"])

        // Own messages are dropped, and so is a report of a type the app does not show; a stranger's text shows their id.
        assertEquals(0, post(run, custom("me", "2", mapOf("type" to "open", "content" to "{}"))).size)
        assertEquals(0, post(run, text("me", "我到家了")).size)
        // Sending the unshown report type in the same batch as a text shows that dropping one
        // message does not stop the others in that batch from posting.
        val other = custom("dad", "1", mapOf("body" to "{\"data\":{\"reportType\":\"other\",\"body\":\"{}\"}}"))
        assertEquals(listOf("Dad" to "晚饭吃什么"), post(run, other, text("dad", "晚饭吃什么")).map { it.first to it.second })
        val stranger = post(run, text("stranger", "hi")).single()
        // A sender found in no group is titled by the raw id, and the tap's extraMap holds an
        // empty id.
        assertEquals(listOf("stranger", "hi", "{\"id\":\"\"}"), listOf(stranger.first, stranger.second, stranger.third["extraMap"]))

        // Replays a tap by giving the group notification's extras to the activity as a new intent;
        // Dart should then get the same key-value map as one JSON string on the common channel.
        run.controller.newIntent(Intent().apply { group.third.forEach { (k, v) -> putExtra(k, v) } })
        run.idle()
        assertEquals(group.third, com.google.gson.Gson().fromJson(run.sentToDart("app.heizai/common", "fromAndroidNative").single() as String, Map::class.java))
    }

    @Test
    fun typesMapFromTheirWireValues() {
        // Both the numeric event "2" and the name "report" resolve, and an unknown report value
        // falls back to HEALTH_REPORT.
        assertEquals(CustomMessageType.AUTO_REPORT, CustomMessageType.fromType("2"))
        assertEquals(CustomMessageType.REPORT, CustomMessageType.fromType("report"))
        assertEquals(NotifyType.STAY_UP_LATE, NotifyType.fromValue("not_sleep"))
        assertEquals(ReportType.HEALTH_REPORT, ReportType.fromValue("no_such_report"))
    }

    @Test
    fun reportsGiveTheirTitles() {
        assertEquals("熬夜提醒🔓", ReportAutoMessage.parse(mapOf("type" to "not_sleep")).content.title)
        assertEquals("车辆启动🚗", ReportAutoMessage.parse(mapOf("type" to "drive", "sub_type" to "up")).content.title)
        // A sign_remind message has an empty title.
        assertEquals("", ReportAutoMessage.parse(mapOf("type" to "sign_remind")).content.title)
        assertEquals("危险解除，我已安全✅", DangerAlert.fromJson("{\"switchOn\":false}").displayTitle())
        assertEquals("报平安", TestAlert.fromJson("{\"test\":\"平安\"}").displayTitle())
        // An active report's body text joins its content and start time with a full-width comma.
        assertEquals("外出，10:00",
            ReportData.parse(mapOf("reportType" to "active_report", "body" to "{\"content\":\"外出\",\"startTime\":\"10:00\"}")).bodyText)
        assertEquals("开启了警报器🚨", ReportData.parse(mapOf("reportType" to "alarm_report", "body" to "{\"switchOn\":true}")).bodyText)
    }
}
