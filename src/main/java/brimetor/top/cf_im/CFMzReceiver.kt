/*
 * Meizu push receiver that keeps the parent's registration handling and adds logging plus an
 * analytics event for the push id.
 */
package brimetor.top.cf_im

import android.content.Context
import app.log.Logger
import com.hyphenate.push.platform.meizu.EMMzMsgReceiver
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import top.brimetor.cf_base_analysis.AnalysisManager

class CFMzReceiver: EMMzMsgReceiver() {
    override fun onRegister(context: Context?, pushId: String?) {
        super.onRegister(context, pushId)
    }

    override fun onRegisterStatus(context: Context?, status: RegisterStatus?) {
        super.onRegisterStatus(context, status)
        // Only a non-null, non-empty pushId is logged and sent as a "meizu" event. Otherwise
        // nothing happens beyond the parent's handling.
        status?.pushId?.let {
            if (it.length > 0) {
                //上传 pushid 等数据
                Logger.instance.log("CFPUSH", "魅族推送注册成功，" + "pushId:" + status.pushId)
                AnalysisManager.trackEvent(
                    "meizu", mapOf(
                        "pushId" to status.pushId
                    )
                )
            }
        }
    }
}
