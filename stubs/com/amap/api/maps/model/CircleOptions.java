// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a circle's centre and radius (the map draws nothing, so colours and layer are not kept).
package com.amap.api.maps.model;

public final class CircleOptions extends BaseOptions {
  private LatLng center;
  private double radius;

  public CircleOptions center(LatLng center) {
    this.center = center;
    return this;
  }

  public CircleOptions radius(double radius) {
    this.radius = radius;
    return this;
  }

  public CircleOptions fillColor(int color) {
    return this;
  }

  public CircleOptions strokeColor(int color) {
    return this;
  }

  public CircleOptions strokeWidth(float width) {
    return this;
  }

  public CircleOptions zIndex(float zIndex) {
    return this;
  }

  public LatLng getCenter() {
    return center;
  }

  public double getRadius() {
    return radius;
  }
}
