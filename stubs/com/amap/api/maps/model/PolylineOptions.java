// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a line's points, width and colour.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends BaseOptions {
  private final List<LatLng> points = new ArrayList<>();
  private float width = 10f;
  private int color;
  private boolean dotted;

  public enum LineJoinType { LineJoinBevel, LineJoinMiter, LineJoinRound }

  public PolylineOptions addAll(Iterable<LatLng> points) {
    for (LatLng point : points) {
      this.points.add(point);
    }
    return this;
  }

  public PolylineOptions width(float width) {
    this.width = width;
    return this;
  }

  public PolylineOptions color(int color) {
    this.color = color;
    return this;
  }

  public PolylineOptions setUseTexture(boolean useTexture) {
    return this;
  }

  public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
    return this;
  }

  public PolylineOptions setDottedLine(boolean dotted) {
    this.dotted = dotted;
    return this;
  }

  public PolylineOptions lineJoinType(LineJoinType type) {
    return this;
  }

  public List<LatLng> getPoints() {
    return points;
  }

  public float getWidth() {
    return width;
  }

  public int getColor() {
    return color;
  }
}
