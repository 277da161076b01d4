/*
 * Serves the cf_wechat_pay method channel and holds the application context from engine attach to
 * engine detach. pay:pay and pay:isInstalled go through whenContextReady, which hands the context
 * to PayHelper when it is set and otherwise answers with an error; other methods get
 * notImplemented. Attaching to an activity only adds an observer that logs each resume, and the
 * other activity callbacks do nothing.
 */
package pub.brimetor.top.cf_wechat_pay

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import wechat.Logger
import wechat.PayHelper
import payment.PayState

/** CfWechatPayPlugin */
class CfWechatPayPlugin: FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  /**
   * Non-null only between onAttachedToEngine and onDetachedFromEngine; while it is null, each
   * request takes its error branch.
   */
  private var mContext: Context? = null

  fun whenContextReady(notNull: (context: Context) -> Unit, onNull: () -> Unit) {
    // The elvis branch runs only when mContext is null, because notNull returns Unit and so let
    // never yields null.
    mContext?.let {
      notNull(it)
    } ?: onNull()
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    val actLife: Lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding)
    actLife.addObserver(object : LifecycleObserver {
      @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
      fun onResume() {
        Logger.log("Activity onResume...")
      }
    })
  }
  override fun onDetachedFromActivityForConfigChanges() {}

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}

  override fun onDetachedFromActivity() {}

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    mContext = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cf_wechat_pay")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "pay:pay") {
      whenContextReady({
        PayHelper.pay(it, call, result)
      }, {
        // The error details are a failed PayState in its toMap form, the same form
        // AliPayResultCallback sends on success.
        result.error("error", "activity is not attach", PayState(false, -100000, "activity is not attach").toMap())
        Logger.log("CfAliPayPlugin mContext is null")
      })
    } else if (call.method == "pay:isInstalled") {
      whenContextReady({
        result.success(PayHelper.isInstalled(it))
      }, {
        result.error("context is null", "", false)
      })

    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    mContext = null
    // channel is lateinit, so this line throws if onAttachedToEngine has not run first.
    channel.setMethodCallHandler(null)
  }

  companion object
}
