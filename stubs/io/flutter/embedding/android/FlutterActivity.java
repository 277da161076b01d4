// Stand-in of the Flutter embedding (host): an activity that creates an engine, has the project
// configure it, and passes its lifecycle and results on to the plugins.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity implements LifecycleOwner {
  private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
  private FlutterEngine flutterEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    // No FlutterView is created and no Dart code runs here, while Flutter's activity shows a
    // FlutterView and starts the Dart entrypoint.
    flutterEngine = new FlutterEngine(this);
    flutterEngine.getPlugins().attachToActivity(this);
    configureFlutterEngine(flutterEngine);
  }

  /** Registers the project's plugins through its GeneratedPluginRegistrant, when it has one. */
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    try {
      Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
          .getDeclaredMethod("registerWith", FlutterEngine.class)
          .invoke(null, flutterEngine);
    } catch (ClassNotFoundException e) {
      Log.w("FlutterActivity", "No GeneratedPluginRegistrant: no plugins registered");
    } catch (ReflectiveOperationException e) {
      // A registrant that fails to run throws here, whereas Flutter logs the error and carries on
      // without the plugins.
      throw new IllegalStateException("GeneratedPluginRegistrant failed", e);
    }
  }

  public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {}

  /** Detaches the plugins from this activity. */
  public void detachFromFlutterEngine() {
    flutterEngine.getPlugins().detachFromActivity();
  }

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  @Override
  public Lifecycle getLifecycle() {
    return lifecycle;
  }

  @Override
  protected void onStart() {
    super.onStart();
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
  }

  @Override
  protected void onResume() {
    super.onResume();
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
  }

  @Override
  protected void onPause() {
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    super.onPause();
  }

  @Override
  protected void onStop() {
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    cleanUpFlutterEngine(flutterEngine);
    detachFromFlutterEngine();
    flutterEngine.destroy();
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    flutterEngine.getPlugins().onActivityResult(requestCode, resultCode, data);
  }
}
