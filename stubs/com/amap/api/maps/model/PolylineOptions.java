// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a line's points (the map draws nothing, so its look is not kept).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends BaseOptions {
  private final List<LatLng> points = new ArrayList<>();

  public enum LineJoinType { LineJoinBevel, LineJoinMiter, LineJoinRound }

  public PolylineOptions addAll(Iterable<LatLng> points) {
    for (LatLng point : points) {
      this.points.add(point);
    }
    return this;
  }

  public PolylineOptions width(float width) {
    return this;
  }

  public PolylineOptions color(int color) {
    return this;
  }

  public PolylineOptions setUseTexture(boolean useTexture) {
    return this;
  }

  public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
    return this;
  }

  public PolylineOptions setDottedLine(boolean dotted) {
    return this;
  }

  public PolylineOptions lineJoinType(LineJoinType type) {
    return this;
  }

  public List<LatLng> getPoints() {
    return points;
  }
}
