package share

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import talveren.plugin.ShareProviderBase
import talveren.plugin.ShareResult
import talveren.plugin.ShareResultCode

/**
 * `douyin:*` on `cf_share`: whether Douyin is installed, and a share, which this app can only
 * answer: notInstall without Douyin, notSupport with it (no Douyin SDK is built in).
 */
object DouyinProvider : ShareProviderBase() {
    override fun handleMethodCall(context: Context, call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "douyin:init" -> result.success(true)
            "douyin:isInstalled" -> result.success(isInstalled(context))
            "douyin:share" -> result.success(
                if (isInstalled(context)) ShareResult(ShareResultCode.notSupport, "不支持抖音分享").toJson()
                else ShareResult(ShareResultCode.notInstall, "未安装抖音").toJson()
            )
            else -> result.notImplemented()
        }
    }

    override fun isInstalled(context: Context): Boolean =
        runCatching { context.packageManager.getPackageInfo("com.ss.android.ugc.aweme", 0) }.isSuccess
}
