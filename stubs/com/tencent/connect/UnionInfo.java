// Stand-in of the QQ Connect SDK (a sign-in and share service, not rebuilt): the union id lookup. It is a call to QQ's server, which
// cannot be reached here: it always ends in an error.
package com.tencent.connect;

import android.content.Context;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UnionInfo {
  public UnionInfo(Context context, QQToken token) {}

  public void getUnionId(IUiListener listener) {
    listener.onError(new UiError(-1, "QQ server not reachable", null));
  }
}
