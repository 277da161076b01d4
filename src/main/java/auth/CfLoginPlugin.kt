/*
 * A Flutter plugin that opens the cf_login channel when attached and forwards every call, together
 * with its result, to one AuthPlugin instance.
 */
package auth

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/** Channel `cf_login`: every call goes to AuthPlugin. */
class CfLoginPlugin : FlutterPlugin {
    private lateinit var channel: MethodChannel
    private val auth = AuthPlugin()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "cf_login")
        channel.setMethodCallHandler { call, result -> auth.handleMethodCall(call, result) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler on detach stops calls from reaching AuthPlugin.
        channel.setMethodCallHandler(null)
    }
}
