/*
 * Connects the Flutter side to CosAuditor. It registers a method channel, forwards three upload
 * method names to the matching CosAuditor check, and keeps CosAuditor's context in step with the
 * activity lifecycle. Checks only reach the service while an activity is attached; before the
 * first attach and after a final detach they answer an error.
 */
package valderia

import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** CfUploadPlugin */
class CfUploadPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    companion object {



    }

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Log.d("myth", "xxx=>onAttachedToEngine: ")
        // The Dart side must open a channel with this same name for its calls to reach
        // onMethodCall.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "valderia")
        channel.setMethodCallHandler(this)

    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // CosAuditor holds this activity only weakly, so it stays usable only as long as the
        // activity lives.
        CosAuditor.init(binding.activity)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        CosAuditor.init(binding.activity)
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    /**
     * Config-change detach does not release; the new activity replaces it at reattach. After
     * this, checks build no service until the next attach.
     */
    override fun onDetachedFromActivity() {
        CosAuditor.release()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Each branch passes the raw arguments and the channel Result on; names not listed get
        // notImplemented.
        when (call.method) {
            "upload:check_txt" -> CosAuditor.checkText(call.arguments, result)
            "upload:start_check_batch" -> CosAuditor.checkImageBatch(call.arguments, result)
            "upload:start_check" -> CosAuditor.checkImage(call.arguments, result)
            else -> result.notImplemented()
        }
    }
}
