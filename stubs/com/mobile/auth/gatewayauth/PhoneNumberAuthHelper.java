// Stand-in of Aliyun's phone-number sign-in SDK (a sign-in service, not rebuilt). Sign-in by phone number needs a carrier's mobile
// network, which this machine has not: the environment is never available, and a token request
// ends with code 600008 (the SDK's "mobile network not available").
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
  private static PhoneNumberAuthHelper instance;
  private TokenResultListener listener;

  private PhoneNumberAuthHelper() {}

  public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
    if (instance == null) {
      instance = new PhoneNumberAuthHelper();
    }
    instance.listener = listener;
    return instance;
  }

  public void setAuthSDKInfo(String secret) {}

  public void setUIClickListener(AuthUIControlClickListener listener) {}

  public void setAuthPageUseDayLight(boolean dayLight) {}

  public void setAuthUIConfig(AuthUIConfig config) {}

  public void setAuthListener(TokenResultListener listener) {
    this.listener = listener;
  }

  public boolean checkEnvAvailable() {
    return false;
  }

  public void getLoginToken(Context context, int timeoutMillis) {
    if (listener != null) {
      listener.onTokenFailed("{\"code\":\"600008\",\"msg\":\"mobile network not available\"}");
    }
  }

  public void quitLoginPage() {}
}
