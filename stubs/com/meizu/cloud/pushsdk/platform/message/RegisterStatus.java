// Stand-in of the Meizu push SDK (a vendor push service, not rebuilt): a registration's result.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicStatus {
  private String pushId;

  public String getPushId() {
    return pushId;
  }

  public void setPushId(String pushId) {
    this.pushId = pushId;
  }
}
