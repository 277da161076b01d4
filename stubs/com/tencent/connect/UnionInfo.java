// Stand-in of the QQ Connect SDK (a sign-in and share service, not rebuilt): the union id lookup, a call to QQ's server. The
// lookup waits for the server's answer, which the host hands in: answer(json) completes it with the
// server's JSON object, fail(code, message) ends it in an error.
package com.tencent.connect;

import android.content.Context;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionInfo {
  private static IUiListener pending;

  public UnionInfo(Context context, QQToken token) {}

  public void getUnionId(IUiListener listener) {
    pending = listener;
  }

  /** QQ's server answers the last lookup with this JSON object (e.g. its openid and unionid). */
  public static void answer(String json) throws JSONException {
    IUiListener listener = take();
    if (listener != null) {
      listener.onComplete(new JSONObject(json));
    }
  }

  /** QQ's server answers the last lookup with an error. */
  public static void fail(int code, String message) {
    IUiListener listener = take();
    if (listener != null) {
      listener.onError(new UiError(code, message, null));
    }
  }

  private static IUiListener take() {
    IUiListener listener = pending;
    pending = null;
    return listener;
  }
}
