// Stand-in of the Meizu push SDK (a vendor push service, not rebuilt): the alias status.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicStatus {
  public static String subAliasStatusToString(SubAliasStatus status) {
    return String.valueOf(status);
  }
}
