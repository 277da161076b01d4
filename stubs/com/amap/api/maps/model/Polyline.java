// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a line the map holds.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline extends BaseOverlay {
  private final PolylineOptions options;
  private final List<Polyline> holder;

  public Polyline(PolylineOptions options, List<Polyline> holder) {
    this.options = options;
    this.holder = holder;
  }

  public PolylineOptions getOptions() {
    return options;
  }

  @Override
  public void remove() {
    holder.remove(this);
  }
}
