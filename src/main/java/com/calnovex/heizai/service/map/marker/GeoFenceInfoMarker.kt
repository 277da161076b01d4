/*
 * Shows a geofence's name and address as a clickable marker at the fence location, created by
 * GeoFenceMarkerGroup while the fence is selected.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.view.View
import android.widget.TextView
import com.amap.api.maps.model.Marker
import com.calnovex.heizai.R
import com.calnovex.heizai.service.map.model.GeoFenceModel
import top.brimetor.cf_mapview.marker.CFViewMarker

class GeoFenceInfoMarker(
        context: Context,
        var data: GeoFenceModel
) : CFViewMarker(context, data.getCFMapLocation()) {

    private lateinit var mTagText: TextView
    private lateinit var mAddressText: TextView

    init {
        // 5000 keeps it above the fence icon, whose highest z-index is 4999.
        zIndex = 5000
    }

    private fun drawUI() {
        mTagText.text = data.name
        mAddressText.text = data.addr
    }

    override fun bindViewWithData(view: View) {
        mTagText = view.findViewById(R.id.tagText)
        mAddressText = view.findViewById(R.id.addressText)
        drawUI()
    }

    override fun getLayoutRes(): Int {
        return R.layout.custom_map_geofence_info_marker_layout
    }

    override fun getMarkerTag(): String {
        return "geo_fence_info" + data.id
    }

    override fun onMarkerCreated(marker: Marker?) {
        // The bottom-centre anchor puts the point under the bubble's lower edge, so the bubble
        // sits above the fence.
        marker?.setAnchor(0.5f, 1f)
        marker?.isClickable = true
        super.onMarkerCreated(marker)
    }

}
