// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): the base of what the map holds.
package com.amap.api.maps.model;

public abstract class BaseOverlay {
  public abstract void remove();
}
