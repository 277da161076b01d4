// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): how the user's own location shows.
package com.amap.api.maps.model;

public final class MyLocationStyle {
  public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 5;

  public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
    return this;
  }

  public MyLocationStyle strokeWidth(float width) {
    return this;
  }

  public MyLocationStyle strokeColor(int color) {
    return this;
  }

  public MyLocationStyle radiusFillColor(int color) {
    return this;
  }

  public MyLocationStyle myLocationType(int type) {
    return this;
  }
}
