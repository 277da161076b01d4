/*
 * Registers a camera view factory with the Flutter engine's platform-view registry, so Dart can
 * embed native camera views by view type; detaching does nothing.
 */
package camera

import io.flutter.embedding.engine.plugins.FlutterPlugin

class CameraPlugin : FlutterPlugin {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger
        // The engine's messenger goes to the factory, which passes it on to each view it creates.
        binding.platformViewRegistry.registerViewFactory(
            "com.calnovex.heizai/camera_view",
            CameraViewFactory(messenger)
        )
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    companion object {
    }
}
