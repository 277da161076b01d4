/*
 * Connects one AMap map view to a Flutter method channel that is unique to that view. Calls
 * arriving from Dart either switch the my-location layer or go to CFBaseMapLayer plugins. Those
 * plugins are found in the app's manifest meta-data when the controller is built. Map events flow
 * back over the same channel: click, load, touch, marker click, move start and bounds change.
 * Gesture and camera callbacks are also passed on to registered listener lists. The changeReason
 * field records whether a camera move began with a scroll or fling, so the bounds event at the end
 * of the move can report it.
 */
package top.brimetor.cf_mapview

import com.amap.api.maps.model.LatLngBounds
import android.os.Bundle
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.util.Log
import android.view.MotionEvent
import app.log.Logger
import com.amap.api.maps.AMap
import com.amap.api.maps.model.AMapGestureListener
import com.amap.api.maps.model.BaseOptions
import com.amap.api.maps.model.BaseOverlay
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.UrlTileProvider
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import top.brimetor.cf_mapview.marker.CFAbsMarker

class CFMapController(
    val mContext: Context,
    id: Int,
    messenger: BinaryMessenger,
    val cfMapView: CFMapView,
    private val creationParams: Any?
) : MethodChannel.MethodCallHandler, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener,
    AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener {

    /**
     * Holds the latest MotionEvent seen by onTouch, overwritten on every touch callback.
     */
    private var currentAction: MotionEvent? = null
    /**
     * The channel is named "cf_map?id=" plus the view id, so each map view talks to Dart on its
     * own channel.
     */
    val channel: MethodChannel
    /**
     * Reads the map from the view on every access instead of keeping a reference.
     */
    val map: AMap
        get() = cfMapView.mapView.map

    /**
     * Both tile providers compare against this value to decide whether to build a tile URL.
     */
    private var mapLyrs: String = "m" //Google地图类型

    private val googleMapLyrsUrl: String = "https://gac-geo.googlecnapps.cn/maps/vt?lyrs="// 瓦片地址

    /**
     * Kept in insertion order, which decides which layer gets the first chance at marker clicks
     * and method calls; addMapLayer keeps layer keys unique.
     */
    private val mLayers: MutableList<CFBaseMapLayer> = mutableListOf()

    companion object {
        const val TAG = "MapController"
    }
    /**
     * Entries are identified by getListenerTag(), and at most one listener per tag is kept.
     */
    private var mCFMapGestureListenerList: ArrayList<IMapGestureListener>? = ArrayList()

    private var mCameraChangeListenerList: ArrayList<IMapCameraChangeListener>? = ArrayList()

    init {


        setMapGestureListener()
        channel = MethodChannel(messenger, "cf_map?id=${id}")
        channel.setMethodCallHandler(this)

        removeAllLayers()
        addAllLayer()
        // This controller itself receives the map's marker-click, touch, camera, load and click
        // callbacks.
        map.setOnMarkerClickListener(this)
        map.setOnMapTouchListener(this)
        map.setOnCameraChangeListener(this)
        map.addOnMapLoadedListener(this)
        map.setOnMapClickListener(this)
    }


    /**
     * 添加所有定义过的图层
     */
    private fun addAllLayer() {
        // Reads the application's manifest meta-data to find layer classes to create.
        val manager = mContext.packageManager
        val info = manager.getApplicationInfo(mContext.packageName, PackageManager.GET_META_DATA)
        val bundle = info.metaData
        for (key in bundle.keySet()) {
            val value = bundle[key]
            if (value is String) {
                // An entry counts as a layer only when its value is a String containing
                // "mapLayerInitiator", in any letter case; its key is then taken as a fully
                // qualified class name.
                if (value.contains("mapLayerInitiator", true)) {
                    try {
                        // asSubclass throws if the class is not a CFBaseMapLayer, and newInstance
                        // needs a no-argument constructor. Any such failure is logged and skipped,
                        // and the loop carries on with the remaining entries.
                        val cls = Class.forName(key).asSubclass(
                            CFBaseMapLayer::class.java
                        )
                        val layer = cls.newInstance()
                        // The controller is set before addMapLayer, so the layer already has it
                        // when layerDidAdd runs.
                        layer.mapController = this
                        addMapLayer(layer)
                    } catch (e: Throwable) {
                        Log.e("CFMapController", "init layer failed with ", e)
                    }
                }
            }
        }
    }

    /**
     * 地图移动事件
     */
    private fun callMapMoveEvent() {
        // Flutter channel calls must run on the main thread, so the event is posted there through
        // a new MainScope.
        MainScope().launch(Dispatchers.Main) {
            channel.invokeMethod(
                CallbackEvent.OnMapMove.event,
                null
            )
        }
    }

    /**
     * 地图拖动完成缩放完成回调
     */
    private fun onBoundsChanged() {
        // Builds the payload sent to Dart: northeast, southwest and center maps from
        // LatLngBounds.toMap, plus "gesture" and "zoomLevel".
        val bounds = map.projection.visibleRegion.latLngBounds
        val cameraPosition = map.cameraPosition
        val zoom = cameraPosition.zoom
        channel.invokeMethod(
            CallbackEvent.OnBoundsChanged.event,
            bounds.toMap().apply {
                // This is true only if a scroll or fling happened since the last camera-change
                // finish. onCameraChangeFinish therefore calls this method before it resets
                // changeReason.
                put("gesture", changeReason == mGestureChange)
                put("zoomLevel",zoom.toDouble())
            }
        )
    }

    /**
     * 移除所有图层
     */
    private fun removeAllLayers() {
        // Each layer gets layerWillRemove before the list is emptied.
        mLayers.forEach {
            it.layerWillRemove()
        }
        mLayers.clear()
    }


    /**
     * 接受点击
     */
    override fun onMapClick(latLng: LatLng) {
        // The tapped LatLng is not forwarded; Dart receives only the event name with null
        // arguments.
        MainScope().launch(Dispatchers.Main) {
            channel.invokeMethod(
                CallbackEvent.OnMapClick.event,
                null
            )
        }
    }


    override fun onMapLoaded() {
        MainScope().launch(Dispatchers.Main) {
            channel.invokeMethod(
                CallbackEvent.OnMapLoaded.event,
                null
            )
        }
    }


    override fun onMarkerClick(marker: Marker?): Boolean {
        // Only clickable markers that carry a non-null object are offered to the layers.
        if (marker != null && marker.isClickable) {
            val info  = marker.`object`
            if(info != null){
                mLayers.forEach {
                    // Layers are asked in order, and the first one returning true ends the search.
                    // The Boolean returned from this method goes back to AMap as whether the click
                    // was handled.
                    if (it.onMarkerClick(marker)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        if (call.method == "showSelfLocationWithDefaultIcon") {
            // The arguments must be a Boolean, or this cast throws.
            val show = call.arguments as Boolean
            if (show) {
                var myLocationStyle: MyLocationStyle
                //初始化定位蓝点样式类
                myLocationStyle = MyLocationStyle();
                myLocationStyle.myLocationIcon(
                    BitmapDescriptorFactory.fromResource(R.drawable.gps_point)
                )
                // With zero stroke width and alpha 0 on both colors, the accuracy circle is
                // invisible and only the gps_point icon shows.
                myLocationStyle.strokeWidth(0F)

                myLocationStyle.strokeColor(Color.argb(0, 3, 145, 255));// 设置边框的颜色
                myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));// 设置圆形的填充颜色
                myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);//连续定位，蓝点跟随设备移动，视角不移动到地图中心点。
                map.setMyLocationEnabled(true)// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
                map.setMyLocationStyle(myLocationStyle)
            } else {
                map.setMyLocationEnabled(false)
            }
            result.success(true)
        } else {
            //调用不同的图层方法注意
            var layerCalled = false
            mLayers.forEach {
                // Every layer that lists the method is checked in order. Once one returns true
                // from layerCalled, the !layerCalled test stops later layers from being called.
                if (it.getMethodsList().contains(call.method)) {
                    // 只调用到第一个处理成功的图层为止
                    if (!layerCalled && it.layerCalled(call.method, call.arguments, result)) layerCalled = true
                }
            }
            // If no layer returned true, this method answers the call itself with true.
            if (!layerCalled) {
                result.success(true)
            }
        }
    }

    override fun onTouch(motionEvent: MotionEvent) {
        // Only the ACTION_DOWN of a touch sends OnMapTouch to Dart; move and up events only update
        // currentAction.
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            channel.invokeMethod(
                CallbackEvent.OnMapTouch.event,
                null
            )
        }
        currentAction = motionEvent
    }


    /**
     * Lets layers send their own payloads to Dart under the Custom event. Like any channel call,
     * it has to be made on the main thread.
     */
    fun notifyCustomEvent(map : Map<String, Any>?){
        channel.invokeMethod(
            CallbackEvent.Custom.event,
            map
        )
    }

    /**
     * 通知 marker 点击事件
     */
    fun notifyClickMarker(map : Map<String, Any?>?){
        // Sends a marker-click payload to Dart under the MarkerClick event; the same main-thread
        // rule applies.
        channel.invokeMethod(
            CallbackEvent.MarkerClick.event,
            map
        )
    }


    /**
     * 添加地图手势监听
     */
    fun addCFMapGestureListener(listener: IMapGestureListener) {
        val len = mCFMapGestureListenerList?.size ?: 0
        for (i in 0 until len) {
            // If a listener with the same tag is already registered, a warning is logged and the
            // new listener is ignored.
            if (mCFMapGestureListenerList?.get(i)?.getListenerTag() == listener.getListenerTag()) {
                Logger.instance()
                    .warn(TAG, "已存在当前tag的listener 请先移除后再添加")
                return
            }
        }
        mCFMapGestureListenerList?.add(listener)
    }

    /**
     * 移除地图手势监听
     */
    fun removeCFMapGestureListener(listener: IMapGestureListener) {
        val len = mCFMapGestureListenerList?.size ?: 0
        for (i in 0 until len) {
            if (mCFMapGestureListenerList?.get(i)?.getListenerTag() == listener.getListenerTag()) {
                // Returns right after removeAt, so the shifted indices are never read again.
                mCFMapGestureListenerList?.removeAt(i)
                return
            }
        }
    }

    /**
     * 设置地图手势监听
     */
    private fun setMapGestureListener() {
        // Registers one AMap gesture listener that fans every callback out to
        // mCFMapGestureListenerList.
        map.setAMapGestureListener(object : AMapGestureListener {
            override fun onDoubleTap(x: Float, y: Float) {
                mCFMapGestureListenerList?.forEach {
                    it.onDoubleTap(x, y)
                }
            }

            override fun onDown(x: Float, y: Float) {
                mCFMapGestureListenerList?.forEach {
                    it.onDown(x, y)
                }
            }

            override fun onFling(velocityX: Float, velocityY: Float) {
                mCFMapGestureListenerList?.forEach {
                    it.onFling(velocityX, velocityY)
                }
                // Only the first fling or scroll of a move sends OnMapMove. For example, a drag
                // that produces 30 onScroll calls sends one event, because changeReason stays at
                // mGestureChange until onCameraChangeFinish resets it.
                if (changeReason != mGestureChange) {
                    callMapMoveEvent()
                    changeReason = mGestureChange
                }
            }

            override fun onLongPress(x: Float, y: Float) {
                mCFMapGestureListenerList?.forEach {
                    it.onLongPress(x, y)
                }
            }

            override fun onMapStable() {
                mCFMapGestureListenerList?.forEach {
                    it.onMapStable()
                }
            }

            override fun onScroll(distanceX: Float, distanceY: Float) {
                mCFMapGestureListenerList?.forEach {
                    it.onScroll(distanceX, distanceY)
                }
                if (changeReason != mGestureChange) {
                    callMapMoveEvent()
                    changeReason = mGestureChange
                }
            }

            override fun onSingleTap(x: Float, y: Float) {
                mCFMapGestureListenerList?.forEach {
                    it.onSingleTap(x, y)
                }
            }

            override fun onUp(x: Float, y: Float) {
                mCFMapGestureListenerList?.forEach {
                    it.onUp(x, y)
                }
            }
        })
    }

    /**
     * 添加相机移动监听
     */
    fun addCameraChangeListener(listener: IMapCameraChangeListener) {
        // Duplicates are not checked here, so the same listener added twice is notified twice.
        // remove drops one matching entry per call.
        mCameraChangeListenerList?.add(listener)
    }

    /**
     * 移除相机移动监听
     */
    fun removeCameraChangeListener(listener: IMapCameraChangeListener) {
        mCameraChangeListenerList?.remove(listener)
    }

    override fun onCameraChange(cameraPosition: CameraPosition) {
        // Passes every intermediate camera position to the listeners while the camera is still
        // moving.
        mCameraChangeListenerList?.forEach {
            it.onCameraChange(cameraPosition)
        }
    }

    /**
     * These two values only mark two distinct states of changeReason: gesture-driven, or not known
     * to be.
     */
    private val mGestureChange = 1
    private val mUnknownChange = 2
    private var changeReason = mUnknownChange

    /**
     * 接受相机移动完成回调
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        // Bounds are reported first, while changeReason still tells whether a gesture started this
        // move. Resetting afterwards lets the next move send OnMapMove again.
        onBoundsChanged()
        changeReason = mUnknownChange

        mCameraChangeListenerList?.forEach {
            it.onCameraChangeFinish(cameraPosition)
        }
    }

    /**
     * 添加地图图层
     */
    fun addMapLayer(layer: CFBaseMapLayer) {
        var layerAdded = false
        mLayers.forEach {
            // A key that is already present only logs a warning; the new layer is not added and
            // its layerDidAdd is not called.
            if (it.getLayerKey() == layer.getLayerKey()) {
                Logger.instance().warn(TAG, layer.getLayerKey() + "已经存在，添加失败")
                layerAdded = true
            }
        }
        if (!layerAdded) {
            mLayers.add(layer)
            layer.layerDidAdd()
        }
    }

    /**
     * 添加marker
     */
    fun <V : BaseOverlay, V1 : BaseOptions> addMarker(marker: CFAbsMarker<V, V1>) {
        cfMapView.addMarker(marker)
    }

    /**
     * 移除地图图层
     */
    fun removeLayer(layer: CFBaseMapLayer): Boolean {
        var found = false
        // Calls layerWillRemove on every layer with this key and drops them; returns false when
        // none matched.
        mLayers.forEach {
            if (it.getLayerKey() == layer.getLayerKey()) {
                found = true
                it.layerWillRemove()
            }
        }
        // Removal happens in a separate pass because removing from the list inside forEach would
        // throw ConcurrentModificationException.
        mLayers.removeAll { it.getLayerKey() == layer.getLayerKey() }
        return found
    }

    /**
     * 移除地图图层
     */
    fun removeLayer(tagString: String): Boolean {
        var found = false
        // Same steps as the other overload, but matching on a key string: each matching layer gets
        // layerWillRemove, then all of them are dropped.
        mLayers.forEach {
            if (it.getLayerKey() == tagString) {
                found = true
                it.layerWillRemove()
            }
        }
        mLayers.removeAll { it.getLayerKey() == tagString }
        return found
    }

    /**
     * 获取地图图层
     */
    fun getMapLayer(layerKey: String): CFBaseMapLayer? {
        mLayers.forEach {
            // Returns the first layer with this key; addMapLayer allows only one layer per key.
            if (it.getLayerKey() == layerKey) {
                return it
            }
        }
        return null
    }


    /**
     * Serves 256×256 tiles only while mapLyrs is "m". For example, x=3, y=5, z=4 gives
     * googleMapLyrsUrl followed by "m&x=3&y=5&z=4".
     */
    private val tileProvider = object : UrlTileProvider(256, 256) {
        override fun getTileUrl(x: Int, y: Int, z: Int): URL? {
            try {
                return when {
                    mapLyrs != "m" -> {
                        URL("")
                    }
                    else -> {
                        URL("${googleMapLyrsUrl}${mapLyrs}&x=${x}&y=${y}&z=${z}")
                    }
                }
            } catch (e: Exception) {
                // Any exception from building the URL is logged with its message.
                Logger.instance().warn(TAG, "海外URL解析失败：${e.message}")
                return URL("")
            }
        }
    }

    /**
     * Built the same way as tileProvider, except that it answers only while mapLyrs is "s,m".
     */
    private val satelliteProvider = object : UrlTileProvider(256, 256) {
        override fun getTileUrl(x: Int, y: Int, z: Int): URL? {
            try {
                return when {
                    mapLyrs != "s,m" -> {
                        URL("")
                    }
                    else -> {
                        URL("${googleMapLyrsUrl}${mapLyrs}&x=${x}&y=${y}&z=${z}")
                    }
                }
            } catch (e: Exception) {
                Logger.instance().warn(TAG, "海外URL解析失败：${e.message}")
                return URL("")
            }
        }
    }


}

/**
 * Turns a LatLng into the "latitude"/"longitude" map shape that the channel payloads use.
 */
fun LatLng.toMap(): Map<String, Double> {
    return mapOf("latitude" to this.latitude, "longitude" to this.longitude)
}

fun LatLngBounds.toMap(): MutableMap<String, Any> {
    // The center comes from CFMapUtil.centerCoordinateForTwo applied to the two corners. The map
    // is mutable so onBoundsChanged can add its extra keys.
    val center = CFMapUtil.centerCoordinateForTwo(this.northeast, this.southwest);
    return mutableMapOf("northeast" to this.northeast.toMap(), "southwest" to this.southwest.toMap(), "center" to center.toMap());
}


/**
 * A null Bundle gives an empty map, and keys whose value is null are left out, since the map holds
 * only non-null values.
 */
fun Bundle?.toMap(): Map<String, Any> {
    if (this == null) {
        return emptyMap()
    }

    val map = mutableMapOf<String, Any>()
    for (key in this.keySet()) {
        this.get(key)?.let { value ->
            map[key] = value
        }
    }
    return map
}
