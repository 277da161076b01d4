package widgetkit

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * `widgetkit:*` calls on the base channel. The app declares no home-screen widget and no
 * `widgetkit:` method is named anywhere in it, so every call answers notImplemented.
 */
object WidgetKit {
    fun handle(call: MethodCall, result: MethodChannel.Result) = result.notImplemented()
}
