/*
 * Builds and sends push reports. reportPushToken checks its inputs, merges the common device
 * fields with token data and the stored push state, then passes the map to submit. submit runs the
 * call on IO in a fresh main scope and logs the outcome. mockPush works only when the manifest
 * debug flag is set and sends a test push to an alias built from biz and the stored user id.
 * Exceptions from either request are caught and only logged.
 */
package push2

import android.os.Build
import com.tencent.mmkv.MMKV
import app.device.DeviceInfoStore
import initializer.NotificationInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.Logger
import brimetor.top.cf_base_manifest.ManifestLoader
import app.mmkv.MmkvPlugin
import org.json.JSONObject

object PushReport {

    /**
     * Read once when the object initialises and lowercased, so "ABC" becomes "abc". A missing key
     * gives an empty string.
     */
    private val biz = ManifestLoader.getInstance().getString("biz", "").lowercase()
    private val debugEnabled = ManifestLoader.getInstance().getBoolean("debug")

    /**
     * Opened on first access. reportPushToken reads pushState from it and mockPush reads user_id.
     */
    val store: MMKV by lazy { MmkvPlugin.openMmkvWithOptions("push_store", true) }

    private fun buildCommonParams(): MutableMap<String, Any?> {

        // A missing device id is sent as an empty string, not null.
        val deviceId = DeviceInfoStore.getDeviceId() ?: ""
        val osName = "android"
        val brand = Build.BRAND ?: "Unknown"

        val map: MutableMap<String, Any?> = mutableMapOf()

        map["biz"] = biz
        map["os"] = osName
        map["brand"] = brand
        map["device_id"] = deviceId

        return map
    }

    /**
     * 上报接口
     */
    private fun submit(map: Map<String, Any?>) {
        // Each call creates a new main scope. The request switches to IO and the logging happens
        // back on main.
        MainScope().launch {

            val result = withContext(Dispatchers.IO) {
                // runCatching turns any thrown exception into a failure, so getOrNull gives null
                // and the failure message is logged, the same as for a non-success response.
                runCatching { NotificationInitializer.getService(PushApi::class.java).reportDevice(map) }
            }
            val response = result.getOrNull()
            if (response != null && response.isSuccess()) {
                Logger.instance().log("CFPushLog", "请求上报接口成功")
            } else {
                Logger.instance().log("CFPushLog", "请求上报接口发生异常")
            }
        }
    }

    /**
     * 上传推送token
     *
     * @param token     推送token
     * @param userID    用户id
     */
    fun reportPushToken(token: String, userID: String) {
        // Returns without any request if either value is empty.
        if (token.isEmpty() || userID.isEmpty()) {
            Logger.instance().log("CFPushLog", "push token 或者 用户ID 无效~~~")
            return
        }

        // 推送状态
        val pushEnable = store.getBoolean("pushState", false)

        val map = buildCommonParams()

        map["user_id"] = userID
        map["push_token_type"] = "normal"
        map["push_token_channel"] = "im"
        map["push_token"] = token
        map["push_enable"] = pushEnable
        Logger.instance().log("CFPushLog", "上报推送数据:${JSONObject(map)}")

        submit(map)
    }

    /**
     * 测试推送
     */
    fun mockPush() {

        // Without the manifest debug flag no mock push is ever sent.
        if (!debugEnabled) {
            return
        }

        // 用户ID
        val userId = store.getString("user_id", "") ?: ""
        // With biz "abc" and user id "42" the alias is "abc_42". An empty stored id gives "abc_".
        val aliases = setOf("${biz}_${userId}")

        val map: MutableMap<String, Any?> = mutableMapOf()

        map["biz"] = biz
        map["aliases"] = aliases
        map["push_type"] = "normal"
        map["push_token_type"] = "normal"
        map["alert"] = "1111111"
        map["title"] = "2222222"

        MainScope().launch {
            val result = withContext(Dispatchers.IO) {
                runCatching { NotificationInitializer.getService(PushApi::class.java).createMockPush(map) }
            }
            val response = result.getOrNull()
            if (response != null && response.isSuccess()) {
                Logger.instance().log("CFPushLog", "mock push 成功")
            } else {
                Logger.instance().log("CFPushLog", "mock push 失败")
            }
        }
    }
}
