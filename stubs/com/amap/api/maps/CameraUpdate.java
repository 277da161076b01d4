// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): a camera change, applied to the camera it is given.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
  abstract CameraPosition apply(CameraPosition from, int width, int height);
}
