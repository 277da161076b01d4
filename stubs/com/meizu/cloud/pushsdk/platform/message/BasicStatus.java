// Stand-in of the Meizu push SDK (a vendor push service, not rebuilt): a status with its code,
// message and app id.
package com.meizu.cloud.pushsdk.platform.message;

public class BasicStatus {
  private String code;
  private String message;
  private String appId;

  public void setCode(String code) {
    this.code = code;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{code='" + code + "', message='" + message + "', appId='" + appId + "'}";
  }
}
