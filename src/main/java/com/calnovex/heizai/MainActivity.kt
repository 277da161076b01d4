/*
 * Flutter host activity that attaches the camera and common plugins to the engine and passes
 * launch intents on to plugins. When the extras carry fromAndroidNative set to "true", every extra
 * is copied into a string map and registered as a LaunchOptionsTask whose callback sends the
 * options as JSON through CommonPlugin. Other intents go to PushPlugin: as an offline bundle on
 * create, and on a new intent either as a push click (extras with EPush) or as an online bundle. A
 * companion flag tracks whether an instance is between onCreate and onDestroy, and a permission
 * result for request 1542 completes CommonPlugin's pending request.
 */
package com.calnovex.heizai

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import camera.CameraPlugin as CameraViewPlugin
import com.google.gson.Gson
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import launch.LaunchOptionsRegistry
import launch.LaunchOptionsTask
import app.plugin2.CameraPlugin as CameraBridge
import app.plugin2.CommonPlugin
import push.PushPlugin
import tracker.PageTracker
import java.util.Locale

class MainActivity : FlutterActivity() {

    companion object{
        /**
         * One flag for the whole class, set in onCreate and cleared in onDestroy; isAlive only
         * reads it.
         */
        private var alive = false

        fun isAlive(): Boolean {
            return alive
        }
    }

    override fun detachFromFlutterEngine() {
        CommonPlugin.detach()
        super.detachFromFlutterEngine()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Two different CameraPlugin classes are used: this one goes through the engine's plugin
        // registry, while CameraBridge and CommonPlugin are attached with both the engine and this
        // activity.
        flutterEngine.plugins.add(CameraViewPlugin())
        CommonPlugin.attach(flutterEngine, this)
        CameraBridge.attach(flutterEngine, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainActivity.alive = true
        // 1) 接收 Intent extras
        val extras = intent.extras
        // Both conditions must hold: the key must exist and its value must be the string "true".
        // Any other value falls through to the offline push path.
        if (extras != null && extras.containsKey("fromAndroidNative")
            && extras.getString("fromAndroidNative") == "true")
        {
            // 2) 把所有 extras 转成 StringMap
            val paramsStr = mutableMapOf<String, String>().apply {
                // Bundle.getString gives null for missing or non-String values, so such extras are
                // stored as empty strings; the fromAndroidNative entry itself is copied too.
                extras.keySet().forEach { key ->
                    put(key, extras.getString(key) ?: "")
                }
            }
            // onCreate and onNewIntent both register under the same key, "fromHeizaiTask". The
            // callback serializes whatever options it receives with Gson and sends them with the
            // fromAndroidNative tag.
            LaunchOptionsRegistry.register("fromHeizaiTask", LaunchOptionsTask(paramsStr) { options ->
                // 在回调里执行 sendToCommon
                CommonPlugin.sendToCommon(
                    "fromAndroidNative", Gson().toJson(options)
                )
            })
        }else{
            // Reached when there are no extras or the flag is not "true"; the raw extras, possibly
            // null, go to PushPlugin.
            PushPlugin.handleOfflineBundle(intent.extras)
        }
    }

    override fun onDestroy() {
        // Cleared first, before the tracker and the superclass teardown run.
        MainActivity.alive = false
        PageTracker.onDestroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reads the new intent passed in, not the activity's getIntent().
        val extras = intent.extras
        if (extras != null && extras.containsKey("fromAndroidNative")
            && extras.getString("fromAndroidNative") == "true")
        {
            // 2) 把所有 extras 转成 StringMap
            val paramsStr = mutableMapOf<String, String>().apply {
                extras.keySet().forEach { key ->
                    put(key, extras.getString(key) ?: "")
                }
            }
            LaunchOptionsRegistry.register("fromHeizaiTask", LaunchOptionsTask(paramsStr) { options ->
                // 在回调里执行 sendToCommon
                CommonPlugin.sendToCommon(
                    "fromAndroidNative", Gson().toJson(options)
                )
            })
        }else if (extras != null && extras.containsKey("EPush")) {
            // The brand is lowercased with Locale.ROOT, so "Xiaomi" and "REDMI" both match.
            if (Build.BRAND.lowercase(Locale.ROOT) == "xiaomi" || Build.BRAND.lowercase(Locale.ROOT) == "redmi") {
                // 小米需要特殊处理一下，参数是通过 extras 的方式传递的
                val extraMap = mutableMapOf<String, Any>().apply {
                    // Extras keep their original types and null values become empty strings. All
                    // of them, including EPush, are serialized together.
                    extras.keySet().forEach { key ->
                        put(key, extras.get(key) ?: "")
                    }
                }

                val extraJsonStr = Gson().toJson(extraMap)

                PushPlugin.sendClickMessage(extraJsonStr)
            } else {
                // Other brands carry the payload as a single string extra named e; if it is
                // missing, an empty string is sent.
                val json = extras.getString("e")
                PushPlugin.sendClickMessage(json ?: "")
            }
        } else {
            // Any intent without the native flag or the EPush key, including one with no extras,
            // is handled as an online push bundle.
            PushPlugin.handleOnlineBundle(intent.extras)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes get only the superclass handling above.
        if (requestCode == 1542) {
            // 请求被取消时结果数组为空
            val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            // Only the first permission's result decides, and an empty result array reports false.
            CommonPlugin.completePending(granted)
        }
    }

    override fun onResume() {
        super.onResume()
        // 在进入页面时调用
        PageTracker.enter()
    }
}
