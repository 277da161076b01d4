package top.brimetor.push.service

import app.log.Logger
import com.huawei.hms.push.HmsMessageService

class HMSPushService: HmsMessageService(){

    override fun onNewToken(s: String?) {
        // A null or empty token is only logged as failure; nothing is stored or forwarded.
        if (s != null && s.isNotEmpty()) {
            Logger.logger().info("CFPushLog", "service register huawei hms push token success token:$s")
        } else {
            Logger.logger().info("CFPushLog", "service register huawei hms push token fail!")
        }
    }
}
