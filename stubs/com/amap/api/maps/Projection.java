// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): screen and map, in Web Mercator, from the camera and the
// view's size (a 256-pixel world at zoom 0).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
  private final AMap map;

  Projection(AMap map) {
    this.map = map;
  }

  static double worldX(double longitude) {
    return (longitude + 180) / 360;
  }

  static double worldY(double latitude) {
    double sin = Math.sin(Math.toRadians(latitude));
    return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
  }

  static double longitude(double x) {
    return x * 360 - 180;
  }

  static double latitude(double y) {
    return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
  }

  /** Where a point shows in the view, in pixels from its top left. */
  public android.graphics.Point toScreenLocation(LatLng point) {
    double scale = 256 * Math.pow(2, map.getCameraPosition().zoom);
    double x = (worldX(point.longitude) - worldX(map.getCameraPosition().target.longitude)) * scale + map.viewWidth() / 2.0;
    double y = (worldY(point.latitude) - worldY(map.getCameraPosition().target.latitude)) * scale + map.viewHeight() / 2.0;
    return new android.graphics.Point((int) Math.round(x), (int) Math.round(y));
  }

  public VisibleRegion getVisibleRegion() {
    double scale = 256 * Math.pow(2, map.getCameraPosition().zoom);
    double cx = worldX(map.getCameraPosition().target.longitude);
    double cy = worldY(map.getCameraPosition().target.latitude);
    double halfW = map.viewWidth() / 2.0 / scale;
    double halfH = map.viewHeight() / 2.0 / scale;
    LatLng southwest = new LatLng(latitude(cy + halfH), longitude(cx - halfW));
    LatLng northeast = new LatLng(latitude(cy - halfH), longitude(cx + halfW));
    return new VisibleRegion(new LatLngBounds(southwest, northeast));
  }
}
