/*
 * Shows a geofence icon at the fence's latitude and longitude. Each time the view is bound, it
 * chooses the larger or smaller icon and its stacking order from the selected flag. It is
 * identified by a tag of "geo_fence" followed by the fence id.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.amap.api.maps.model.Marker
import com.calnovex.heizai.R
import com.calnovex.heizai.service.map.model.GeoFenceModel
import top.brimetor.cf_mapview.CFMapLocation
import top.brimetor.cf_mapview.marker.CFViewMarker

class GeoFenceMarker(
        context: Context,
        var data: GeoFenceModel
) : CFViewMarker(context, CFMapLocation.location(data.lat, data.lng)) {


    private lateinit var mImg: ImageView

    private fun drawUI() {
        when (data.isSelected) {
            true -> {
                mImg.setImageResource(R.drawable.fence_icon_select)
                // 4999 keeps a selected icon above all unselected ones at 50, yet below the info
                // marker at 5000.
                zIndex = 4999
            }
            false -> {
                mImg.setImageResource(R.drawable.fence_icon_select_min)
                zIndex = 50
            }
        }
    }


    override fun bindViewWithData(view: View) {
        mImg = view.findViewById(R.id.img)
        drawUI()
    }

    override fun getLayoutRes(): Int {
        return R.layout.custom_map_geofence_marker_layout_copy
    }

    override fun getMarkerTag(): String {
        return "geo_fence" + data.id
    }

    override fun onMarkerCreated(marker: Marker?) {
        marker?.setAnchor(0.5f, 0.5f)
        marker?.isClickable = true
        super.onMarkerCreated(marker)
    }

}
