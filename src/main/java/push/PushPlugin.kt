/*
 * Bridges push notifications between native code and Flutter over the "push/channel" method
 * channel. Notification-open code calls the companion helpers. Offline bundles are parsed and
 * cached in offlineData until Flutter asks through offlinePush:checkJump. Online bundles are
 * parsed and sent straight to Flutter as push:clickMessage. Calls from Flutter start
 * notifications, set the badge, and save the notification permission state and the user ID in
 * PushReport's store, and the base URL in ServerConfig. The channel lives in the companion, so
 * onAttachedToEngine must run before any helper that uses it.
 */
package push

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import app.log.Logger
import app.push.PushMessageParser
import badge.BadgeManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import notification.NotificationInitializer
import push2.PushReport
import push2.ServerConfig
import top.brimetor.push.receiver.CFMiMsgReceiver
import top.brimetor.push.receiver.CFVIVOMsgReceiver

class PushPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var context: Context

    companion object {
        // Flutter ↔ Native 的通道
        private lateinit var channel: MethodChannel

        // 解析后的离线 payload 缓存
        private var offlineData: String = ""

        // ====== 工具方法：处理离线推送 bundle ======
        fun handleOfflineBundle(bundle: Bundle?) {
            Logger.getInstance().log("CFPushLog","透传的离线 bundle 数据：${bundle}")
            // A null bundle leaves any earlier cached payload in place.
            if (bundle == null) return
            for (key in bundle.keySet()) {
                val value = bundle.get(key)
                Logger.getInstance().log("CFPushLog","离线 bundle 数据：key=$key, value=$value")
            }
            // 解析 payload
            offlineData = PushMessageParser.extractPayload(bundle)
            Logger.getInstance().log("CFPushLog","透传的离线解析过后的数据：${offlineData}")
        }

        // ====== 工具方法：处理在线推送点击 ======
        fun handleOnlineBundle(bundle: Bundle?) {
            if (bundle == null) return
            for (key in bundle.keySet()) {
                val value = bundle.get(key)
                Logger.getInstance().log("CFPushLog","在线 bundle 数据：key=$key, value=$value")
            }
            // 解析 payload
            val data = PushMessageParser.extractPayload(bundle)
            Logger.getInstance().log("CFPushLog","透传在线解析过后的数据：${data}")

            // An empty payload is dropped instead of being sent to Flutter.
            if (TextUtils.isEmpty(data)) return

            // 发送给 Flutter
            channel.invokeMethod("push:clickMessage", data)
        }

        // ====== 工具方法：发送推送点击消息给 Flutter ======
        fun sendClickMessage(jsonData: String) {
            channel.invokeMethod("push:clickMessage", jsonData)
        }

    }

    // ====== Flutter 插件生命周期 ======
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "push/channel")
        channel.setMethodCallHandler(this)
        PushHandler.target = this
        context = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is removed; channel and context stay set.
        channel.setMethodCallHandler(null)
    }

    // ====== 处理 Flutter → Native 的方法调用请求 ======
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "push:init" -> initPush(context, result)

            "push:setBadge" -> {
                // Throws ClassCastException if Dart sends anything but an Int, such as null.
                val count = call.arguments as Int
                BadgeManager.setBadge(context, count)
                result.success(true)
            }

            "push:switch_state" -> reportNotificationState(context, result)
            "offlinePush:checkJump" -> {
                // 获取离线推送跳转数据
                val vendorPayload = getOfflineJumpData()
                result.success(vendorPayload)
                // Cleared after replying so the same jump is answered once; the receiver caches
                // are cleared as getOfflineJumpData takes them.
                offlineData = ""
            }

            // 设置后端 baseUrl
            "push:base_url" -> {
                // toString turns a null argument into the text "null" instead of failing.
                ServerConfig.baseUrl = call.arguments.toString()
                result.success(true)
            }

            // 保存 IM 和用户 ID
            "push:async_info" -> saveUserInfo(call, result)

            // 模拟推送（测试）
            "push:mock_push" -> {
                PushReport.mockPush()
                result.success(true)
            }

            else -> result.notImplemented()
        }
    }

    // ====== 保存 userID 与 IM ======
    private fun saveUserInfo(call: MethodCall, result: Result) {
        // Each missing or wrongly typed value answers false and stops. For example, a map without
        // imId stores nothing, because every check runs before the store write.
        val args = call.arguments as? Map<String, Any> ?: return result.success(false)
        val userID = args["userID"] ?: return result.success(false)
        val imId = args["imId"] ?: return result.success(false)

        // 存储本地
        PushReport.store.putString("user_id", userID.toString())

        bindIm(imId.toString(), userID.toString())

        result.success(true)
    }

    // ====== 检查推送权限状态 ======
    private fun reportNotificationState(
        context: Context,
        result: Result,
        sendFlutter: Boolean = true
    ) {
        // The system setting is read again on each call, so a change the user makes in settings
        // shows up next time.
        val manager = NotificationManagerCompat.from(context)
        val enabled = manager.areNotificationsEnabled()

        // 保存本地
        PushReport.store.putBoolean("pushState", enabled)

        // initPush passes false because it sends its own reply, and a Result may be answered only
        // once.
        if (sendFlutter) result.success(enabled)
    }

    // ====== 获取离线跳转数据 ======
    private fun getOfflineJumpData(): String {
        // 自己的缓存
        if (offlineData.isNotBlank()) return offlineData

        // 小米
        val miPayload = CFMiMsgReceiver.takePendingPayload()
        // Sources are tried in order: the own cache, then CFMiMsgReceiver, then CFVIVOMsgReceiver.
        // For example, when offlineData is set, neither receiver's pending payload is taken, so it
        // stays for a later call.
        if (miPayload.isNotBlank()) {
            return miPayload
        }

        // vivo
        val vivoPayload = CFVIVOMsgReceiver.takePendingPayload()
        if (vivoPayload.isNotBlank()) {
            return vivoPayload
        }

        // An empty string is the reply when no source holds a payload.
        return ""
    }

    private fun bindIm(imId: String, userId: String) {
        PushReport.reportPushToken(imId, userId)
    }

    // ====== 初始化推送 & 保存通知状态 ======
    private fun initPush(context: Context, result: Result) {
        try {
            NotificationInitializer.initialize(context)

            // 保存通知权限状态
            reportNotificationState(context, result, false)

            result.success(true)
        } catch (e: Exception) {
            // Any Exception from setup answers false instead of a channel error. pushState is then
            // left unchanged, because reportNotificationState never ran.
            result.success(false)
        }
    }
}
