// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): an image laid over a rectangle of the map (the map draws nothing, so only the rectangle is kept).
package com.amap.api.maps.model;

public final class GroundOverlayOptions extends BaseOptions {
  private LatLngBounds bounds;

  public GroundOverlayOptions image(BitmapDescriptor image) {
    return this;
  }

  public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
    this.bounds = bounds;
    return this;
  }

  public LatLngBounds getBounds() {
    return bounds;
  }
}
