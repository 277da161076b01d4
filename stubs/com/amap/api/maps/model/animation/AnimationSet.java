// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): animations played together.
package com.amap.api.maps.model.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
  private final List<Animation> animations = new ArrayList<>();

  public AnimationSet(boolean shareInterpolator) {}

  public void addAnimation(Animation animation) {
    animations.add(animation);
  }
}
