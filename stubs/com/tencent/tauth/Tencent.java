// Stand-in of the QQ Connect SDK (a sign-in and share service, not rebuilt). Login and shares are handed to the QQ app for a
// result (request codes 11101, 10103, 10104); with no QQ app they end at once as an error. QQ's
// answer comes back through onActivityResultData: RESULT_OK with a "key_response" JSON object
// completes, RESULT_CANCELED cancels, anything else is an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.tencent.connect.auth.QQToken;
import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
  private static final String QQ_PACKAGE = "com.tencent.mobileqq";
  private final String appId;
  private JSONObject session;

  private Tencent(String appId) {
    this.appId = appId;
  }

  public static Tencent createInstance(String appId, Context context, String authority) {
    return new Tencent(appId);
  }

  public static void setIsPermissionGranted(boolean granted) {}

  private static boolean installed(Context context) {
    try {
      context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Only whether QQ is installed is checked here, not its version, as the SDK also does.
   */
  public static boolean isSupportShareToQQ(Context context) {
    return installed(context);
  }

  public static boolean isSupportPushToQZone(Context context) {
    return installed(context);
  }

  public boolean isQQInstalled(Context context) {
    return installed(context);
  }

  private int handOver(Activity activity, String action, int requestCode, Bundle params, IUiListener listener) {
    Intent intent = new Intent(action).setPackage(QQ_PACKAGE).putExtra("appid", appId);
    if (params != null) {
      intent.putExtras(params);
    }
    try {
      activity.startActivityForResult(intent, requestCode);
      return 0;
    } catch (ActivityNotFoundException e) {
      listener.onError(new UiError(-6, "QQ is not installed", null));
      return -1;
    }
  }

  /**
   * The scope is ignored here and never reaches QQ, unlike the SDK, which asks for the permissions
   * it names.
   */
  public int login(Activity activity, String scope, IUiListener listener) {
    return handOver(activity, "com.tencent.open.agent.AgentActivity", 11101, null, listener);
  }

  public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    handOver(activity, "com.tencent.mobileqq.share", 10103, params, listener);
  }

  public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    handOver(activity, "com.tencent.mobileqq.qzone", 10104, params, listener);
  }

  public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
    handOver(activity, "com.tencent.mobileqq.qzone.publish", 10104, params, listener);
  }

  public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    if (resultCode == Activity.RESULT_CANCELED) {
      listener.onCancel();
      return true;
    }
    String response = data == null ? null : data.getStringExtra("key_response");
    if (resultCode == Activity.RESULT_OK && response != null) {
      try {
        listener.onComplete(new JSONObject(response));
        return true;
      } catch (JSONException e) {
        // an unreadable answer is an error
      }
    }
    listener.onError(new UiError(-1, "QQ gave no answer", null));
    return true;
  }

  public void initSessionCache(JSONObject response) {
    session = response;
  }

  /**
   * The session is only held in memory here, while the SDK also stores it on the device for later
   * launches.
   */
  public void saveSession(JSONObject response) {
    session = response;
  }

  /**
   * Only a non-empty access token is checked here, not its expiry as the SDK does.
   */
  public boolean isSessionValid() {
    return session != null && !session.optString("access_token").isEmpty();
  }

  public QQToken getQqToken() {
    return session == null ? null : new QQToken(appId, session.optString("openid"), session.optString("access_token"));
  }
}
