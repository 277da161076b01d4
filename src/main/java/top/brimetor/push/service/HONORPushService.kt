/*
 * Honor push service that only logs. Data messages are logged with their raw data, and a new token
 * is logged as success when it is non-empty, or as failure when it is null or empty. Nothing is
 * stored or passed on.
 */
package top.brimetor.push.service

import app.log.Logger
import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg

class HONORPushService : HonorMessageService() {


    override fun onMessageReceived(honorPushDataMsg: HonorPushDataMsg) {
        // 解析honorPushDataMsg传输的数据
        Logger.logger().info("CFPushLog", "onMessageReceived" + honorPushDataMsg.data)
    }

    override fun onNewToken(token: String?) {
        if (token != null && token.isNotEmpty()) {
            Logger.logger().info("CFPushLog", "service register honor push token success token:$token")
        } else {
            Logger.logger().info("CFPushLog", "service register honor push token fail!")
        }
    }
}
