// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): tiles fetched from web addresses.
package com.amap.api.maps.model;

import java.net.URL;

public abstract class UrlTileProvider {
  public UrlTileProvider(int width, int height) {}

  public abstract URL getTileUrl(int x, int y, int zoom);
}
