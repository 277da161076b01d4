// Stand-in of the Flutter embedding (host): the engine's plugins. Each plugin added is attached to
// the engine and, when it is ActivityAware and an activity is attached, to the activity.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Intent;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {
  private final FlutterPlugin.FlutterPluginBinding pluginBinding;
  private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
  private ActivityPluginBinding activityBinding;

  public PluginRegistry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
    this.pluginBinding = pluginBinding;
  }

  /** Adds a plugin; a second plugin of the same class is ignored, as Flutter does. */
  public void add(FlutterPlugin plugin) {
    if (plugins.containsKey(plugin.getClass())) {
      return;
    }
    plugins.put(plugin.getClass(), plugin);
    plugin.onAttachedToEngine(pluginBinding);
    if (plugin instanceof ActivityAware && activityBinding != null) {
      ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }
  }

  public void attachToActivity(Activity activity) {
    activityBinding = new ActivityPluginBinding(activity);
    for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }
  }

  public void detachFromActivity() {
    for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onDetachedFromActivity();
      }
    }
    activityBinding = null;
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return activityBinding != null && activityBinding.onActivityResult(requestCode, resultCode, data);
  }

  public void removeAll() {
    for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
      plugin.onDetachedFromEngine(pluginBinding);
    }
    plugins.clear();
  }
}
