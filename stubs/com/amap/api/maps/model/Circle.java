// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a circle the map holds.
package com.amap.api.maps.model;

import java.util.List;

public final class Circle extends BaseOverlay {
  private final CircleOptions options;
  private final List<Circle> holder;

  public Circle(CircleOptions options, List<Circle> holder) {
    this.options = options;
    this.holder = holder;
  }

  public CircleOptions getOptions() {
    return options;
  }

  @Override
  public void remove() {
    holder.remove(this);
  }
}
