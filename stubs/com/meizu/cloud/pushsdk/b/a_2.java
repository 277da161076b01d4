// Stand-in of the Meizu push SDK (a vendor push service, not rebuilt): the base of a push
// strategy, with the app id and key its subclasses send and check.
package com.meizu.cloud.pushsdk.b;

import android.content.Context;
import android.content.Intent;
import com.meizu.cloud.pushsdk.platform.message.BasicStatus;

public abstract class a_2 {
  /** The app id. */
  protected String a;
  /** The app key. */
  protected String b;

  /** The name of the status this strategy reports. */
  protected abstract String b();

  /** The intents that carry the strategy to the push service. */
  public abstract Intent[] b(Context context);

  /** The status reported when the parameters are incomplete. */
  protected abstract BasicStatus a();

  /** Whether the parameters are complete. */
  protected abstract boolean c();

  protected abstract String a(BasicStatus status);
}
