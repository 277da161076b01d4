// Stand-in of Aliyun's phone-number sign-in SDK (a sign-in service, not rebuilt): who hears taps on the sign-in page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
  void onClick(String code, Context context, String json);
}
