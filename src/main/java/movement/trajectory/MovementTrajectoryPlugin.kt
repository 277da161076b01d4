/*
 * Connects a Flutter method channel to a native trajectory map renderer. onAttachedToEngine
 * registers this handler and keeps the application context. onMethodCall dispatches on the method
 * name. For a map request, buildTrajectoryOptions parses the call's JSON arguments into a
 * TrajectoryModel, and a new TrajectoryMapRenderer draws it. The reply is sent later, when the
 * renderer hands a bitmap to PngResultCallback, which returns it to Dart as PNG bytes. channel and
 * mContext are lateinit, so onAttachedToEngine must run before any call arrives.
 */
package movement.trajectory

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import app.map.tiles.BitmapListener
import app.map.tiles.TrajectoryMapRenderer
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.ByteArrayOutputStream
import org.json.JSONObject
import model.GeoPoint
import model.PointModel
import model.TrajectoryModel

class MovementTrajectoryPlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    private lateinit var mContext: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the one used on the Dart side, or calls never reach this
        // handler.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cf_movement_trajectory")
        channel.setMethodCallHandler(this)
        mContext = flutterPluginBinding.applicationContext
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else if (call.method == "getMovementTrajectoryMap") {
            // Each request gets its own renderer, and the reply is not sent here: result is
            // answered only when the renderer calls onBitmapReady. The arguments are parsed after
            // the renderer is built, so a JSONException from bad arguments is thrown out of
            // onMethodCall before renderTrajectory runs.
            val renderer = TrajectoryMapRenderer(mContext)
            renderer.setListener(PngResultCallback(result))
            renderer.renderTrajectory(buildTrajectoryOptions(call))
        } else {
            result.notImplemented()
        }
    }

    private fun buildTrajectoryOptions(call: MethodCall): TrajectoryModel {
        val buildTrajectoryModel = TrajectoryModel()
        // The arguments are turned into text and parsed again, so they must stringify to JSON
        // object text. Every get call below throws JSONException on a missing key or a value of
        // the wrong type.
        val argument = call.arguments.toString()
        val json = JSONObject(argument)
        val amapKey = json.getString("amapKey")
        val apiServer = json.getString("apiServer")
        // size is kept as a string and is not parsed here.
        val size = json.getString("size")
        val trajectoryColor = json.getString("trajectoryColor")
        val trajectoryWidth = json.getDouble("trajectoryWidth")
        buildTrajectoryModel.amapKey = amapKey
        buildTrajectoryModel.apiServer = apiServer
        buildTrajectoryModel.size = size
        buildTrajectoryModel.trajectoryColor = trajectoryColor
        buildTrajectoryModel.trajectoryWidth = trajectoryWidth
        val trajectoryList = json.getJSONArray("trajectoryList")
        for (i in 0.until(trajectoryList.length())) {
            // org.json getString turns a nested object into its JSON text, so list entries may be
            // either objects or JSON-encoded strings.
            val point = trajectoryList.getString(i)
            val jsonPoint = JSONObject(point)
            val longitude = jsonPoint.getDouble("longitude")
            val latitude = jsonPoint.getDouble("latitude")
            // GeoPoint takes longitude first, then latitude.
            buildTrajectoryModel.trajectoryList.add(GeoPoint(longitude, latitude))
        }
        val pointModelList = json.getJSONArray("pointModelList")
        for (i in 0.until(pointModelList.length())) {
            val point = pointModelList.getString(i)
            val jsonPoint = JSONObject(point)
            val longitude = jsonPoint.getDouble("longitude")
            val latitude = jsonPoint.getDouble("latitude")
            val imagePath = jsonPoint.getString("imagePath")
            val width = jsonPoint.getInt("width")
            val height = jsonPoint.getInt("height")
            // Each marker keeps its image path and pixel size alongside its coordinate.
            buildTrajectoryModel.pointModelList.add(PointModel(GeoPoint(longitude, latitude), imagePath, width, height))
        }

        return buildTrajectoryModel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    class PngResultCallback(
        private val result: Result
    ) : BitmapListener {
        /**
         * Replies once for each bitmap delivered.
         */
        override fun onBitmapReady(bitmap: Bitmap) {
            val stream = ByteArrayOutputStream()
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            val pngData = stream.toByteArray()
            result.success(pngData)
        }
    }
}
