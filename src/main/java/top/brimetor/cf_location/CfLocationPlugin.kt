package top.brimetor.cf_location

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CfLocationPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ILocationListener {
    // The MethodChannel that will the communication between Flutter and native Android
    //
    // This local reference serves to register the plugin with the Flutter Engine and unregister it
    // when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cf_location")
        channel.setMethodCallHandler(this)

        CFLocationHelper.init(flutterPluginBinding.applicationContext, this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        if (call.method == CFLocationHelper.KEY_START_LOCAION) {
            val data = call.arguments as Map<*, *>?

            // 未传参数时默认开启过滤
            val withFilter = if (data != null) data["withFilter"] as Boolean? ?: false else true

            CFLocationHelper.startLocation(withFilter)
            // Always replies 1; the -1 from startLocation for missing permission is not passed
            // back.
            result.success(1)
        } else if (call.method == CFLocationHelper.KEY_STOP_LOCAION) {
            CFLocationHelper.stopLocation()
            result.success(1)
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Location updates stop with the engine; a new engine's Dart starts them again.
        channel.setMethodCallHandler(null)
        CFLocationHelper.stopLocation()
    }

    override fun onLocationUpdate(location: CFLocation) {
        // Only lat and lng reach Flutter; time and type are not sent.
        val data = HashMap<String, Any>().also {
            it["lat"] = location.lat
            it["lng"] = location.lng
        }

        channel.invokeMethod(CFLocationHelper.CALLBACK_METHOD_LOCATION, data)
    }
}
