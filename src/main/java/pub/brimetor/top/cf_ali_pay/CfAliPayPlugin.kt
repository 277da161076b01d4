/*
 * Flutter plugin that serves "pay:pay" and "pay:isInstalled" on the "cf_ali_pay" channel and
 * passes the work to AliPayManager. It tracks the current Activity through the ActivityAware
 * callbacks. Calls made while no Activity is attached get a failure map and never reach the
 * manager. After a config-change reattach, resume events are forwarded so that AliPayManager can
 * give up on a payment that is still pending.
 */
package pub.brimetor.top.cf_ali_pay

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import payment.PluginLog
import payment.PayState as PayResult

class CfAliPayPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    companion object

    /**
     * Assigned in onAttachedToEngine; onDetachedFromEngine would throw if it ran before that.
     */
    private lateinit var channel: MethodChannel

    private var activity: Activity? = null

    /**
     * Copies the property into a local so the null check and the use see the same value. Because
     * the function is inline, activityAction runs with the Activity as its receiver.
     */
    private inline fun runOn(
        activityAction: Activity.() -> Unit,
        emptyAction: () -> Unit,
    ) {
        val activity = activity
        if (activity != null) {
            activityAction(activity)
        } else {
            emptyAction.invoke()
        }
    }

    /**
     * Only stores the activity; no resume observer is added here, only in
     * onReattachedToActivityForConfigChanges.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        PluginLog.log("CfAliPayPlugin onAttachedToActivity")
        this.activity = binding.activity
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cf_ali_pay")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromActivity() {
        this.activity = null
    }

    /**
     * Cleared so that no call uses the Activity being recreated until the reattach callback
     * supplies the new one.
     */
    override fun onDetachedFromActivityForConfigChanges() {

        this.activity = null

        PluginLog.log("CfAliPayPlugin onDetachedFromActivityForConfigChanges")
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

        PluginLog.log("CfAliPayPlugin onDetachedFromEngine")

        this.activity = null

        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "pay:pay" -> runOn({
                AliPayManager.pay(
                    this,
                    call,
                    result
                )
            }) {
                // The reply uses error code "error", with the PayResult map as the error details.
                result.error(
                    "error",
                    "activity is not attach",
                    PayResult(false, message = "activity is not attach").toMap()
                )

                PluginLog.log("CfAliPayPlugin mContext is null")
            }

            "pay:isInstalled" -> runOn({
                result.success(
                    AliPayManager.isInstalled(this)
                )
            }) {
                // This branch replies success with a map where the other branch replies with a
                // Boolean, so the Dart side can receive either type.
                result.success(
                    PayResult(false, message = "activity is not attach").toMap()
                )

                PluginLog.log("CfAliPayPlugin mContext is null")
            }

            else -> result.notImplemented()
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

        this.activity = binding.activity

        PluginLog.log("CfAliPayPlugin onReattachedToActivityForConfigChanges")

        val lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding)

        // On each ON_RESUME, AliPayManager answers any payment that is still pending as unknown,
        // which stops the Flutter call from waiting when the SDK result never arrives.
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                PluginLog.log("CfAliPayPlugin onActivityResume")
                AliPayManager.onActivityResume()
            }
        })
    }
}
