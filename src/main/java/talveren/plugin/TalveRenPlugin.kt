/*
 * Registers a Flutter method channel named cf_share and passes each call, with the application
 * context saved at engine attach, to a share provider chosen by a substring of the method name.
 * The activity lifecycle callbacks keep a companion-held Activity current, which providers read
 * through getActivity. onAttachedToEngine must run before any call, since it sets both the channel
 * and the context.
 */
package talveren.plugin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import share.DouyinProvider

class TalveRenPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {

  private lateinit var channel : MethodChannel

  private lateinit var mContext: Context

    companion object{
        /**
         * Kept in the companion, so every plugin instance shares it; it is null before the first
         * activity attach and after onDetachedFromActivity.
         */
        @SuppressLint("StaticFieldLeak")
        private var activity: Activity? = null

        fun getActivity(): Activity? {
            return activity
        }
    }


  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cf_share")
    channel.setMethodCallHandler(this)
    mContext=flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else{
        // The checks run in order with contains, so the first matching substring wins: a name
        // holding both "red" and "wechat" goes to RedBookSharePlugin, and a name matching none
        // gets notImplemented.
        if(call.method.contains("red")){
            RedBookSharePlugin.handleMethodCall(mContext,call, result)
        }else if(call.method.contains("tencent")){
            TencentShareProvider.handleMethodCall(mContext,call, result)
        }else if(call.method.contains("wechat")){
            WechatProvider.handleMethodCall(mContext,call, result)
        }else if(call.method.contains("douyin")){
            DouyinProvider.handleMethodCall(mContext,call, result)
          }else{
            result.notImplemented()
          }
    }

  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is cleared; mContext and the stored activity stay as they are.
    channel.setMethodCallHandler(null)
  }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity= binding.activity
    }

    /**
     * A config change keeps the stored activity until the new one is attached.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity= binding.activity
    }

    override fun onDetachedFromActivity() {
        activity=null
    }
}
