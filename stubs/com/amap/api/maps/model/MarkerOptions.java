// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a marker's position, icon and layer.
package com.amap.api.maps.model;

public final class MarkerOptions extends BaseOptions {
  private LatLng position;
  private BitmapDescriptor icon;
  private float zIndex;

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions icon(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  public MarkerOptions anchor(float u, float v) {
    return this;
  }

  public MarkerOptions zIndex(float zIndex) {
    this.zIndex = zIndex;
    return this;
  }

  public LatLng getPosition() {
    return position;
  }

  public BitmapDescriptor getIcon() {
    return icon;
  }

  public float getZIndex() {
    return zIndex;
  }
}
