// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a marker the map holds.
package com.amap.api.maps.model;

import java.util.ArrayList;

/**
 * Position, icon and layer are read and written through the shared options, and removing only
 * drops the marker from its holder list.
 */
public final class Marker extends BaseOverlay {
  private final MarkerOptions options;
  private final java.util.List<Marker> holder;
  private Object object;
  private boolean clickable = true;
  private float alpha = 1f;
  private com.amap.api.maps.model.animation.Animation animation;

  public Marker(MarkerOptions options, java.util.List<Marker> holder) {
    this.options = options;
    this.holder = holder;
  }

  public MarkerOptions getOptions() {
    return options;
  }

  public LatLng getPosition() {
    return options.getPosition();
  }

  public void setPosition(LatLng position) {
    options.position(position);
  }

  public void setIcon(BitmapDescriptor icon) {
    options.icon(icon);
  }

  public ArrayList<BitmapDescriptor> getIcons() {
    ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    if (options.getIcon() != null) {
      icons.add(options.getIcon());
    }
    return icons;
  }

  public Object getObject() {
    return object;
  }

  public void setObject(Object object) {
    this.object = object;
  }

  public boolean isClickable() {
    return clickable;
  }

  public void setClickable(boolean clickable) {
    this.clickable = clickable;
  }

  public void setAnchor(float u, float v) {
    options.anchor(u, v);
  }

  public float getAlpha() {
    return alpha;
  }

  public void setAlpha(float alpha) {
    this.alpha = alpha;
  }

  public float getZIndex() {
    return options.getZIndex();
  }

  public void setZIndex(float zIndex) {
    options.zIndex(zIndex);
  }

  /**
   * Ignored here, unlike AMap, which turns the marker's icon by this angle.
   */
  public void setRotateAngle(float angle) {}

  public void setAnimation(com.amap.api.maps.model.animation.Animation animation) {
    this.animation = animation;
  }

  /** The map draws nothing: an animation has nothing to play. */
  public boolean startAnimation() {
    return animation != null;
  }

  @Override
  public void remove() {
    holder.remove(this);
  }
}
