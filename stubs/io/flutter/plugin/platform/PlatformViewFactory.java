// Stand-in of the Flutter embedding (host): creates the platform views of one view type.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
  /** The registry hands the creation arguments over decoded, so the codec is not kept. */
  public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {}

  public abstract PlatformView create(Context context, int viewId, Object args);
}
