/*
 * Exposes a Flutter method channel named cf_base_deviceinfo that answers a platform version query
 * and runs a device-info sync off the main thread. Attaching to the engine stores the application
 * context, builds a main-dispatcher scope and registers this handler, and detaching cancels that
 * scope and unregisters it, so attach must happen before any call. A sync restores an optional old
 * device id, initializes DeviceInfoStore with a channel name, tries an OAID update and answers
 * true or false.
 */
package app.device

import android.content.Context
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceInfoPlugin : FlutterPlugin, MethodCallHandler {

  private lateinit var channel: MethodChannel
  private lateinit var context: Context
  private lateinit var pluginScope: CoroutineScope

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    // SupervisorJob keeps one failed sync coroutine from cancelling the scope, so later syncs can
    // still launch.
    pluginScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cf_base_deviceinfo")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    pluginScope.cancel("cancelled due to detaching the engine")
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
      "syncDeviceInfo" -> pluginScope.launch(Dispatchers.IO) { syncDeviceInfoInner(call, result) }
      else -> result.notImplemented()
    }
  }

  /**
   * Caught failures are reported to Dart as success(false) rather than as an error result.
   */
  private suspend fun syncDeviceInfoInner(
    call: MethodCall, result: Result
  ) : kotlin.Result<Unit> {
    return runCatching {
      @Suppress("UNCHECKED_CAST")
      val arguments = call.arguments as Map<String, Any>
      (arguments["oldDeviceId"] as? CharSequence)?.toString()?.let(DeviceInfoStore::restoreDeviceId)
      // A missing, non-text or blank defaultChannel falls back to "unknown"; for example, a value
      // of "  " yields "unknown".
      val channel = (arguments["defaultChannel"] as? CharSequence)?.toString().takeIf {
        !it.isNullOrBlank()
      } ?: "unknown"
      // 初始化 已使用的渠道，公共信息
      DeviceInfoStore.initialize(context, channel)
      // OAID 获取失败不影响整体结果
      runCatching {
        (arguments["oaidCert"] as? CharSequence)?.toString()?.let { cert ->
          updateOaidInfo(context, cert)
        }
      }
      // Replies go through Result on the main thread, hence the switch back from the IO
      // dispatcher.
      withContext(Dispatchers.Main) { result.success(true) }
    }.onFailure {
      Logs.getLogger().error("CfBaseDeviceinfoPlugin", it.stackTraceToString())
      withContext(Dispatchers.Main) { result.success(false) }
    }
  }

  companion object
}
