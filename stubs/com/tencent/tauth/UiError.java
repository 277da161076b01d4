// Stand-in of the QQ Connect SDK (a sign-in and share service, not rebuilt): an error.
package com.tencent.tauth;

public class UiError {
  public final int errorCode;
  public final String errorMessage;
  public final String errorDetail;

  public UiError(int errorCode, String errorMessage, String errorDetail) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
    this.errorDetail = errorDetail;
  }
}
