// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): who hears the user's gestures on the map.
package com.amap.api.maps.model;

public interface AMapGestureListener {
  void onDoubleTap(float x, float y);

  void onSingleTap(float x, float y);

  void onFling(float velocityX, float velocityY);

  void onScroll(float distanceX, float distanceY);

  void onLongPress(float x, float y);

  void onDown(float x, float y);

  void onUp(float x, float y);

  void onMapStable();
}
