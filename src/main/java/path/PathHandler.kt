package path

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * `path:*` calls on the base channel. No `path:` method is named anywhere in the app, so every
 * call answers notImplemented; Dart gets its folders from `cf_base_mmkv`'s `filesDir`.
 */
object PathHandler {
    fun handle(call: MethodCall, result: MethodChannel.Result) = result.notImplemented()
}
