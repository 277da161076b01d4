// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a marker animation; the map draws nothing, so it keeps only the duration and fill mode that the code reads back.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
  private long duration;
  private int fillMode;

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public long getDuration() {
    return duration;
  }

  public void setFillMode(int fillMode) {
    this.fillMode = fillMode;
  }

  public int getFillMode() {
    return fillMode;
  }

  public void setRepeatCount(int repeatCount) {}

  public void setRepeatMode(int repeatMode) {}

  public void setInterpolator(Interpolator interpolator) {}
}
