// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): marker images from resources and bitmaps.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.res.Resources;

public final class BitmapDescriptorFactory {
  private BitmapDescriptorFactory() {}

  public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
    return new BitmapDescriptor(bitmap);
  }

  public static BitmapDescriptor fromResource(int id) {
    return new BitmapDescriptor(BitmapFactory.decodeResource(Resources.getSystem(), id));
  }
}
