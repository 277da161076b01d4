/*
 * Flutter plugin entry point that registers the map view factory, answers a single method call,
 * and tracks the current activity lifecycle. It passes itself to the factory as the lifecycle
 * getter, so each map view reads whichever lifecycle is stored when that view is built.
 */
package top.brimetor.cf_mapview

import android.content.Context
import android.os.Build
import androidx.lifecycle.Lifecycle
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CfMapviewPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
    IActivityLifecycleGetter {
    private lateinit var channel: MethodChannel
    private lateinit var mContext: Context
    private var mLifecycle: Lifecycle? = null
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        CFMapViewFactory.register(flutterPluginBinding, this)
        mContext = flutterPluginBinding.getApplicationContext()
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cf_mapview")
        channel.setMethodCallHandler(this)
    }

    override fun getLifeCycle(): Lifecycle? {
        return mLifecycle
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Set on attach and reattach and cleared on both detach paths; a view created while it is
        // null gets no lifecycle observer.
        mLifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding)
    }

    override fun onDetachedFromActivity() {
        mLifecycle = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Only getPlatformVersion is answered, with a string such as "Android 13"; every other
        // method reports not implemented.
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }
}
