// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): where the camera looks.
package com.amap.api.maps.model;

public final class CameraPosition {
  public final LatLng target;
  public final float zoom;
  public final float tilt;
  public final float bearing;

  public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
    this.target = target;
    this.zoom = zoom;
    this.tilt = tilt;
    this.bearing = bearing;
  }
}
