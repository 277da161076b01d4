/*
 * Hosts a CameraContainerView as a Flutter platform view. Creation reads optional "w" and "h"
 * sizes, registers this instance with CameraPlugin as its view provider and builds the container.
 * Attach and detach events resume and pause the container, and dispose releases it and clears the
 * plugin's provider.
 */
package app.camera

import android.content.Context
import android.util.Log
import android.view.View
import app.plugin2.CameraPlugin
import com.calnovex.heizai.views.CameraContainerView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

class CameraView(context: Context, messenger: BinaryMessenger, viewId: Int, args: Map<String?, Any?>?) : PlatformView  {

    companion object {

    }

    private val containerView: CameraContainerView

    private var viewWidth = 0
    private var viewHeight = 0

    init {
        Log.d("camera", "CameraView init:")
        if (args != null) {
            // Sizes arrive as Doubles and are truncated toward zero, so 320.7 becomes 320; a
            // missing key leaves 0.
            viewWidth = if(args["w"] == null) 0 else (args["w"] as Double).toInt()
            viewHeight = if(args["h"] == null) 0 else (args["h"] as Double).toInt()
        }
        CameraPlugin.setViewProvider(this)
        containerView = CameraContainerView(context)
    }

    fun getContainerView(): CameraContainerView{
        return containerView
    }

    override fun getView(): View {
        return containerView
    }

    override fun dispose() {
        containerView.release()
        CameraPlugin.clearViewProvider()
    }

    override fun onFlutterViewAttached(flutterView: View) {
        Log.d("camera", "onFlutterViewAttached: ")
        super.onFlutterViewAttached(flutterView)
        containerView.resume()
    }

    override fun onFlutterViewDetached() {
        Log.d("camera", "onFlutterViewDetached: ")
        super.onFlutterViewDetached()
        containerView.pause()
    }


}
