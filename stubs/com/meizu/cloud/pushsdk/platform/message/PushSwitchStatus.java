// Stand-in of the Meizu push SDK (a vendor push service, not rebuilt): the push on/off status.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus extends BasicStatus {
  public static String switchStatusToString(PushSwitchStatus status) {
    return String.valueOf(status);
  }
}
