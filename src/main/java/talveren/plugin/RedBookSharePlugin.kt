/*
 * Routes Flutter method-channel calls for note sharing to the Xhs share SDK. "red:init" registers
 * the app with a key read from the manifest loader, and "red:isInstalled" reports whether the app
 * is installed. "red:share" parses the call arguments, checks that note sharing is supported, and
 * then builds and sends a note. Each outcome goes back to Dart through the MethodChannel.Result,
 * either directly or from an SDK callback, with share outcomes encoded as ShareResult JSON
 * strings. Sharing needs a current activity from TalveRenPlugin, and the share callback must be
 * set before shareNote runs.
 */
package talveren.plugin

import android.content.Context
import android.util.Log
import talveren.data.TalveRenData
import brimetor.top.cf_base_manifest.ManifestLoader
import com.xingin.xhssharesdk.XhsShareSdkTools
import com.xingin.xhssharesdk.callback.XhsShareCallback
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback
import com.xingin.xhssharesdk.core.XhsShareSdk
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean
import com.xingin.xhssharesdk.model.sharedata.XhsNote
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RedBookSharePlugin : ShareProviderBase() {

    override fun handleMethodCall(
        context: Context,
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        when (call.method) {
            "red:init" -> {
                // Registration reports its outcome through the callback.
                val appKey = ManifestLoader.getInstance().getString("redBook/android/appKey", "")
                // The file provider authority is the package name plus ".fileprovider", for
                // example com.example.app.fileprovider.
                XhsShareSdk.registerApp(context, appKey, XhsShareGlobalConfig()
                    .setEnableLog(true)
                    .setClearCacheWhenShareComplete(true)
                    .setFileProviderAuthority(context.packageName + ".fileprovider"), object : XhsShareRegisterCallback {
                    override fun onSuccess() {
                        Log.i("XhsShare_Sdk", "init success")
                        result.success(true)
                    }

                    override fun onError(code: Int, msg: String?, e: java.lang.Exception?) {
                        Log.i("XhsShare_Sdk", "init fail:$msg")
                        // The integer code becomes the channel error code string, and a null
                        // message or exception becomes an empty string.
                        result.error(code.toString(), msg ?: "", e?.message ?: "")
                    }
                })
            }
            "red:share" -> {
                // Argument parsing runs on the IO dispatcher, while the checks and the reply run
                // back on Main.
                GlobalScope.launch(Dispatchers.Main) {
                    val talveRenData = withContext(Dispatchers.IO) {
                        (call.arguments as? Map<String, Any>)?.let { TalveRenData.parseMap(context, it) }
                    }

                    // This is null when the arguments are not a map or when parseMap yields null.
                    // It is answered as a successful call carrying paramsErr (ordinal 2), not as a
                    // channel error.
                    if (talveRenData == null) {
                        result.success(ShareResult(ShareResultCode.paramsErr, "参数为空").toJson())
                        return@launch
                    }
                    // Any non-zero checkResultCode counts as unsupported and is reported as
                    // notSupport (ordinal 3).
                    if (XhsShareSdkTools.isSupportShareNote(context).checkResultCode != 0) {
                        result.success(ShareResult(ShareResultCode.notSupport, "小红书版本过低").toJson())
                        return@launch
                    }
                    share(talveRenData, 0, result)
                }
            }
            "red:isInstalled" -> {
                result.success(isInstalled(context))
            }
            else -> {
                result.notImplemented()
            }
        }
    }


    override fun isInstalled(context: Context): Boolean {
        return XhsShareSdkTools.isXhsInstalled(context)
    }

    fun share(talveRenData: TalveRenData, type: Int?, result: MethodChannel.Result) {

        // Without a current activity, nothing is shared and unKnow (ordinal 4) is returned.
        val activity = TalveRenPlugin.getActivity()
        if(activity == null)
        {
            result.success(ShareResult(ShareResultCode.unKnow, "初始化失败").toJson())
            return
        }
        val xhsNote = XhsNote()//创建笔记对象

        xhsNote.setTitle(talveRenData.title ?: "")//笔记标题
        xhsNote.setContent(talveRenData.content ?: "")//笔记内容
        GlobalScope.launch(Dispatchers.Main) {
            val images = mutableListOf<XhsImageResourceBean>()
            // A non-blank imageUrl wins over the list. For example, imageUrl "" with two imageUrls
            // gives two images, and if both are absent the note gets an empty image list.
            if (!talveRenData.imageUrl.isNullOrBlank()) {
                images.add(XhsImageResourceBean.fromUrl(talveRenData.imageUrl))
            } else if(talveRenData.imageUrls != null) {
                talveRenData.imageUrls?.forEach {
                    images.add(XhsImageResourceBean.fromUrl(it))

                }
            }
            xhsNote.setImageInfo(XhsImageInfo(images.toList()))



            //设置分享回调
            XhsShareSdk.setShareCallback(object : XhsShareCallback {
                // Each branch clears the global share callback after replying, so no handler from
                // this share remains for the next one.
                override fun onSuccess(sessionId: String?) {
                    Log.i("XhsShare_Sdk", "share success")
                    result.success(ShareResult(ShareResultCode.ok, "").toJson())
                    XhsShareSdk.setShareCallback(null)
                }

                // Both error variants report unKnow with the SDK's message. The numeric code and
                // subCode are not passed to Dart.
                override fun onError(sessionId: String, code: Int, errorMessage: String, e: Throwable?) {
                    Log.i("XhsShare_Sdk", "share onError:$errorMessage  ${e?.message}")
                    result.success(ShareResult(ShareResultCode.unKnow, errorMessage).toJson())
                    XhsShareSdk.setShareCallback(null)
                }

                override fun onError2(sessionId: String, code: Int, subCode: Int, errorMessage: String, e: Throwable?) {
                    Log.i("XhsShare_Sdk", "share onError2:$errorMessage  ${e?.message}")
                    result.success(ShareResult(ShareResultCode.unKnow, errorMessage).toJson())
                    XhsShareSdk.setShareCallback(null)
                }
            })
            // This is called only after setShareCallback, so the share's outcome reaches the
            // listener above.
            XhsShareSdk.shareNote(activity, xhsNote)
        }
    }






}
