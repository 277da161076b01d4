// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): animations played together.
package com.amap.api.maps.model.animation;

public class AnimationSet extends Animation {
  public AnimationSet(boolean shareInterpolator) {}

  public void addAnimation(Animation animation) {}
}
