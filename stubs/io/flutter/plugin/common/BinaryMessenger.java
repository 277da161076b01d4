// Stand-in of the Flutter embedding (host). Flutter's messenger carries encoded bytes; this one
// carries the method calls themselves between the native handlers and whoever plays Dart.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  /** Sets (or with null removes) the handler that answers Dart's calls on a channel. */
  void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

  /** Hands a call that native code makes on a channel to the Dart side. */
  void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback);
}
