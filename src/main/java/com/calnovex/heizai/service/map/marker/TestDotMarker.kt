/*
 * Shows a fixed dot layout at a location, with a z of 9999, a tag of "test_dot_" plus id (id "a"
 * gives "test_dot_a"), nothing bound to the view, and the anchor at its center.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.view.View
import com.amap.api.maps.model.Marker
import com.calnovex.heizai.R
import top.brimetor.cf_mapview.CFMapLocation
import top.brimetor.cf_mapview.marker.CFViewMarker

class TestDotMarker (
    var id: String,
    context: Context,
    location: CFMapLocation
) : CFViewMarker(context, location) {

    init {
        setZIndex(9999)
    }

    override fun bindViewWithData(view: View) {

    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_view_dot
    }

    override fun getMarkerTag(): String {
        return "test_dot_${id}"
    }

    override fun onMarkerCreated(marker: Marker?) {
        super.onMarkerCreated(marker)
        // The anchor is set after the base class has handled the new marker.
        if (marker != null) {
            marker.setAnchor(.5f,.5f)
        }
    }
}
