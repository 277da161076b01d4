// Stand-in of Flutter's flutter_plugin_android_lifecycle: the Lifecycle of a plugin's activity.
package io.flutter.embedding.engine.plugins.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public class FlutterLifecycleAdapter {
  public static Lifecycle getActivityLifecycle(ActivityPluginBinding activityPluginBinding) {
    return ((LifecycleOwner) activityPluginBinding.getActivity()).getLifecycle();
  }
}
