// Stand-in of the Xiaohongshu share SDK (a share service, not rebuilt): whether Xiaohongshu is installed, asked of the PackageManager.
package com.xingin.xhssharesdk;

import android.content.Context;
import android.content.pm.PackageManager;

public final class XhsShareSdkTools {
  static final String PACKAGE = "com.xingin.xhs";

  public static class SupportResult {
    /** 0 when notes can be shared. */
    public final int checkResultCode;

    SupportResult(int checkResultCode) {
      this.checkResultCode = checkResultCode;
    }
  }

  private XhsShareSdkTools() {}

  public static boolean isXhsInstalled(Context context) {
    try {
      context.getPackageManager().getPackageInfo(PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static SupportResult isSupportShareNote(Context context) {
    return new SupportResult(isXhsInstalled(context) ? 0 : 1);
  }
}
