// Stand-in of the Hyphenate IM SDK's Xiaomi push receiver (a vendor push service, not rebuilt):
// a delivered broadcast is a tapped notification whose message content is the "content" extra.
package com.hyphenate.push.platform.mi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class EMMiMsgReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    MiPushMessage message = new MiPushMessage();
    message.setContent(intent.getStringExtra("content"));
    onNotificationMessageClicked(context, message);
  }

  public void onNotificationMessageClicked(Context context, MiPushMessage message) {}
}
