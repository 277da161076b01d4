/*
 * Defines a map layer that receives commands and marker clicks through its abstract methods. It
 * keeps the markers it added in markerList so that clearMarkers can remove them together.
 * updateMarker uses each marker's isInstalled flag to choose between updating and adding.
 */
package top.brimetor.cf_mapview

import com.amap.api.maps.model.BaseOptions
import com.amap.api.maps.model.BaseOverlay
import com.amap.api.maps.model.Marker
import io.flutter.plugin.common.MethodChannel
import top.brimetor.cf_mapview.marker.CFAbsMarker

/**
 * 地图视图的层
 */
abstract class CFBaseMapLayer {

    /**
     * 地图视图控制器（外部赋值）
     */
    @get:JvmName("mapControllerValue")
    var mapController: CFMapController? = null

    /**
     * TAG
     */
    val TAG = this.javaClass.simpleName

    /**
     * 层唯一键
     */
    abstract fun getLayerKey(): String

    /**
     * 层方法列表
     */
    abstract fun getMethodsList(): List<String>

    /**
     * 添加到地图视图
     */
    abstract fun layerDidAdd()

    /**
     * 从地图视图上移除
     */
    abstract fun layerWillRemove()

    /**
     * maker点击事件
     */
    abstract fun onMarkerClick(marker: Marker) : Boolean

    /**
     * 层能够处理的方法
     */
    abstract fun layerCalled(cmd: String, args: Any?, result: MethodChannel.Result): Boolean

    /**
     * 层marker管理
     */
    val markerList: MutableList<CFAbsMarker<out BaseOverlay, out BaseOptions>> = ArrayList()

    /**
     * 添加marker
     */
    fun <V : BaseOverlay, V1 : BaseOptions> updateMarker(marker: CFAbsMarker<V, V1>) {
        // Installed markers are refreshed in place; others are handed to the controller and
        // tracked.
        if (marker.isInstalled) {
            marker.onMarkerUpdate()
        } else {
            // not add
            mapController?.addMarker(marker)
            // The marker is listed even when mapController is null and nothing was added to the
            // map.
            markerList.add(marker)
        }
    }

    /**
     * 清除marker
     */
    fun clearMarkers() {
        markerList.forEach { marker ->
            marker.remove()
        }

        markerList.clear()
    }

    /**
     * An explicit getter; the property's own getter is renamed mapControllerValue on the JVM so
     * that the two do not clash.
     */
    fun getMapController(): CFMapController? = mapController
}
