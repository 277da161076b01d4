// Stand-in of the Honor push SDK (a vendor push service, not rebuilt): a data message.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
  private String data;

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }
}
