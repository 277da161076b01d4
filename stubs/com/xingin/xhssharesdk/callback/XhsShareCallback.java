// Stand-in of the Xiaohongshu share SDK (a share service, not rebuilt): how a share ended.
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {
  void onSuccess(String sessionId);

  void onError(String sessionId, int code, String errorMessage, Throwable e);

  void onError2(String sessionId, int code, int subCode, String errorMessage, Throwable e);
}
