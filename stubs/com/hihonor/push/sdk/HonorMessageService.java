// Stand-in of the Honor push SDK (a vendor push service, not rebuilt): the service that receives
// data messages and new push tokens.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onMessageReceived(HonorPushDataMsg message) {}

  public void onNewToken(String token) {}
}
