/*
 * Keeps the map objects for one geofence together: the icon marker, an optional radius circle and
 * an info marker shown while the fence is selected. draw creates the icon and adds it to the
 * layer. update swaps in new data, moves the existing icon and re-checks the circle and info
 * marker, and remove clears all three. update only refreshes an icon that draw created, so draw
 * comes first.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.calnovex.heizai.service.map.model.GeoFenceModel
import com.calnovex.heizai.utils.DensityUtil
import top.brimetor.cf_mapview.CFBaseMapLayer

class GeoFenceMarkerGroup(
    val context: Context,
    var data: GeoFenceModel
) {
    private var mCircle: Circle? = null
    private var mMarker: GeoFenceMarker? = null
    private var mInfoMarker: GeoFenceInfoMarker? = null

    private fun checkCircle(layer: CFBaseMapLayer) {
        // The old circle is removed first, so the null check below always passes and a fresh
        // circle is added on every draw or update while showCircle holds. If the layer has no
        // controller or map, no circle is made.
        removeCircle()
        if (data.showCircle) {
            val center = LatLng(data.lat, data.lng)
            // CircleOptions takes the radius in meters.
            val radius = data.radius
            if (mCircle == null) {
                mCircle = layer.mapController?.map?.addCircle(
                    CircleOptions()
                        .center(center)
                        .radius(radius.toDouble())
                        .fillColor(Color.parseColor("#0FA51C1A"))
                        .strokeColor(Color.parseColor("#FFA51C"))
                        .strokeWidth(DensityUtil.dpToPxFloat(1f, context))
                        .zIndex(10f)
                )
            }
        }
    }

    private fun checkInfoMarker(layer: CFBaseMapLayer) {
        // One info marker is reused while the fence is selected, with its data and position
        // refreshed each time; deselecting removes it.
        if (data.isSelected) {
            if(mInfoMarker == null) {
                mInfoMarker = GeoFenceInfoMarker(context, data)
            }
            mInfoMarker?.also {
                it.data = data
                it.setLocation(data.getCFMapLocation())
                layer.updateMarker(it)
            }
        } else {
            removeInfo()
        }
    }

    private fun removeCircle() {
        mCircle?.let {
            it.remove()
            mCircle = null
        }
    }

    private fun removeInfo() {
        mInfoMarker?.let {
            it.remove()
            mInfoMarker = null
        }
    }

    fun draw(layer: CFBaseMapLayer) {
        mMarker = GeoFenceMarker(context, data)
        layer.updateMarker(mMarker!!)
        checkCircle(layer)
        checkInfoMarker(layer)
    }

    fun remove() {
        removeCircle()
        removeInfo()
        mMarker?.let {
            it.remove()
            mMarker = null
        }
    }

    fun update(layer: CFBaseMapLayer, data: GeoFenceModel) {
        this.data = data
        mMarker?.also {
            it.data = data
            it.setLocation(it.data.getCFMapLocation())
            layer.updateMarker(it)
        }
        checkCircle(layer)
        checkInfoMarker(layer)
    }

}
