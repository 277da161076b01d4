// Stand-in of the Flutter embedding (host): keeps the view factories by view type and, as Flutter
// does when Dart shows a platform view, creates the view and puts it on the activity's screen.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformViewRegistry {
  private final Map<String, PlatformViewFactory> factories = new HashMap<>();
  private final List<PlatformView> views = new ArrayList<>();

  public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
    if (factories.containsKey(viewTypeId)) {
      return false;
    }
    factories.put(viewTypeId, factory);
    return true;
  }

  /** Creates view id of the given type with its creation arguments, wrapped and shown. */
  public PlatformView createView(Activity activity, String viewType, int id, Object args) {
    PlatformViewFactory factory = factories.get(viewType);
    if (factory == null) {
      throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
    }
    PlatformView platformView = factory.create(activity, id, args);
    View view = platformView.getView();
    if (view != null) {
      PlatformViewWrapper wrapper = new PlatformViewWrapper(activity);
      wrapper.addView(view);
      activity.addContentView(wrapper, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      platformView.onFlutterViewAttached(activity.getWindow().getDecorView());
    }
    views.add(platformView);
    return platformView;
  }

  /** Detaches and disposes every view created, as the engine does when it goes. */
  public void disposeAll() {
    for (PlatformView view : views) {
      view.onFlutterViewDetached();
      view.dispose();
    }
    views.clear();
  }
}
