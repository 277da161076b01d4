/*
 * Initializes MMKV once, when the companion is first used, with the Application found reflectively
 * through ActivityThread, and opens stores by ID in multi-process mode. As a Flutter plugin, it
 * registers on the cf_base_mmkv method channel and answers only filesDir, returning the
 * application's files directory path. Any other method gets notImplemented. The context for that
 * call comes from the engine binding, so onMethodCall relies on onAttachedToEngine having run
 * first.
 */
package app.mmkv

import android.content.Context
import com.tencent.mmkv.MMKV
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MmkvPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {

    private lateinit var context: Context
    private lateinit var channel: MethodChannel

    companion object {
        init {
            val context by lazy(ContextGetter)
            // A null Application makes require throw here, which fails class initialization, so
            // neither open method can then be used.
            require(context != null) { "Failed to get Application Context. Ensure Android environment is initialized" }
            MMKV.initialize(context!!)
        }

        fun openMmkvWithOptions(mmapId: String, multiProcess: Boolean?): MMKV {
            return openMmkv(mmapId)
        }

        fun openMmkv(mmapId: String): MMKV {
            return MMKV.mmkvWithID(mmapId, MMKV.MULTI_PROCESS_MODE)
        }

    }

    // Looks up the current Application through ActivityThread; null when that fails
    private object ContextGetter : () -> Context? {
        override fun invoke(): Context? {
            return try {
                Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null) as Context
            } catch (_: Throwable) {
                null
            }
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cf_base_mmkv")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "filesDir") {
            result.success(context.filesDir.absolutePath)
        } else {
            result.notImplemented()
        }
    }
}
