// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): an image overlay the map holds.
package com.amap.api.maps.model;

import java.util.List;

public final class GroundOverlay extends BaseOverlay {
  private final GroundOverlayOptions options;
  private final List<GroundOverlay> holder;

  public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> holder) {
    this.options = options;
    this.holder = holder;
  }

  public GroundOverlayOptions getOptions() {
    return options;
  }

  @Override
  public void remove() {
    holder.remove(this);
  }
}
