// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): marker images from resources and bitmaps.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.res.Resources;

public final class BitmapDescriptorFactory {
  /** The app's resources, which the map's view hands over when it is created. */
  public static Resources resources = Resources.getSystem();

  private BitmapDescriptorFactory() {}

  public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
    return new BitmapDescriptor(bitmap);
  }

  /** The view drawn at its measured size. */
  public static BitmapDescriptor fromView(android.view.View view) {
    view.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
    int width = Math.max(view.getMeasuredWidth(), 1);
    int height = Math.max(view.getMeasuredHeight(), 1);
    view.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new android.graphics.Canvas(bitmap));
    return new BitmapDescriptor(bitmap);
  }

  public static BitmapDescriptor fromResource(int id) {
    return new BitmapDescriptor(BitmapFactory.decodeResource(resources, id));
  }
}
