// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): camera changes: a zoom, a position, or bounds fitted into the view.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
  private CameraUpdateFactory() {}

  public static CameraUpdate zoomTo(float zoom) {
    return new CameraUpdate() {
      @Override
      CameraPosition apply(CameraPosition from, int width, int height) {
        return new CameraPosition(from.target, zoom, from.tilt, from.bearing);
      }
    };
  }

  public static CameraUpdate newCameraPosition(CameraPosition position) {
    return new CameraUpdate() {
      @Override
      CameraPosition apply(CameraPosition from, int width, int height) {
        return position;
      }
    };
  }

  /** Centres the bounds and takes the largest zoom at which they fit inside the padded view. */
  public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
    return new CameraUpdate() {
      @Override
      CameraPosition apply(CameraPosition from, int width, int height) {
        double x1 = Projection.worldX(bounds.southwest.longitude);
        double x2 = Projection.worldX(bounds.northeast.longitude);
        double y1 = Projection.worldY(bounds.northeast.latitude);
        double y2 = Projection.worldY(bounds.southwest.latitude);
        double spanX = Math.max(Math.abs(x2 - x1), 1e-12);
        double spanY = Math.max(Math.abs(y2 - y1), 1e-12);
        double zoom = Math.min(Math.log(Math.max(width - left - right, 1) / (spanX * 256)) / Math.log(2),
            Math.log(Math.max(height - top - bottom, 1) / (spanY * 256)) / Math.log(2));
        LatLng center = new LatLng(Projection.latitude((y1 + y2) / 2), Projection.longitude((x1 + x2) / 2));
        return new CameraPosition(center, (float) Math.max(3, Math.min(20, zoom)), from.tilt, from.bearing);
      }
    };
  }
}
