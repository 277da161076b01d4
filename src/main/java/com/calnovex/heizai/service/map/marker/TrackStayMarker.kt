/*
 * Draws a small clickable icon centered on a stay point from a StayPointOption, using the option's
 * tag as the marker tag and z-index 101. bindViewWithData first looks up the ImageView, then
 * drawUI picks the icon from content.type.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.amap.api.maps.model.Marker
import com.calnovex.heizai.R
import com.calnovex.heizai.service.map.model.StayPointOption

import top.brimetor.cf_mapview.marker.CFViewMarker

//轨迹停留(小点)
class TrackStayMarker(context: Context, var data: StayPointOption) : CFViewMarker(context, data.location.toMapLocation()){

    private lateinit var mImg: ImageView

    init {
        setZIndex(101)
    }

    /**
     * mImg must already be set by bindViewWithData. If content is null, or type is not 0, 1 or 2,
     * the layout's own image is left in place.
     */
    private fun drawUI(){
        data.content?.run {
            when{
                type == 0 -> mImg.setImageResource(R.mipmap.book_img_detection_stay)
                type == 1 -> mImg.setImageResource(R.mipmap.book_img_detection_spoor)
                type == 2 -> mImg.setImageResource(R.mipmap.book_img_detection_hunt)
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.map_view_track_stay

    override fun getMarkerTag(): String = data.tag

    override fun bindViewWithData(view: View) {
        mImg = view.findViewById(R.id.img)
        drawUI()
    }

    override fun onMarkerCreated(marker: Marker?) {
        marker?.apply {
            setAnchor(0.5f,0.5f)
            isClickable = true
        }
        super.onMarkerCreated(marker)
    }
}
