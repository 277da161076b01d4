// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): the
// map's controls.
package com.amap.api.maps;

/**
 * Each setting is only stored and read back, and changes nothing on the map, unlike AMap, where it
 * shows or hides controls and turns gestures on or off.
 */
public final class UiSettings {
  private boolean compassEnabled;

  public boolean isCompassEnabled() {
    return compassEnabled;
  }

  public void setCompassEnabled(boolean enabled) {
    compassEnabled = enabled;
  }

  private boolean rotateGesturesEnabled;

  public boolean isRotateGesturesEnabled() {
    return rotateGesturesEnabled;
  }

  public void setRotateGesturesEnabled(boolean enabled) {
    rotateGesturesEnabled = enabled;
  }

  private boolean myLocationButtonEnabled;

  public boolean isMyLocationButtonEnabled() {
    return myLocationButtonEnabled;
  }

  public void setMyLocationButtonEnabled(boolean enabled) {
    myLocationButtonEnabled = enabled;
  }

  private boolean zoomControlsEnabled;

  public boolean isZoomControlsEnabled() {
    return zoomControlsEnabled;
  }

  public void setZoomControlsEnabled(boolean enabled) {
    zoomControlsEnabled = enabled;
  }

  private boolean scaleControlsEnabled;

  public boolean isScaleControlsEnabled() {
    return scaleControlsEnabled;
  }

  public void setScaleControlsEnabled(boolean enabled) {
    scaleControlsEnabled = enabled;
  }
  private boolean tiltGesturesEnabled;

  public boolean isTiltGesturesEnabled() {
    return tiltGesturesEnabled;
  }

  public void setTiltGesturesEnabled(boolean enabled) {
    tiltGesturesEnabled = enabled;
  }
}
