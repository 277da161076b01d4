/*
 * Connects the Flutter method channel "cf_wechat" to WechatManager. Attaching to the engine
 * creates the channel and routes its calls here, and detaching clears the handler. Only
 * "openMiniProgram" is handled; any other method name is reported as not implemented.
 */
package wechat.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class CfWechatPlugin: FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cf_wechat")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "openMiniProgram" -> {
                // Arguments of the wrong type become null and are passed on as empty strings, so
                // the call never throws. Dart receives WechatManager's Boolean, which is false
                // when the API was never initialised.
                val userName = call.argument<Any>("userName") as? String
                val path = call.argument<Any>("path") as? String
                result.success(WechatManager.openMiniProgram(userName ?: "", path ?: ""))
            }

            else -> result.notImplemented()
        }
    }
}
