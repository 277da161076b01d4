// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a circle's centre, radius and colours.
package com.amap.api.maps.model;

public final class CircleOptions extends BaseOptions {
  private LatLng center;
  private double radius;
  private int fillColor;
  private int strokeColor;
  private float strokeWidth;
  private float zIndex;

  public CircleOptions center(LatLng center) {
    this.center = center;
    return this;
  }

  public CircleOptions radius(double radius) {
    this.radius = radius;
    return this;
  }

  public CircleOptions fillColor(int color) {
    fillColor = color;
    return this;
  }

  public CircleOptions strokeColor(int color) {
    strokeColor = color;
    return this;
  }

  public CircleOptions strokeWidth(float width) {
    strokeWidth = width;
    return this;
  }

  public CircleOptions zIndex(float zIndex) {
    this.zIndex = zIndex;
    return this;
  }

  public LatLng getCenter() {
    return center;
  }

  public double getRadius() {
    return radius;
  }
}
