// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a AlphaAnimation.
package com.amap.api.maps.model.animation;

public class AlphaAnimation extends Animation {
  public AlphaAnimation(float fromAlpha, float toAlpha) {}
}
