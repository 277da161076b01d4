/*
 * Huawei push service that only logs the outcome of token refreshes. A null token and an empty
 * token both count as failure, and the token is not stored or passed on.
 */
package top.brimetor.push.service

import app.log.Logger
import com.huawei.hms.push.HmsMessageService

class HMSPushService: HmsMessageService(){

    override fun onNewToken(token: String?) {
        if (token != null && token.isNotEmpty()) {
            Logger.logger().info("CFPushLog", "service register huawei hms push token success token:$token")
        } else {
            Logger.logger().info("CFPushLog", "service register huawei hms push token fail!")
        }
    }
}
