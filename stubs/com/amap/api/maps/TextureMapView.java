// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): the map's view, holding its AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
  private final AMap map = new AMap(this);

  public TextureMapView(Context context) {
    super(context);
    com.amap.api.maps.model.BitmapDescriptorFactory.resources = context.getResources();
  }

  public AMap getMap() {
    return map;
  }

  public void onCreate(Bundle state) {}

  /** Shown on a screen, the map draws its first frame (at once: it draws nothing). */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    post(map::loaded);
  }

  public void onResume() {}

  public void onPause() {}

  public void onDestroy() {}
}
