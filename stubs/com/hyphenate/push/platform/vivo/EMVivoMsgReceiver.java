// Stand-in of the Hyphenate IM SDK's vivo push receiver (a vendor push service, not rebuilt):
// a delivered broadcast is a tapped notification whose parameters are the string extras.
package com.hyphenate.push.platform.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.vivo.push.model.UPSNotificationMessage;
import java.util.HashMap;
import java.util.Map;

public class EMVivoMsgReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Map<String, String> params = new HashMap<>();
    if (intent.getExtras() != null) {
      for (String key : intent.getExtras().keySet()) {
        params.put(key, intent.getStringExtra(key));
      }
    }
    UPSNotificationMessage message = new UPSNotificationMessage();
    message.setParams(params);
    onNotificationMessageClicked(context, message);
  }

  public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {}
}
