/*
 * Serves two Flutter method channels, common and track, for an Android activity, and lets native
 * code call Flutter back over the same channels. attach keeps a weak reference to the activity,
 * registers handleCommon and handleTrack as the call handlers and initialises SensorUtil. detach
 * drops the reference and both channels. The common handler covers picture-in-picture, sensor
 * start and stop, toasts, settings and component launches, and an install-permission check whose
 * result waits in pendingResult. The track handler sets the LocationMonitor mode from the stored
 * locate setting, starts a location upload and reports location permission.
 */
package app.plugin2

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Rational
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import toast.ToastHelper
import app.log.Logger
import brimetor.top.cf_contin_loca.LocationMonitor
import com.calnovex.heizai.model.LocateMode
import com.calnovex.heizai.service.location.TrackUploadService
import com.calnovex.heizai.service.map.utils.SensorUtil
import com.calnovex.heizai.utils.AuthStore
import com.calnovex.heizai.utils.LocationPermissionUtil
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference
import location.LocationMode

/**
 * 通用/辅助原生插件 (MethodChannel: app.heizai/common & app.heizai/track)
 *
 * 主要处理：画中画模式 (PIP)、传感器感应 (Sensor)、外部系统跳转、
 * 位置追踪模式托管以及向 Flutter 端发起方法调用。
 */
object CommonPlugin {
    private var trackChannel: MethodChannel? = null
    private var commonChannel: MethodChannel? = null
    /**
     * Held weakly so that the singleton does not keep the activity alive. Branches that read it
     * return without replying once detach has cleared it.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Holds the result of the install-permission check that waits for the grant; completePending
     * answers it.
     */
    private var pendingResult: MethodChannel.Result? = null

    /**
     * The activity parameter is the one captured in attach, so branches that use it keep working
     * after detach. Branches that use activityRef do not.
     */
    fun handleCommon(activity: Activity, call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "common:enter_picture_mode" -> {
                // From API 26 the window gets an aspect ratio of 480:1070 and a source hint of
                // 240x535, which is the same ratio at half size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.enterPictureInPictureMode(
                        PictureInPictureParams.Builder()
                            .setAspectRatio(Rational(480, 1070))
                            .setSourceRectHint(Rect(0, 0, 240, 535))
                            .build()
                    )
                    result.success(true)
                } else {
                    // Before API 26 the call without parameters is used, with the platform's
                    // default window settings.
                    activity.enterPictureInPictureMode()
                    result.success(true)
                }
            }

            "sensor:start" -> {
                // The sensor, toast, jump and location-settings branches send nothing on result.
                SensorUtil.startListen()
            }

            "sensor:stop" -> {
                SensorUtil.stopListen()
            }

            "common:is_picture_mode" -> {
                // Only API levels above N (24) query the activity. Older ones always report false.
                val isPip = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    activity.isInPictureInPictureMode
                } else {
                    false
                }
                result.success(isPip)
            }

            "toast:event" -> {
                // The argument must be a String; any other type throws ClassCastException.
                val message = call.arguments as String
                ToastHelper.showToast(activity, message)
            }

            "permission:system_jump" -> {
                val ctx = activityRef?.get() ?: return
                val args = call.arguments as Map<*, *>
                // An action key wins over pkg and cls. A missing uri becomes an empty string,
                // which startIntentAction skips as blank. If neither form is present, nothing is
                // launched.
                if (args.containsKey("action")) {
                    val uri = if (args.containsKey("uri")) args["uri"] as String else ""
                    val action = args["action"] as String
                    startIntentAction(ctx, action, uri)
                } else if (args.containsKey("pkg") && args.containsKey("cls")) {
                    val pkg = args["pkg"] as String
                    val cls = args["cls"] as String
                    startComponent(ctx, pkg, cls)
                }
            }

            "permission:check:install_app" -> {
                val act = activityRef?.get() ?: return
                // Stored before the check so the answer can arrive later through completePending.
                // A second request made before then replaces the first result.
                pendingResult = result
                checkInstallPermission(act)
            }

            "permission:location_source_settings" -> {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                activity.startActivity(intent)
            }
        }
    }

    private fun handleTrack(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "track:update" -> {
                // Any stored locate setting other than NONE's key switches monitoring to Always,
                // and NONE gives NoLoc.
                if (AuthStore.getLocationSet() != LocateMode.NONE.key) {
                    LocationMonitor.getInstance().setLocationMode(LocationMode.Always)
                } else {
                    LocationMonitor.getInstance().setLocationMode(LocationMode.NoLoc)
                }
                result.success(true)
            }

            "track:upload_cu_loc" -> {
                TrackUploadService.uploadCurrentLocation()
                result.success(true)
            }

            "track:is_enable_accuracy_location" -> {
                val act = activityRef?.get() ?: return
                val enabled = LocationPermissionUtil.hasLocationPermission(act)
                result.success(enabled)
            }
        }
    }

    private fun checkInstallPermission(activity: Activity) {
        try {
            val permission = "com.android.permission.GET_INSTALLED_APPS"
            val info = activity.applicationContext.packageManager
                .getPermissionInfo(permission, 0)
            // The check acts only when the package com.lbe.security.miui defines the permission.
            // For any other owner, pendingResult stays set and unanswered.
            if (info != null && info.packageName == "com.lbe.security.miui") {
                if (ContextCompat.checkSelfPermission(
                        activity.applicationContext,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // The request is made with code 1542, and the stored result stays pending for
                    // completePending.
                    ActivityCompat.requestPermissions(activity, arrayOf(permission), 1542)
                } else {
                    // Already granted, so true is sent at once, but pendingResult is not cleared
                    // here.
                    pendingResult?.success(true)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A permission that is not defined throws NameNotFoundException: nothing restricts the
            // app list, so the check answers true.
            e.printStackTrace()
            completePending(true)
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start work from any Context, and blank data leaves the
     * intent without a URI.
     */
    private fun startIntentAction(context: Context, action: String, data: String) {
        val intent = Intent(action)
        if (data.isNotBlank()) {
            intent.data = Uri.parse(data)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * When the explicit component cannot be started, the failure is logged and the general
     * Settings screen opens instead. That fallback intent carries no NEW_TASK flag.
     */
    private fun startComponent(context: Context, pkg: String, cls: String) {
        try {
            val intent = Intent()
            intent.component = ComponentName(pkg, cls)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.getInstance().log("跳转失败:$pkg--$cls--${e.message}")
            val intent = Intent(Settings.ACTION_SETTINGS)
            context.startActivity(intent)
        }
    }

    /**
     * Calling attach again replaces both channels, the weak reference and the handlers registered
     * on the messenger for these channel names.
     */
    fun attach(flutterEngine: FlutterEngine, activity: Activity) {
        activityRef = WeakReference(activity)
        commonChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "app.heizai/common")
        commonChannel?.setMethodCallHandler { call, result: MethodChannel.Result ->
            CommonPlugin.handleCommon(activity, call, result)
        }
        trackChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "app.heizai/track")
        trackChannel?.setMethodCallHandler { call, result: MethodChannel.Result ->
            CommonPlugin.handleTrack(call, result)
        }
        SensorUtil.init(activity)
    }

    fun detach() {
        // After this, sendToCommon and sendToTrack do nothing.
        activityRef = null
        commonChannel = null
        trackChannel = null
    }

    /**
     * Fire-and-forget: Flutter's reply is not observed, and before attach the channel is null, so
     * nothing is sent.
     */
    fun sendToCommon(method: String, arguments: Any) {
        commonChannel?.invokeMethod(method, arguments)
    }

    fun sendToTrack(method: String, args: Any) {
        trackChannel?.invokeMethod(method, args)
    }

    /**
     * Answers the stored result once and then clears it, so repeated calls without a new request
     * do nothing.
     */
    fun completePending(value: Boolean) {
        pendingResult?.success(value)
        pendingResult = null
    }
}
