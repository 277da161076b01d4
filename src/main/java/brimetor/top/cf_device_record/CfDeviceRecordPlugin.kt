/*
 * Bridges the device-record store and Dart. On attach, the channel is wired into
 * DeviceRecordManager, and this plugin is registered with the store both as its type filter and as
 * its upload callback. Dart's setRecordTypes decides which types accepts lets through. onResult
 * turns the stored rows into maps, asks Dart to upload them and passes Dart's answer back through
 * the store's error callback.
 */
package brimetor.top.cf_device_record

import android.os.Handler
import android.os.Looper
import brimetor.top.cf_device_record.kotlin.model.UseRecord
import callbacks.ErrorCallback
import callbacks.ResultCallback
import com.google.gson.Gson
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import model.DataModel
import record.DeviceRecordManager
import record.RecordFilter

/**
 * Channel `cf_device_record`: starts the device-record store and its monitors. Dart names the
 * types to keep (`setRecordTypes`, a list of ints), hears each stored record (`onRecordSaved`) and
 * uploads the stored ones (`uploadRecords`, a list of {id, type, des, timestamp, tz}), answering
 * the upload's code: 200 accepted, 90001 dropped, anything else failed.
 */
class CfDeviceRecordPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, RecordFilter, ResultCallback {
    private lateinit var channel: MethodChannel
    private val mainHandler = Handler(Looper.getMainLooper())
    private var types: Set<Int> = emptySet()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "cf_device_record")
        channel.setMethodCallHandler(this)
        // The manager gets the channel before init and setListeners run; detaching sets it back to
        // null.
        DeviceRecordManager.getInstance().run {
            channel = this@CfDeviceRecordPlugin.channel
            init(binding.applicationContext)
            setListeners(this@CfDeviceRecordPlugin, this@CfDeviceRecordPlugin)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        DeviceRecordManager.getInstance().channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "setRecordTypes") {
            // Arguments that are not a list give an empty set, and entries that are not Int are
            // dropped, so [1, "x", 3] keeps {1, 3}; with an empty set, accepts rejects every type.
            types = (call.arguments as? List<*>)?.filterIsInstance<Int>()?.toSet() ?: emptySet()
            result.success(true)
        } else {
            result.notImplemented()
        }
    }

    override fun accepts(type: Int): Boolean = type in types

    override fun onResult(errorCallback: ErrorCallback, dataModels: List<DataModel>) {
        // Each row's data is parsed from JSON as a UseRecord, and the row's own id is kept beside
        // the parsed fields.
        val rows = dataModels.map { row ->
            val record = Gson().fromJson(row.data, UseRecord::class.java)
            mapOf("id" to row.id, "type" to record.type, "des" to record.des, "timestamp" to record.timeStamp, "tz" to record.tz)
        }
        // invokeMethod is posted to the main looper, because Flutter channels must be called on
        // the platform thread, whatever thread onResult ran on.
        mainHandler.post {
            channel.invokeMethod("uploadRecords", rows, object : MethodChannel.Result {
                // Every outcome goes to onError. A success passes on Dart's code, and an answer
                // that is not an Int becomes -1; an error or a missing handler gives -1 with a
                // message.
                override fun success(result: Any?) = errorCallback.onError((result as? Int) ?: -1, "")

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                    errorCallback.onError(-1, errorMessage ?: errorCode)

                override fun notImplemented() = errorCallback.onError(-1, "notImplemented")
            })
        }
    }
}
