package app.handler

import app.im.push.ImChatManager
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

/**
 * Turns the IM messages it accepts into notifications. Handlers give their rule as matches() or
 * accepts() and their result as buildResult() or buildNotice(); the IM manager asks accepts() and
 * buildNotice().
 */
abstract class MessageHandler {
    open fun matches(message: EMMessage): Boolean = false

    open fun accepts(message: EMMessage): Boolean = matches(message)

    open fun buildResult(message: EMMessage): HandlerResult =
        throw UnsupportedOperationException("${javaClass.simpleName} builds no result")

    open fun buildNotice(message: EMMessage): HandlerResult = buildResult(message)

    /**
     * The sender's name as the user knows them: the group member's remark, else their nickname.
     * The signed-in user, or a sender in no group, gives back the raw sender id, which handlers
     * take as own or unknown.
     */
    fun senderName(message: EMMessage): String {
        if (message.from == EMClient.getInstance().currentUser) return message.from
        val member = ImChatManager.getInstance().findGroupMember(message.from) ?: return message.from
        return member.remarkName.ifEmpty { member.nickname }
    }

    fun senderOf(message: EMMessage): String = senderName(message)
}
