// Stand-in of Aliyun's phone-number sign-in SDK (a sign-in service, not rebuilt): who hears a token request's JSON answer.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
  void onTokenSuccess(String json);

  void onTokenFailed(String json);
}
