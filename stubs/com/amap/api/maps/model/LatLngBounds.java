// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a rectangle of the map.
package com.amap.api.maps.model;

public final class LatLngBounds {
  public final LatLng southwest;
  public final LatLng northeast;

  public LatLngBounds(LatLng southwest, LatLng northeast) {
    this.southwest = southwest;
    this.northeast = northeast;
  }
}
