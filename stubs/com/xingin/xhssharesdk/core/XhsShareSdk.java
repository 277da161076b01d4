// Stand-in of the Xiaohongshu share SDK (a share service, not rebuilt). Registering always succeeds; a note is handed to the
// Xiaohongshu app, and with no app to take it the share ends at once as an error. The host's side:
// answer(code, message), the app's answer to the last note.
package com.xingin.xhssharesdk.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

public final class XhsShareSdk {
  private static XhsShareCallback shareCallback;
  private static String session;

  private XhsShareSdk() {}

  public static void registerApp(Context context, String appKey, XhsShareGlobalConfig config, XhsShareRegisterCallback callback) {
    callback.onSuccess();
  }

  public static void setShareCallback(XhsShareCallback callback) {
    shareCallback = callback;
  }

  public static void shareNote(Activity activity, XhsNote note) {
    session = String.valueOf(System.currentTimeMillis());
    try {
      activity.startActivity(new Intent("com.xingin.xhs.share").setPackage("com.xingin.xhs").putExtra("title", note.title));
    } catch (ActivityNotFoundException e) {
      if (shareCallback != null) {
        shareCallback.onError(session, -1, "Xiaohongshu is not installed", e);
      }
    }
  }

  /** The Xiaohongshu app's answer to the last note, to the callback set: code 0 is a success. */
  public static void answer(int code, String message) {
    if (shareCallback == null) {
      return;
    }
    if (code == 0) {
      shareCallback.onSuccess(session);
    } else {
      shareCallback.onError(session, code, message, null);
    }
  }
}
