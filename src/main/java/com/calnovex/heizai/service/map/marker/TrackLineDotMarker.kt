/*
 * Draws one point of a track as a dot whose image depends on the location's radius and the big
 * flag. Big dots are resized to 12 dp by 12 dp. A radius over 100 uses the dot01 images and
 * otherwise dot02, and only after the base class has seen the created marker is it centred and
 * clickable.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.model.Marker
import com.calnovex.heizai.R
import com.calnovex.heizai.utils.DensityUtil
import top.brimetor.cf_mapview.CFMapLocation
import top.brimetor.cf_mapview.marker.CFViewMarker

class TrackLineDotMarker (
    context: Context,
    location: CFMapLocation,
    var tag: String,
    var big: Boolean = false
) : CFViewMarker(context, location) {

    init {
        setZIndex(100)
    }

    override fun bindViewWithData(view: View) {
       val dot = view.findViewById<View>(R.id.dot)
       // A radius of exactly 100 takes the else branch.
       if(getLocation().radius>100){
           if(big){
               val params: ViewGroup.LayoutParams =dot.layoutParams
               params.width = DensityUtil.dpToPx(12f, getContext())
               params.height = DensityUtil.dpToPx(12f, getContext())
               dot.layoutParams = params
               dot.setBackgroundResource(R.drawable.ic_dot01_big)
           }else{
               dot.setBackgroundResource(R.drawable.ic_dot01)
           }
       }else{
           // A radius of 100 or less with big false changes nothing, so the dot keeps the size and
           // background of the layout.
           if(big){
               val params: ViewGroup.LayoutParams =dot.layoutParams
               params.width = DensityUtil.dpToPx(12f, getContext())
               params.height = DensityUtil.dpToPx(12f, getContext())
               dot.layoutParams = params
               dot.setBackgroundResource(R.drawable.ic_dot02_big)
           }
       }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_view_dot_bg
    }

    override fun getMarkerTag(): String {
        return tag
    }

    override fun onMarkerCreated(marker: Marker?) {
        // Anchor and clickability are set before the base class handles the marker, unlike the
        // test dot marker.
        if (marker != null) {
            marker.setAnchor(.5f,.5f)
            marker.setClickable(true)
        }
        super.onMarkerCreated(marker)
    }
}
