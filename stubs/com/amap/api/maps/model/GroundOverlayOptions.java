// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): an image laid over a rectangle of the map.
package com.amap.api.maps.model;

public final class GroundOverlayOptions extends BaseOptions {
  private BitmapDescriptor image;
  private LatLngBounds bounds;

  public GroundOverlayOptions image(BitmapDescriptor image) {
    this.image = image;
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
