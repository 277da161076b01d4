/*
 * Connects a Flutter method channel to the camera container of a CameraView that is registered
 * from elsewhere. attach must run first: it keeps a weak reference to the lifecycle owner and
 * sends channel calls into handleCall, which dispatches by method name. setViewProvider and
 * clearViewProvider swap the view that both operations use, and while it is null the camera calls
 * do nothing.
 */
package app.plugin2

import androidx.lifecycle.LifecycleOwner
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference
import app.camera.CameraView

/**
 * 相机原生插件 (MethodChannel: app.heizai/camera)
 *
 * 负责处理 Flutter 端发起的相机操作，包括预览、拍照等。
 */
object CameraPlugin {
    private var channel: MethodChannel? = null
    /**
     * Held weakly so that the singleton does not keep the lifecycle owner alive.
     */
    private var activityRef: WeakReference<LifecycleOwner>? = null
    private var viewProvider: CameraView? = null

    // 分发 Flutter 端的方法调用
    private fun handleCall(call: MethodCall, result: MethodChannel.Result) {
        // A method name not listed here gets no reply on result.
        when (call.method) {
            "camera:previewCheck" -> previewCheck(call.arguments, result)
            "camera:takePhoto" -> takePhoto(call.arguments, result)
        }
    }


    // 预览检查
    private fun previewCheck(arguments: Any?, result: MethodChannel.Result) {
        // Once the owner is gone, this returns without answering. With no view provider it still
        // reports true.
        val activity = activityRef?.get() ?: return
        viewProvider?.getContainerView()?.setup(activity)
        result.success(true)
    }

    // 拍照请求
    private fun takePhoto(arguments: Any?, result: MethodChannel.Result) {
        (arguments as? Int)?.also {
            // Only an Int argument is passed on. takePicture receives result and answers it
            // itself.
            viewProvider?.getContainerView()?.takePicture(it, result)
        }
    }

    fun attach(flutterEngine: FlutterEngine, activity: LifecycleOwner) {
        activityRef = WeakReference(activity)
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "app.heizai/camera")
        channel?.setMethodCallHandler { call, result ->
            CameraPlugin.handleCall(call, result)
        }
    }

    fun setViewProvider(provider: CameraView?) {
        viewProvider = provider
    }

    fun clearViewProvider() {
        viewProvider = null
    }

}
