package app.im.push

import app.alert.CustomMessageHandler
import app.alert.GroupSystemMessageHandler
import app.alert.PhotoReportHandler
import app.alert.ReportMessageHandler
import app.alert.TextMessageHandler
import app.handler.MessageHandler
import app.log.Logger
import com.calnovex.heizai.model.GroupMember
import com.calnovex.heizai.utils.NotificationHelper
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMMessageListener

/**
 * The app's side of the IM client: the groups the user is in (each IM group's extension holds the
 * app's group id and its members), and the messages that arrive, each posted as a notification by
 * the first handler that accepts it.
 */
class ImChatManager private constructor() : EMMessageListener {
    class Group(val id: String, val groupImId: String, val name: String?)

    private class GroupExtension(val id: String?, val members: List<GroupMember>?)

    private val handlers: List<MessageHandler> = listOf(
        CustomMessageHandler(),
        GroupSystemMessageHandler(),
        TextMessageHandler(),
        PhotoReportHandler(),
        ReportMessageHandler()
    )
    private var nextNotificationId = 100

    /** Starts hearing the messages the IM client delivers. */
    fun start() {
        EMClient.getInstance().chatManager().addMessageListener(this)
    }

    private fun extensions() = EMClient.getInstance().groupManager().allGroups.map {
        it to (runCatching { Gson().fromJson(it.extension, GroupExtension::class.java) }.getOrNull())
    }

    fun getGroupList(): List<Group> =
        extensions().map { (group, ext) -> Group(ext?.id ?: "", group.groupId, group.groupName) }

    fun findGroupMember(imName: String): GroupMember? =
        extensions().firstNotNullOfOrNull { (_, ext) -> ext?.members?.firstOrNull { it.imName == imName } }

    override fun onMessageReceived(messages: List<EMMessage>) {
        for (message in messages) {
            val handler = handlers.firstOrNull { it.accepts(message) } ?: continue
            val result = handler.buildNotice(message)
            Logger.getInstance().log("ImChatManager", "notify ${result.title}: ${result.content}")
            val notification = NotificationHelper.buildNotification(result.title, result.content, extraMap = result.data).build()
            NotificationHelper.getNotificationManager().notify(nextNotificationId++, notification)
        }
    }

    companion object {
        @get:JvmName("manager")
        val instance: ImChatManager by lazy { ImChatManager() }

        fun getInstance(): ImChatManager = instance
    }
}
