/*
 * Shows a label for one track location with its speed, accuracy radius, time and a badge. The text
 * is filled once in bindViewWithData from the HzMapLocation given at construction, and
 * onMarkerUpdate does nothing. The created marker cannot be clicked and sits above its point.
 */
package com.calnovex.heizai.service.map.marker

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.amap.api.maps.model.Marker
import com.calnovex.heizai.R
import com.calnovex.heizai.model.HzMapLocation
import com.calnovex.heizai.utils.DurationFormatter
import top.brimetor.cf_mapview.marker.CFViewMarker
import java.util.Date

class TrackLineInfoMarker(
    context: Context,
    private val loc: HzMapLocation
) : CFViewMarker(context, loc.toMapLocation()) {

    init {
        setZIndex(302)
    }

    @SuppressLint("SetTextI18n","DefaultLocale")
    override fun bindViewWithData(view: View) {
        // toInt() truncates, so 12.9 km/h is shown as 12.
        view.findViewById<TextView>(R.id.speed).text = "速度:${loc.speed.toInt()}km/h"
        view.findViewById<TextView>(R.id.radius).text = "精度:${loc.radius.toInt()}m"
        // ts is treated as seconds and multiplied by 1000 for Date, which takes milliseconds; ts 1
        // becomes 1000 ms.
        view.findViewById<TextView>(R.id.time).text =  DurationFormatter.secondFormat.format(Date(loc.ts * 1000))
        val badge = view.findViewById<TextView>(R.id.bad)
        // The null check means a layout without this id leaves the view alone.
        if(badge!=null){
            // Uses the same threshold over 100 as the track dot marker.
            if(loc.radius>100){
                badge.visibility = View.VISIBLE
            }else{
                badge.visibility = View.GONE
            }
        }
    }

    override fun onMarkerUpdate() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_track_loc_info
    }

    override fun getMarkerTag(): String {
        return "TrackLineInfo"
    }

    override fun onMarkerCreated(marker: Marker?) {
        if (marker != null) {
            marker.setClickable(false)
        }
        if (marker != null) {
            // A y anchor above 1 puts the anchor point below the view's bottom edge, so the label
            // floats over the location with a gap of 8% of its height.
            marker.setAnchor(.5f,1.08f)
        }
        super.onMarkerCreated(marker)
    }
}
