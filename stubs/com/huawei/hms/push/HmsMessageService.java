// Stand-in of Huawei HMS Push Kit (a vendor push service, not rebuilt): the service that is told
// of a new push token.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onNewToken(String token) {}
}
