// Stand-in of the Flutter embedding (host): the frame that holds a platform view on screen.
package io.flutter.plugin.platform;

import android.content.Context;
import android.widget.FrameLayout;

public class PlatformViewWrapper extends FrameLayout {
  public PlatformViewWrapper(Context context) {
    super(context);
  }
}
