// Stand-in of Aliyun's phone-number sign-in SDK (a sign-in service, not rebuilt). Sign-in by phone number needs a SIM and the
// carrier's mobile network, which it reads from the phone: without them the environment is not
// available and a token request ends with code 600008 (the SDK's "mobile network not available");
// with them a token request shows the sign-in page, reported as 600001. The user's choice on the
// page and the carrier's token come from the host: answer(json) hands the SDK's JSON to the listener
// set. The sign-in page's settings are taken and not shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
  private static PhoneNumberAuthHelper instance;
  private TokenResultListener listener;
  private Context context;

  private PhoneNumberAuthHelper() {}

  public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
    if (instance == null) {
      instance = new PhoneNumberAuthHelper();
    }
    instance.context = context.getApplicationContext();
    instance.listener = listener;
    return instance;
  }

  public void setAuthSDKInfo(String secret) {}

  public void setUIClickListener(AuthUIControlClickListener listener) {}

  public void setAuthPageUseDayLight(boolean dayLight) {}

  public void setAuthUIConfig(AuthUIConfig config) {}

  public void setAuthListener(TokenResultListener listener) {
    this.listener = listener;
  }

  /** A ready SIM, and the phone's active network is the carrier's. */
  public boolean checkEnvAvailable() {
    TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
    ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
    NetworkCapabilities network = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
    return telephony.getSimState() == TelephonyManager.SIM_STATE_READY
        && network != null && network.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
  }

  public void getLoginToken(Context context, int timeoutMillis) {
    if (!checkEnvAvailable()) {
      deliver("600008", "{\"code\":\"600008\",\"msg\":\"mobile network not available\"}");
    } else {
      deliver("600001", "{\"code\":\"600001\",\"msg\":\"sign-in page shown\"}");
    }
  }

  public void quitLoginPage() {}

  /** The host's side: the SDK's JSON answer (the user's choice on the page, the carrier's token) to the listener set. */
  public static void answer(String json) throws JSONException {
    if (instance != null) {
      instance.deliver(new JSONObject(json).optString("code"), json);
    }
  }

  // The SDK reports a token and a shown page as successes, anything else as a failure.
  private void deliver(String code, String json) {
    if (code.equals("600000") || code.equals("600001")) {
      listener.onTokenSuccess(json);
    } else {
      listener.onTokenFailed(json);
    }
  }
}
