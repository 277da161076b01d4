/*
 * Routes Flutter method-channel calls for QQ sharing to the Tencent share manager. The install
 * check and init answer at once. The two share calls parse their arguments off the main thread,
 * then pass the parsed data and a platform ordinal to shareWithScene. shareWithScene converts the
 * data, registers a one-shot listener on the manager and starts the share; the listener later
 * completes the channel result with the mapped outcome.
 */
package talveren.plugin

import android.content.Context
import listeners.StreamEventListener
import talveren.data.TalveRenData as ShareData
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import brimetor.top.cf_base_manifest.ManifestLoader
import errors.ErrorCode
import tencent.share.SharePlatform
import tencent.share.TencentShareManager

object TencentShareProvider : ShareProviderBase() {

    override fun handleMethodCall(
        context: Context,
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        when (call.method) {
            "tencent:isInstalled" -> {
                result.success(TencentShareManager.isQQInstalled(context))
            }
            "tencent:init" -> {
                val appId =
                    ManifestLoader.getInstance().getString("tencent/appId", "")
                TencentShareManager.initTencent(context, appId)
                result.success(true)
            }
            "tencent:circle_share" -> {
                GlobalScope.launch(Dispatchers.Main) {
                    // Parsing runs on the IO dispatcher and the coroutine resumes on Main to
                    // answer; the unchecked cast throws inside the coroutine if the arguments are
                    // not a map.
                    val data = withContext(Dispatchers.IO) {
                        ShareData.parseMap(context, call.arguments as Map<String, Any>)
                    }
                    // An empty parse is reported through success with paramsErr, so Dart receives
                    // a map in both outcomes.
                    if (data == null) {
                        result.success(ShareResult(ShareResultCode.paramsErr, "参数为空").toMap())
                        return@launch
                    }
                    // The enum ordinal is passed as an Int and mapped back to the SharePlatform
                    // constant inside shareWithScene.
                    shareWithScene(data, SharePlatform.QZone.ordinal, result)
                }
            }
            "tencent:chat_share" -> {
                GlobalScope.launch(Dispatchers.Main) {
                    val data = withContext(Dispatchers.IO) {
                        ShareData.parseMap(context, call.arguments as Map<String, Any>)
                    }
                    if (data == null) {
                        result.success(ShareResult(ShareResultCode.paramsErr, "参数为空").toMap())
                        return@launch
                    }
                    shareWithScene(data, SharePlatform.QChat.ordinal, result)
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    fun shareWithScene(
        talveRenData: ShareData,
        type: Int?,
        result: MethodChannel.Result
    ) {
        val shareContent = talveRenData.toShareContent()
        // first throws NoSuchElementException when type is null or matches no ordinal, before the
        // null checks below run.
        val platform =
            SharePlatform.values().first { it.ordinal == type }
        if (shareContent == null || TalveRenPlugin.getActivity() == null) {
            result.success(ShareResult(ShareResultCode.paramsErr, "参数异常").toMap())
            return
        }
        // Declared first as a nullable var so the object body can refer to itself when
        // unregistering.
        var listener: StreamEventListener? = null
        // The listener reports the first result and then unregisters itself
        listener = object : StreamEventListener {
            override fun onStreamReset(errorCode: ErrorCode) {
                // The error code is matched to a ShareResultCode by ordinal, so code 0 gives the
                // first constant; any code with no match falls back to unKnow.
                val resultCode =
                    kotlin.runCatching { ShareResultCode.values().first { it.ordinal == errorCode.code } }
                        .getOrDefault(ShareResultCode.unKnow)
                result.success(ShareResult(resultCode, errorCode.message).toMap())
                listener?.let { TencentShareManager.removeCallback(it) }
                listener = null
            }

            // Errors from this callback are ignored; only onStreamReset completes the result.
            override fun onStreamError(errorCode: ErrorCode) = Unit
        }
        // Registered before the share starts so an early reset is not missed.
        TencentShareManager.addCallback(listener!!)
        TencentShareManager.share(TalveRenPlugin.getActivity()!!, shareContent, platform)
    }
}
