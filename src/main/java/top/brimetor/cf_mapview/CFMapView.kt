/*
 * Wraps an AMap TextureMapView as a Flutter platform view and forwards the host activity's
 * lifecycle to it. Construction applies creation options to the map, then creates a
 * CFMapController with this view, then registers as an observer when a lifecycle is available.
 * Overlays are added through addMarker, and teardown runs through dispose, either from Flutter or
 * from the lifecycle's destroy event.
 */
package top.brimetor.cf_mapview

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BaseOptions
import com.amap.api.maps.model.BaseOverlay
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import top.brimetor.cf_mapview.marker.CFAbsMarker

class CFMapView(
    private val mContext: Context,
    id: Int,
    creationParams: Any?,
    messenger: BinaryMessenger,
    lifecycleGetter: IActivityLifecycleGetter
) :
    PlatformView, DefaultLifecycleObserver {
    val mapView: TextureMapView = TextureMapView(mContext)
    private var controller: CFMapController? = null
    private var lifecycle: Lifecycle? = null


    /**
     * Map settings are applied before the controller exists. The lifecycle is read once, here; if
     * the getter returns null no observer is added and the map view's create, resume and pause
     * calls are not driven from this class.
     */
    init {
        configMapView(creationParams)

        controller = CFMapController(mContext, id, messenger, this, creationParams)
        val value = lifecycleGetter.getLifeCycle()
        lifecycle = value
        if (value != null) {
            value.addObserver(this)
        }
    }

    private fun configMapView(o: Any?) {
        val map = mapView.map
        if (map != null) {
            if (o != null && o is Map<*, *>) {
                // zoom must arrive as an Int: 15 becomes 15f, while a Double such as 15.5 fails
                // the cast and the default 12f is used.
                if (o["zoom"] != null) {
                    var zoom = 12f
                    try {
                        zoom = (o["zoom"] as Int).toFloat()
                    } catch (e: Exception) {
                    }
                    mapView.map.animateCamera(CameraUpdateFactory.zoomTo(zoom));
                }
            }
            val uiSettings = map.getUiSettings()
            uiSettings.isCompassEnabled = false;
            //关闭实时路况图层
            map.isTrafficEnabled = false;
            //禁止地图旋转手势
            uiSettings.isRotateGesturesEnabled = false;
            //隐藏地图的定位按钮
            uiSettings.isMyLocationButtonEnabled = false;
            //隐藏地图的缩放控件
            uiSettings.isZoomControlsEnabled = false;
            //隐藏比例尺控件
            uiSettings.isScaleControlsEnabled = false;
            //禁止地图旋转手势 双指旋转
            uiSettings.isRotateGesturesEnabled = false;
        }
    }


    fun <V : BaseOverlay, V1 : BaseOptions> addMarker(marker: CFAbsMarker<V, V1>) {
        val markerOptions = marker.onCreateMarkOption();
        if (markerOptions != null) {
            // Only MarkerOptions and PolylineOptions are placed on the map; any other options type
            // leaves no instance set but is still flagged installed.
            if (markerOptions is MarkerOptions) {
                val m: Marker? = mapView.map.addMarker(markerOptions)
                marker.setMarkerInstance(m as V);
            } else if (markerOptions is PolylineOptions) {
                val p: Polyline? = mapView.map.addPolyline(markerOptions)
                marker.setMarkerInstance(p as V);
            }
            marker.setInstalled(true);
        }
        // Runs even when no options were produced, passing whatever instance the marker currently
        // holds.
        marker.onMarkerCreated(marker.getMarkerInstance());
    }


    override fun dispose() {
        // The observer is removed first so no later lifecycle event reaches the destroyed map
        // view.
        lifecycle?.removeObserver(this)
        lifecycle = null
        controller = null
        mapView.onDestroy()
    }


    override fun getView(): View {
        return mapView
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // A fresh empty Bundle is passed, so no saved map state is restored.
        mapView.onCreate(Bundle())
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner);
        dispose();
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner);
        mapView.onPause();
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner);
        mapView.onResume();
    }
}
