package wechat

import android.util.Log

/** The WeChat pay plugin's log lines. */
object Logger {
    fun log(message: String) {
        Log.i("CfWechatPay", message)
    }
}
