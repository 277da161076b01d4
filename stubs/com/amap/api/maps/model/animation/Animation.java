// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a marker animation; the map draws nothing, so it only keeps its settings.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
  private long duration;
  private int fillMode;
  private int repeatCount;
  private int repeatMode;
  private Interpolator interpolator;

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

  public void setRepeatCount(int repeatCount) {
    this.repeatCount = repeatCount;
  }

  public void setRepeatMode(int repeatMode) {
    this.repeatMode = repeatMode;
  }

  public void setInterpolator(Interpolator interpolator) {
    this.interpolator = interpolator;
  }
}
