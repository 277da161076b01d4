/*
 * Bridges the "cf_tencent" method channel and the host activity to TencentShareManager. Attaching
 * to the engine sets up the channel and keeps the application context that initQQ uses. The
 * activity attach, detach and config-change hooks keep one activity-result registration on the
 * current binding, and onActivityResult forwards each result to the manager. onActivityStarted
 * cancels pending manager work when the started activity is the bound one.
 */
package tencent.share

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class QqFlutterPlugin : FlutterPlugin,
    MethodChannel.MethodCallHandler,
    ActivityAware,
    Application.ActivityLifecycleCallbacks,
    PluginRegistry.ActivityResultListener {

    private lateinit var channel: MethodChannel
    private lateinit var context: Context

    // 关键：保存 binding，用于注册/移除监听
    private var activityBinding: ActivityPluginBinding? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cf_tencent")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${android.os.Build.VERSION.RELEASE}")
            "initQQ" -> {
                // The channel argument must be the bare appId String, because any other type
                // throws ClassCastException before result is answered. After an instance exists,
                // initTencent ignores repeat calls.
                TencentShareManager.initTencent(context, call.arguments as String)
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding

        // Flutter 官方：要让插件接收 activity result，需要在 binding 上 addActivityResultListener
        binding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivity() {
        // Removal uses the stored binding because onDetachedFromActivity receives none. Setting it
        // to null also makes the comparison in onActivityStarted fail until the next attach.
        activityBinding?.removeActivityResultListener(this)
        activityBinding = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // 配置变化会重绑到新的 activity，旧监听要移除，新监听要添加
        activityBinding?.removeActivityResultListener(this)
        activityBinding = binding
        binding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activityBinding?.removeActivityResultListener(this)
        activityBinding = null
    }

    // ===== ActivityResultListener =====
    // onActivityResult 会被 Flutter 在收到系统 onActivityResult 后回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?): Boolean {
        // 透传给管理类做 Tencent.onActivityResultData
        return TencentShareManager.onActivityResult(requestCode, resultCode, data)
    }
    // ===== ActivityLifecycleCallbacks =====
    // 这部分属于 Application.ActivityLifecycleCallbacks，不是 Flutter 文档里的 Activity lifecycle listener。

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        // While detached, activityBinding?.activity is null, so no started activity matches. When
        // the bound activity starts again, cancelPending cancels and clears both pending
        // listeners, so a later onActivityResult returns false.
        if (activity == activityBinding?.activity) {
            TencentShareManager.cancelPending()
        }
    }
    override fun onActivityResumed(activity: Activity) {
    }
    override fun onActivityPaused(activity: Activity) {
    }
    override fun onActivityStopped(activity: Activity) {
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
    }
}
