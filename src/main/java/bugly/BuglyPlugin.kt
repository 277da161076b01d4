package bugly

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** BuglyPlugin */
class BuglyPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private var channel : MethodChannel? = null
  /**
   * Set in onAttachedToEngine; reading it before then throws.
   */
  private lateinit var mContext: Context

  private fun printIndexedValue() {
    // Reading index 1 of this empty list always throws IndexOutOfBoundsException, so println is
    // never reached.
    val aList: List<Float> = emptyList()

    var intValue: Int = aList.get(1).toInt()

    println(intValue)
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    mContext = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cf_bugly")
    channel?.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "bugly:init") {
      // These casts throw if the arguments are not a map or a key is missing or of another type,
      // and no result is sent.
      val data = call.arguments as Map<*, *>
      BuglyWrapper.init(mContext, data["appId"] as String, data["deviceId"] as String, data["debugMode"] as Boolean)
      result.success(true)
    } else if (call.method == "bugly:setUserId") {
      val data = call.arguments as Map<*, *>
      BuglyWrapper.setUserId(data["userId"] as String)
      result.success(true)
    } else if (call.method == "bugly:submitFlutterException") {
      val data = call.arguments as Map<*, *>
      // A missing detail is passed as null, which BuglyWrapper drops.
      BuglyWrapper.postFlutterException(data["crash_message"].toString(), data["crash_detail"]?.toString())
      result.success(true)
    } else if (call.method == "bugly:fakeItemCrash") {
      printIndexedValue()
      result.notImplemented()
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel?.setMethodCallHandler(null)
    // Clearing the reference lets a later onAttachedToEngine create a fresh channel.
    channel = null
  }
}
