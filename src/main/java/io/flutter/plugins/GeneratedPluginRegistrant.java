/*
 * Each call builds a new instance of every listed plugin and adds it to the given engine's plugin
 * registry in the order written, so the plugins attach to the engine in that order. The engine
 * ignores a plugin whose class it already holds, so a second call on the same engine adds nothing
 * new.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with an engine. camera.CameraPlugin is not here:
 * MainActivity adds it itself.
 */
@Keep
public final class GeneratedPluginRegistrant {
  /**
   * Keeps no state of its own: plugins belong to the engine they were added to, so each engine
   * that needs them must get its own call.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new app.plugin.FlutterBasePlugin());
    flutterEngine.getPlugins().add(new app.mmkv.MmkvPlugin());
    flutterEngine.getPlugins().add(new app.device.DeviceInfoPlugin());
    flutterEngine.getPlugins().add(new bugly.BuglyPlugin());
    flutterEngine.getPlugins().add(new brimetor.top.cf_base_manifest.FlutterManifestPlugin());
    flutterEngine.getPlugins().add(new sop.SopPlugin());
    flutterEngine.getPlugins().add(new push.PushPlugin());
    flutterEngine.getPlugins().add(new top.brimetor.cf_location.CfLocationPlugin());
    flutterEngine.getPlugins().add(new location.ContinLocaPlugin());
    flutterEngine.getPlugins().add(new brimetor.top.cf_device_record.CfDeviceRecordPlugin());
    flutterEngine.getPlugins().add(new valderia.CfUploadPlugin());
    flutterEngine.getPlugins().add(new pub.brimetor.top.cf_ali_pay.CfAliPayPlugin());
    flutterEngine.getPlugins().add(new pub.brimetor.top.cf_wechat_pay.CfWechatPayPlugin());
    flutterEngine.getPlugins().add(new wechat.plugin.CfWechatPlugin());
    flutterEngine.getPlugins().add(new talveren.plugin.TalveRenPlugin());
    flutterEngine.getPlugins().add(new tencent.share.QqFlutterPlugin());
    flutterEngine.getPlugins().add(new auth.CfLoginPlugin());
    flutterEngine.getPlugins().add(new app.sso.LoginSsoPlugin());
    flutterEngine.getPlugins().add(new movement.trajectory.MovementTrajectoryPlugin());
    flutterEngine.getPlugins().add(new top.brimetor.cf_mapview.CfMapviewPlugin());
  }
}
