// Stand-in of the QQ Connect SDK (a sign-in and share service, not rebuilt): the signed-in session's token.
package com.tencent.connect.auth;

public class QQToken {
  private final String appId;
  private final String openId;
  private final String accessToken;

  public QQToken(String appId, String openId, String accessToken) {
    this.appId = appId;
    this.openId = openId;
    this.accessToken = accessToken;
  }

  public String getAppId() {
    return appId;
  }

  public String getOpenId() {
    return openId;
  }

  public String getAccessToken() {
    return accessToken;
  }
}
