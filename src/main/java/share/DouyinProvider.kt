package share

import android.content.Context
import android.content.Intent
import android.net.Uri
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import talveren.data.TalveRenData
import talveren.plugin.ShareProviderBase
import talveren.plugin.ShareResult
import talveren.plugin.ShareResultCode

/**
 * `douyin:*` on `cf_share`: whether Douyin is installed, and a share, handed to Douyin as Android
 * shares to an app without its SDK (none is built in): an ACTION_SEND to Douyin's package with the
 * image that the share names, or else its text.
 */
object DouyinProvider : ShareProviderBase() {
    private const val PACKAGE = "com.ss.android.ugc.aweme"

    override fun handleMethodCall(context: Context, call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "douyin:init" -> result.success(true)
            "douyin:isInstalled" -> result.success(isInstalled(context))
            "douyin:share" -> {
                if (!isInstalled(context)) {
                    result.success(ShareResult(ShareResultCode.notInstall, "未安装抖音").toJson())
                    return
                }
                @Suppress("UNCHECKED_CAST")
                val data = (call.arguments as? Map<String, Any>)?.let { TalveRenData.parseMap(context, it) }
                if (data == null) {
                    result.success(ShareResult(ShareResultCode.paramsErr, "参数为空").toJson())
                    return
                }
                // As the Xiaohongshu share reads it: a non-blank imageUrl, else the first of imageUrls.
                val image = data.imageUrl?.takeIf { it.isNotBlank() } ?: data.imageUrls?.firstOrNull()
                val intent = Intent(Intent.ACTION_SEND).setPackage(PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (image.isNullOrBlank()) {
                    intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                        listOf(data.title, data.content, data.webpageUrl).filterNot { it.isNullOrEmpty() }.joinToString("\n"))
                } else {
                    intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(image))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                context.startActivity(intent)
                result.success(ShareResult(ShareResultCode.ok, "").toJson())
            }
            else -> result.notImplemented()
        }
    }

    override fun isInstalled(context: Context): Boolean =
        runCatching { context.packageManager.getPackageInfo(PACKAGE, 0) }.isSuccess
}
