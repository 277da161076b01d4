// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a ScaleAnimation.
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {
  public ScaleAnimation(float fromX, float toX, float fromY, float toY) {}
}
