// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a RotateAnimation.
package com.amap.api.maps.model.animation;

public class RotateAnimation extends Animation {
  public RotateAnimation(float fromDegrees, float toDegrees) {}
}
