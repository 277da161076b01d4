// Stand-in of the Xiaohongshu share SDK (a share service, not rebuilt): how registering ended.
package com.xingin.xhssharesdk.callback;

public interface XhsShareRegisterCallback {
  void onSuccess();

  void onError(int code, String message, Exception e);
}
