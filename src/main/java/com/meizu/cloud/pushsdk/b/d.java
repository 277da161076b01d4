/*
 * Holds the settings for an alias-subscription request, strategy type 8, and turns them into an
 * Intent or a failure status. Setters store the child type, the parameters and the push id.
 * b(Context) packs these, together with the inherited a and b, into one Intent. c() tells whether
 * a, b and the push id are all non-empty, and a() names the first one that is not.
 */
package com.meizu.cloud.pushsdk.b;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.platform.message.BasicStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

/**
 * Strategy for alias subscription (strategy type 8).
 */
public class d
  extends a_2
{
  // strategy child type
  private int d;
  // strategy parameters
  private String e;
  // push id
  private String c;
  
  @Override
  protected String b()
  {
    return "sub_alias_status";
  }
  
  @Override
  public Intent[] b(Context context)
  {
    Intent intent = new Intent();
    intent.putExtra("app_id", this.a);
    intent.putExtra("app_key", this.b);
    intent.putExtra("strategy_package_name", context.getPackageName());
    // Fields that were never set go out as they are: a null push id, null params and child type 0.
    intent.putExtra("push_id", this.c);
    intent.putExtra("strategy_type", 8);
    intent.putExtra("strategy_child_type", this.d);
    intent.putExtra("strategy_params", this.e);
    return new Intent[] { intent };
  }
  
  // Status reported when the parameters are incomplete.
  @Override
  protected SubAliasStatus a()
  {
    SubAliasStatus status = new SubAliasStatus();
    status.setAppId(this.a);
    // The code is set before the checks, and the checks stop at the first empty value. For
    // example, with a set and b empty, only "appKey is empty" is reported.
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
  
  public void c(String params)
  {
    this.e = params;
  }
  
  public void d(String pushId)
  {
    this.c = pushId;
  }
  
  @Override
  protected String a(BasicStatus status)
  {
    // Throws ClassCastException unless status is a SubAliasStatus.
    return a((SubAliasStatus) status);
  }
  
  protected String a(SubAliasStatus status)
  {
    return SubAliasStatus.subAliasStatusToString(status);
  }
}
