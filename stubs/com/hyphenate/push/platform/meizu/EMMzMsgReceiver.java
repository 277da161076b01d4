// Stand-in of the Hyphenate IM SDK's Meizu push receiver (a vendor push service, not rebuilt):
// a delivered broadcast is a registration whose push id is the "pushId" extra.
package com.hyphenate.push.platform.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

public class EMMzMsgReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    String pushId = intent.getStringExtra("pushId");
    onRegister(context, pushId);
    RegisterStatus status = new RegisterStatus();
    status.setPushId(pushId);
    onRegisterStatus(context, status);
  }

  public void onRegister(Context context, String pushId) {}

  public void onRegisterStatus(Context context, RegisterStatus status) {}
}
