/*
 * Shows a non-clickable info bubble with duration, time and address text for a track stay point,
 * using a fixed z-index of 5000. The three strings are fixed at construction and bindViewWithData
 * copies them into the layout. The z-index is applied to the map marker both when it is created
 * and on each update.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.view.View
import android.widget.TextView

import com.amap.api.maps.model.Marker
import com.calnovex.heizai.R

import top.brimetor.cf_mapview.CFMapLocation
import top.brimetor.cf_mapview.marker.CFViewMarker

//轨迹停留详情view
class TrackStayInfoMarker(context: Context, var tag: String,
                          location: CFMapLocation,
                          private val duration: String,
                          private val time: String,
                          private val address: String) : CFViewMarker(context, location) {

    init {
        setZIndex(5000)
    }

    override fun getLayoutRes(): Int = R.layout.map_view_track_stay_info

    override fun getMarkerTag(): String = tag

    override fun bindViewWithData(view: View) {
        view.findViewById<TextView>(R.id.tv_duration).text = duration
        view.findViewById<TextView>(R.id.tv_time).text = time
        view.findViewById<TextView>(R.id.tv_address).text = address
    }

    override fun onMarkerUpdate() {
        getMarkerInstance()?.zIndex  = getZIndex().toFloat()
    }

    override fun onMarkerCreated(marker: Marker?) {
        marker?.apply {
            // An anchor y of 1.23 lies below the view's bottom edge, so the bubble sits raised
            // above its location point.
            setAnchor(0.5f,1.23f)
            isClickable = false
            zIndex = this@TrackStayInfoMarker.getZIndex().toFloat()
        }
        super.onMarkerCreated(marker)
    }
}
