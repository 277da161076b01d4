// Stand-in of the MSA OAID SDK (com.bun.miitmdid, a device-id service not rebuilt): no device
// here carries the MSA service, so no certificate is accepted and no ids are delivered.
package com.bun.miitmdid.core;

import android.content.Context;
import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
  /** The SDK's code for a device that does not support it. */
  private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

  private MdidSdkHelper() {}

  public static boolean InitCert(Context context, String cert) {
    return false;
  }

  public static void setGlobalTimeout(long timeoutMillis) {}

  public static int InitSdk(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID,
      boolean isGetUDID, IIdentifierListener listener) {
    return INIT_ERROR_DEVICE_NOSUPPORT;
  }
}
