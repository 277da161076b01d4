/*
 * Keeps one AMap overlay in step with its subclass. The first notifyUpdate calls installMarker,
 * which takes options from onCreateMarkOption, adds a Marker or Polyline to the map and stores it
 * in markerInstance. Later notifyUpdate calls go to onMarkerUpdate instead. remove tears the
 * overlay down through onDestroy and clears isInstalled, so the next notifyUpdate installs again.
 */
package top.brimetor.cf_mapview.marker

import android.content.Context
import app.log.Logger
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BaseOptions
import com.amap.api.maps.model.BaseOverlay
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions

/**
 * V is the overlay type that lives on the map and V0 the options type that builds it.
 */
abstract class CFAbsMarker<V : BaseOverlay, V0 : BaseOptions>(
    @get:JvmName("contextValue")
    protected val context: Context,
) {
    @get:JvmName("zIndexValue")
    @set:JvmName("zIndexValue")
    protected var zIndex: Int = 0
    abstract fun getMarkerTag(): String

    //这个是否是真正的展示到地图上了
    @get:JvmName("markerInstanceValue")
    @set:JvmName("markerInstanceValue")
    var markerInstance: V? = null

    //是否已经初始化好了数据
    @set:JvmName("installedValue")
    var isInstalled: Boolean = false

    abstract fun onCreateMarkOption(): V0

    /**
     * A Marker or Polyline is removed from the map. Any other overlay type only has its reference
     * cleared.
     */
    protected open fun onDestroy() {
        markerInstance?.let {
            if (it is Marker) {
                it.remove()
            } else if (it is Polyline) {
                it.remove()
            }
            markerInstance = null
        }
    }

    abstract fun onMarkerUpdate()

    open fun installMarker(map: AMap) {
        // markerInstance, not isInstalled, guards this step, so a second install while an overlay
        // is still held adds nothing.
        if (markerInstance != null) {
            Logger.getInstance().log("AbsMarker", "已经初始化了不能再创建了")
            return
        }
        val options = onCreateMarkOption()
        if (options != null) {
            // The casts rely on the subclass pairing V with V0, for example Marker with
            // MarkerOptions. Any other options type throws.
            markerInstance = when (options) {
                is MarkerOptions -> {
                    map.addMarker(options) as V
                }

                is PolylineOptions -> {
                    map.addPolyline(options) as V
                }

                else -> {
                    throw NotImplementedError("not implement marker type")
                }
            }
            // isInstalled becomes true only after the overlay was added, and onMarkerCreated then
            // gets the new instance.
            isInstalled = true
            onMarkerCreated(markerInstance)
        }
    }

    /**
     * 通过此方法判断是创建还是更新
     */
    open fun notifyUpdate(map: AMap) {
        if (!isInstalled) {
            installMarker(map)
        } else {
            onMarkerUpdate()
        }
    }

    /**
     * 只有被添加到地图中了此方法才会被调用
     */
    open fun onMarkerCreated(markerInstance: V?) {

    }


    fun remove() {
        if (!isInstalled) {
            return
        }
        onDestroy()
        // Clearing this after onDestroy makes the next notifyUpdate build a fresh overlay.
        isInstalled = false
    }

    fun setIndex(index: Int) {
        this.zIndex = index
    }

    fun getMarkerInstance(): V? = markerInstance

    fun setMarkerInstance(marker: V?) {
        markerInstance = marker
    }

    fun setInstalled(installed: Boolean) {
        isInstalled = installed
    }

    fun getContext(): Context = context

    fun getZIndex(): Int = zIndex

    fun setZIndex(index: Int) = setIndex(index)
}
