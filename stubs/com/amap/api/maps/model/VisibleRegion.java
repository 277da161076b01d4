// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): the part of the map in view.
package com.amap.api.maps.model;

public final class VisibleRegion {
  public final LatLngBounds latLngBounds;

  public VisibleRegion(LatLngBounds latLngBounds) {
    this.latLngBounds = latLngBounds;
  }
}
