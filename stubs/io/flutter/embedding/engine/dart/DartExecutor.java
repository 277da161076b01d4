// Stand-in of the Flutter embedding (host): the engine's messenger. Dart's calls go to the handler
// set for their channel; calls that native code makes go to whoever plays the Dart side.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
  /** Whoever plays Dart: receives every call that native code makes on a channel. */
  public interface DartSide {
    void onMethodCall(String channel, MethodCall call, MethodChannel.Result callback);
  }

  private static volatile DartSide dartSide;
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

  public static void setDartSide(DartSide side) {
    dartSide = side;
  }

  public BinaryMessenger getBinaryMessenger() {
    return this;
  }

  @Override
  public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  @Override
  public void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback) {
    DartSide side = dartSide;
    if (side != null) {
      side.onMethodCall(channel, call, callback);
    } else if (callback != null) {
      callback.notImplemented();
    }
  }

  /**
   * A call from Dart: the channel's handler answers it; with none, it is not implemented. A
   * handler that throws answers Dart with an error, as Flutter's MethodChannel does.
   */
  public void dispatch(String channel, MethodCall call, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      result.notImplemented();
    } else {
      try {
        handler.onMethodCall(call, result);
      } catch (RuntimeException e) {
        result.error("error", e.getMessage(), android.util.Log.getStackTraceString(e));
      }
    }
  }
}
