// Stand-in of the QQ Connect SDK (a sign-in and share service, not rebuilt): who hears how a login or share ended.
package com.tencent.tauth;

public interface IUiListener {
  void onComplete(Object response);

  void onError(UiError error);

  void onCancel();

  void onWarning(int code);
}
