// Stand-in of the vivo push SDK (a vendor push service, not rebuilt): a notification's parameters.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {
  private Map<String, String> params = new HashMap<>();

  public Map<String, String> getParams() {
    return params;
  }

  public void setParams(Map<String, String> params) {
    this.params = params;
  }
}
