/*
 * Builds a CameraView for each platform-view request from Flutter, passing on the context, the
 * shared messenger, the view id and the creation arguments that StandardMessageCodec decoded.
 */
package camera

import android.content.Context
import app.camera.CameraView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class CameraViewFactory(private val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Null arguments pass through as null, but any other non-map value throws
        // ClassCastException here.
        return CameraView(context, messenger, viewId, args as Map<String?, Any?>?)
    }
}
