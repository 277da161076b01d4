/*
 * Handles wechat: channel calls: checking installation, initialising WechatManager with an app id
 * read from the manifest loader, and sharing to chat or moments. Share calls parse the argument
 * map into share data, then hand it to share, which needs the activity held by TalveRenPlugin.
 * share registers a one-shot ShareCallback and answers Flutter only when that callback fires.
 */
package talveren.plugin

import android.content.Context
import wechat.callback.ShareCallback
import talveren.data.TalveRenData as ShareData
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import brimetor.top.cf_base_manifest.ManifestLoader
import wechat.model.ShareResponse
import wechat.plugin.SharePlatform
import wechat.plugin.WechatManager

object WechatProvider : ShareProviderBase() {
    override fun handleMethodCall(
        context: Context,
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        when {
            call.method == "wechat:isInstalled" -> {
                result.success(WechatManager.isAppInstalled(context))
            }

            call.method == "wechat:init" -> {
                val appId =
                    ManifestLoader.getInstance().getString("wechat/android/appId", "")
                // The reply is true whenever init returns without throwing.
                WechatManager.init(context, appId)
                result.success(true)
            }

            call.method == "wechat:circle_share" -> {
                GlobalScope.launch(Dispatchers.Main) {
                    var talveRenData: ShareData? = null
                    // Parsing runs on the IO dispatcher, and the share and each reply follow on
                    // the main dispatcher, where Flutter expects results to be answered.
                    withContext(Dispatchers.IO) {
                        talveRenData = ShareData.parseMap(context, call.arguments as Map<String, Any>)
                    }
                    talveRenData?.let {
                        share(it, SharePlatform.WechatCircle.ordinal, result)
                    } ?: run {
                        result.success(
                            ShareResult(ShareResultCode.paramsErr, "参数为空").toJson()
                        )

                    }
                }
            }

            call.method == "wechat:chat_share" -> {
                GlobalScope.launch(Dispatchers.Main) {
                    var talveRenData: ShareData? = null
                    withContext(Dispatchers.IO) {
                        val args= call.arguments as Map<String, Any>
                        val type =args["type"] as? Int
                        // The third parseMap argument is 85% of a base picked by type. Type 3
                        // gives (100 * 0.85).toInt() = 85. Any other or missing type gives 27,
                        // because toInt drops the fraction of 27.2.
                        val size = if (type == 3) {
                            100
                        } else {
                            32
                        }
                        val newSize = (size * 0.85).toInt()
                        talveRenData = ShareData.parseMap(context, args, newSize)
                    }
                    talveRenData?.let {
                        share(it, SharePlatform.Wechat.ordinal, result)
                    } ?: run {
                        result.success(
                            ShareResult(ShareResultCode.paramsErr, "参数为空").toJson()
                        )
                    }
                }
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    fun share(talveRenData: ShareData, type: Int?, result: MethodChannel.Result) {
        val data = talveRenData.getShareData()
        // type is matched against enum ordinals; both callers pass a SharePlatform ordinal, so a
        // match exists for them.
        val platform = SharePlatform.values().first { it.ordinal == type }
        if (data != null && TalveRenPlugin.getActivity() != null) {
            // Removes itself from the manager once a result has been delivered
            var callback: ShareCallback? = null
            // The variable is declared before assignment so the object can reach itself through
            // it; nulling it after removal makes a later delivery skip removeCallback.
            callback = object : ShareCallback {
                override fun onShareResult(response: ShareResponse) {
                    // A response code outside the enum's ordinals makes first throw, and
                    // runCatching turns that into unKnow.
                    val resultCode =
                        runCatching { ShareResultCode.values().first { it.ordinal == response.code } }
                            .getOrDefault(ShareResultCode.unKnow)
                    result.success(
                        ShareResult(
                            resultCode,
                            response.message
                        ).toJson()
                    )
                    callback?.let { WechatManager.removeCallback(it) }
                    callback = null
                }
            }
            // It is registered before share is invoked, so a response that arrives while share
            // runs already finds it.
            WechatManager.addCallback(callback!!)
            WechatManager.share(TalveRenPlugin.getActivity()!!, data, platform)
        } else {
            // Missing share data or no attached activity answers at once with paramsErr.
            result.success(
                ShareResult(ShareResultCode.paramsErr, "参数异常").toJson()
            )
        }
    }
}
