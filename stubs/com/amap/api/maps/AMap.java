// Stand-in of the AMap 3D map SDK (a renderer, not rebuilt; its served jar needs native code): the map. It keeps the markers, lines, circles and ground overlays added to it and the
// camera, moves the camera as asked (an animation ends at once) and tells the listeners set on it;
// it draws nothing. The host's side: click(marker), clickMap(point), touch(event), drag(dx, dy), loaded().
package com.amap.api.maps;

import android.view.MotionEvent;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
  public static final int MAP_TYPE_NORMAL = 1;
  public static final int MAP_TYPE_SATELLITE = 2;

  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  public interface OnCameraChangeListener {
    void onCameraChange(CameraPosition position);

    void onCameraChangeFinish(CameraPosition position);
  }

  public interface OnMapClickListener {
    void onMapClick(LatLng point);
  }

  public interface OnMapLoadedListener {
    void onMapLoaded();
  }

  public interface OnMapTouchListener {
    void onTouch(MotionEvent event);
  }

  public interface OnMapScreenShotListener {
    void onMapScreenShot(android.graphics.Bitmap bitmap);

    void onMapScreenShot(android.graphics.Bitmap bitmap, int status);
  }

  public interface CancelableCallback {
    void onFinish();

    void onCancel();
  }

  private final TextureMapView view;
  private final List<Marker> markers = new CopyOnWriteArrayList<>();
  private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
  private final List<com.amap.api.maps.model.Circle> circles = new CopyOnWriteArrayList<>();
  private final List<com.amap.api.maps.model.GroundOverlay> groundOverlays = new CopyOnWriteArrayList<>();
  private final List<OnMapLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
  private final UiSettings uiSettings = new UiSettings();
  private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10f, 0f, 0f);
  private OnMarkerClickListener markerClickListener;
  private OnCameraChangeListener cameraChangeListener;
  private OnMapClickListener mapClickListener;
  private OnMapTouchListener mapTouchListener;
  private AMapGestureListener gestureListener;
  private boolean trafficEnabled;
  private int mapType = MAP_TYPE_NORMAL;

  AMap(TextureMapView view) {
    this.view = view;
  }

  int viewWidth() {
    return view.getWidth() > 0 ? view.getWidth() : 1080;
  }

  int viewHeight() {
    return view.getHeight() > 0 ? view.getHeight() : 1920;
  }

  public Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker(options, markers);
    markers.add(marker);
    return marker;
  }

  public Polyline addPolyline(PolylineOptions options) {
    Polyline polyline = new Polyline(options, polylines);
    polylines.add(polyline);
    return polyline;
  }

  public com.amap.api.maps.model.Circle addCircle(com.amap.api.maps.model.CircleOptions options) {
    com.amap.api.maps.model.Circle circle = new com.amap.api.maps.model.Circle(options, circles);
    circles.add(circle);
    return circle;
  }

  public com.amap.api.maps.model.GroundOverlay addGroundOverlay(com.amap.api.maps.model.GroundOverlayOptions options) {
    com.amap.api.maps.model.GroundOverlay overlay = new com.amap.api.maps.model.GroundOverlay(options, groundOverlays);
    groundOverlays.add(overlay);
    return overlay;
  }

  public List<com.amap.api.maps.model.Circle> getCircles() {
    return circles;
  }

  public List<com.amap.api.maps.model.GroundOverlay> getGroundOverlays() {
    return groundOverlays;
  }

  public void showMapText(boolean show) {}

  /** A screenshot of the map at the view's size; the map draws nothing, so it is blank. */
  public void getMapScreenShot(OnMapScreenShotListener listener) {
    android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(viewWidth(), viewHeight(), android.graphics.Bitmap.Config.ARGB_8888);
    listener.onMapScreenShot(shot);
    listener.onMapScreenShot(shot, 1);
  }

  /**
   * Every added marker is returned, whether or not the camera shows it, unlike the AMap SDK, which
   * returns only the markers inside the visible area; an index into this list therefore also
   * counts off-screen markers.
   */
  public List<Marker> getMapScreenMarkers() {
    return markers;
  }

  public List<Polyline> getPolylines() {
    return polylines;
  }

  public void moveCamera(CameraUpdate update) {
    camera = update.apply(camera, viewWidth(), viewHeight());
    if (cameraChangeListener != null) {
      cameraChangeListener.onCameraChange(camera);
      cameraChangeListener.onCameraChangeFinish(camera);
    }
  }

  public void animateCamera(CameraUpdate update) {
    moveCamera(update);
  }

  public void animateCamera(CameraUpdate update, long durationMillis, CancelableCallback callback) {
    moveCamera(update);
    if (callback != null) {
      callback.onFinish();
    }
  }

  public CameraPosition getCameraPosition() {
    return camera;
  }

  public Projection getProjection() {
    return new Projection(this);
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public void setTrafficEnabled(boolean enabled) {
    trafficEnabled = enabled;
  }

  public boolean isTrafficEnabled() {
    return trafficEnabled;
  }

  public void setMapType(int type) {
    mapType = type;
  }

  public int getMapType() {
    return mapType;
  }

  /**
   * Ignored in this stub: no location layer is drawn and no position is reported, unlike the AMap
   * SDK, which shows the device's location when it is enabled; the style below is ignored for the
   * same reason.
   */
  public void setMyLocationEnabled(boolean enabled) {}

  public void setMyLocationStyle(MyLocationStyle style) {}

  public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    markerClickListener = listener;
  }

  public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    cameraChangeListener = listener;
  }

  public void setOnMapClickListener(OnMapClickListener listener) {
    mapClickListener = listener;
  }

  public void setOnMapTouchListener(OnMapTouchListener listener) {
    mapTouchListener = listener;
  }

  public void addOnMapLoadedListener(OnMapLoadedListener listener) {
    loadedListeners.add(listener);
  }

  public void setAMapGestureListener(AMapGestureListener listener) {
    gestureListener = listener;
  }

  /** The host taps a marker. */
  public boolean click(Marker marker) {
    return markerClickListener != null && marker.isClickable() && markerClickListener.onMarkerClick(marker);
  }

  /** The host taps the map where no marker is. */
  public void clickMap(LatLng point) {
    if (mapClickListener != null) {
      mapClickListener.onMapClick(point);
    }
    if (gestureListener != null) {
      gestureListener.onSingleTap(0, 0);
    }
  }

  /** The host touches the map. */
  public void touch(MotionEvent event) {
    if (mapTouchListener != null) {
      mapTouchListener.onTouch(event);
    }
  }

  /**
   * The host drags the map by that many pixels: the gesture listener hears the scroll, then, on
   * the next frame, the camera follows the finger.
   */
  public void drag(float dx, float dy) {
    if (gestureListener != null) {
      gestureListener.onScroll(-dx, -dy);
    }
    double scale = 256 * Math.pow(2, camera.zoom);
    LatLng target = new LatLng(Projection.latitude(Projection.worldY(camera.target.latitude) - dy / scale),
        Projection.longitude(Projection.worldX(camera.target.longitude) - dx / scale));
    CameraPosition moved = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
    new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> moveCamera(CameraUpdateFactory.newCameraPosition(moved)));
  }

  /** The map has drawn its first frame. */
  public void loaded() {
    for (OnMapLoadedListener listener : loadedListeners) {
      listener.onMapLoaded();
    }
  }
}
