// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): the privacy consent the SDK asks for.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
  private MapsInitializer() {}

  public static void updatePrivacyShow(Context context, boolean shown, boolean contains) {}

  public static void updatePrivacyAgree(Context context, boolean agreed) {}
}
