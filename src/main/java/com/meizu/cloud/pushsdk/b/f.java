/*
 * Holds the settings for a push on/off request, strategy type 16, and turns them into an Intent or
 * a failure status. Setters store the child type, the on/off flag and the push id. b(Context)
 * packs these, together with the inherited a and b, into one Intent. c() tells whether a, b and
 * the push id are all non-empty, and a() names the first one that is not.
 */
package com.meizu.cloud.pushsdk.b;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.platform.message.BasicStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;

/**
 * Strategy for switching push on or off (strategy type 16).
 */
public class f
  extends a_2
{
  // strategy child type
  private int d = 0;
  // whether push is switched on
  private boolean e;
  // push id
  private String c;
  
  @Override
  protected String b()
  {
    return "push_status";
  }
  
  @Override
  public Intent[] b(Context context)
  {
    Intent intent = new Intent();
    intent.putExtra("app_id", this.a);
    intent.putExtra("app_key", this.b);
    intent.putExtra("strategy_package_name", context.getPackageName());
    intent.putExtra("push_id", this.c);
    intent.putExtra("strategy_type", 16);
    intent.putExtra("strategy_child_type", this.d);
    // The flag travels as text: a(true) sends "1". If a(boolean) is never called, the flag stays
    // false and "0" is sent.
    intent.putExtra("strategy_params", this.e ? "1" : "0");
    return new Intent[] { intent };
  }
  
  // Status reported when the parameters are incomplete.
  @Override
  protected PushSwitchStatus a()
  {
    PushSwitchStatus status = new PushSwitchStatus();
    status.setAppId(this.a);
    // Code 20001 is set even when no check fails. Only the first empty value gets a message, and
    // TextUtils.isEmpty counts null as empty.
    status.setCode("20001");
    if (TextUtils.isEmpty(this.a))
    {
      status.setMessage("appId is empty");
      return status;
    }
    if (TextUtils.isEmpty(this.b))
    {
      status.setMessage("appKey is empty");
      return status;
    }
    if (TextUtils.isEmpty(this.c))
    {
      status.setMessage("pushId is empty");
    }
    return status;
  }
  
  // Whether app id, app key and push id are all set.
  @Override
  protected boolean c()
  {
    return (!TextUtils.isEmpty(this.a)) && (!TextUtils.isEmpty(this.b)) && (!TextUtils.isEmpty(this.c));
  }
  
  public void a(int childType)
  {
    this.d = childType;
  }
  
  public void a(boolean enabled)
  {
    this.e = enabled;
  }
  
  public void c(String pushId)
  {
    this.c = pushId;
  }
  
  @Override
  protected String a(BasicStatus status)
  {
    return a((PushSwitchStatus) status);
  }
  
  protected String a(PushSwitchStatus status)
  {
    return PushSwitchStatus.switchStatusToString(status);
  }
}
