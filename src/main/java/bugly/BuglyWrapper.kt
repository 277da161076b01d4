/*
 * Wraps Bugly's CrashReport behind three calls, each logged under the Bugly tag first. init builds
 * a UserStrategy with the given device id and the build's model before starting reporting;
 * setUserId and postFlutterException pass their values straight on to CrashReport.
 */
package bugly

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.tencent.bugly.crashreport.CrashReport

object BuglyWrapper {

    fun init(context: Context, appId:String, deviceId:String, debugMode: Boolean) {
        val strategy = CrashReport.UserStrategy(context)
        strategy.deviceID = deviceId
        strategy.deviceModel = Build.MODEL
        Log.i("Bugly", "init bugly with appId:$appId debugMode:$debugMode device:$deviceId")
        CrashReport.initCrashReport(context, appId, debugMode, strategy)
    }

    fun setUserId(userId: String) {
        Log.i("Bugly", "try set crash report userId:$userId")
        CrashReport.setUserId(userId)
    }

    fun postFlutterException(crashTitle: String?, crashDetail: String?) {
        // An empty detail is dropped just like a null one, even when a title is present, and
        // nothing is logged for it.
        if (TextUtils.isEmpty(crashDetail)) {
            return
        }
        Log.i("Bugly", "上报 flutter 异常: crashTitle:$crashTitle \ncrashDetail:$crashDetail")
        CrashReport.postException(8, "flutter exception", crashTitle, crashDetail, null)
    }

}
