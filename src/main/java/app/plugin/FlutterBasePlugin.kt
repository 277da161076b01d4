/*
 * Bridges the Flutter method channel "fplugin.base/channel" to native handlers. Calls whose method
 * name starts with "push:", "widgetkit:", "permission:" or "path:" (any case) are passed whole to
 * the matching handler, and every other call is matched by exact name in the when block or
 * answered as not implemented. The activity binding is held only between activity attach and
 * detach, so the push and permission handlers can receive a null activity. Engine attach creates
 * the channel and registers lifecycle callbacks on the application, and engine detach undoes both.
 */
package app.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import permission.PermissionHandler
import widgetkit.WidgetKit
import path.PathHandler
import usage.AppUsage
import usage.LifecycleCallbacks
import privacy.PrivacyPolicy
import push.PushHandler
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import android.content.Intent
import android.net.Uri
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class FlutterBasePlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
    PluginRegistry.ActivityResultListener {
    /**
     * Set only in onAttachedToEngine; onDetachedFromEngine reads it, so calling that first would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var channel : MethodChannel
    private var activityBinding: ActivityPluginBinding? = null
    private var lifecycleCallbacks: LifecycleCallbacks? = null
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "fplugin.base/channel")
        channel.setMethodCallHandler(this)
        // The callbacks get the same channel and are registered on the application instance, so
        // they see lifecycle events of every activity in the app, not only the attached one.
        lifecycleCallbacks = LifecycleCallbacks.factory.create(channel)
        appcore.AppApplication.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val method = call.method
        // Prefix checks run before the exact-name match, so a name such as "PUSH:open" never
        // reaches the when block.
        if (method.startsWith("push:", ignoreCase = true)) {
            PushHandler.handle(activityBinding?.activity, call, result)
            return
        }
        if (method.startsWith("widgetkit:", ignoreCase = true)) {
            WidgetKit.handle(call, result)
            return
        }
        if (method.startsWith("permission:", ignoreCase = true)) {
            PermissionHandler.handle(activityBinding?.activity, call, result)
            return
        }
        if (method.startsWith("path:", ignoreCase = true)) {
            PathHandler.handle(call, result)
            return
        }

        when (method) {
            "app_use_duration" -> result.success(
                AppUsage.duration(),
            )
            "initOK" -> {
                PrivacyPolicy.init(appcore.AppApplication.getInstance())

                result.success(true)
            }
            "isAgreePrivacy" -> result.success(PrivacyPolicy.isAgreed())
            "agreePrivacy" -> {
                PrivacyPolicy.agree()
                result.success(PrivacyPolicy.isAgreed())
            }
            "updateOAIDCert" ->{
              // A null or blank argument leaves the config unchanged, but the call still reports
              // true.
              val cert = call.arguments<String>()
                if (!cert.isNullOrBlank()){
                    appcore.AppConfig.setOaidCert(cert)
                }
                result.success(true)
            }
            "joinGroup" -> {
                // Any non-String argument, including null, answers false without starting
                // anything.
                val id = call.arguments
                if (id !is String){
                    result.success(false)
                    return
                }
                // The intent carries only the parsed URI; the new-task flag is needed because it
                // is started from the application context rather than from an activity.
                val intent = Intent()
                try {
                    intent.data = Uri.parse(id)
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                 appcore.AppApplication.getInstance().startActivity(intent)
                    result.success(true)
                }catch (cause: Exception){
                    result.success(false)
                }
            }
            else -> result.notImplemented()
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
        binding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Removing the listener before the binding is dropped keeps it registered on at most the
        // current binding, because reattach adds it again.
        activityBinding?.removeActivityResultListener(this)
        activityBinding = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityBinding = binding
        binding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivity() {
        activityBinding?.removeActivityResultListener(this)
        activityBinding = null
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        appcore.AppApplication.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * The returned value says whether PermissionHandler consumed the result; false lets other
     * listeners on the binding handle it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return PermissionHandler.handleActivityResult(requestCode, resultCode, data)
    }
}
