// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): the base of overlay options.
package com.amap.api.maps.model;

public abstract class BaseOptions {}
