/*
 * Shows the moving marker for a track, centred on the track location and drawn above the pulsing
 * ring. It inflates amap_track_move_center_marker and fills in the speed text, avatar and move
 * icon. Images load asynchronously through CoilImageLoader, and each successful load calls
 * refreshImageToMarker.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.model.Marker
import com.calnovex.heizai.R
import com.calnovex.heizai.service.map.model.UserTrackMove
import com.calnovex.heizai.utils.CoilImageLoader

import top.brimetor.cf_mapview.marker.CFViewMarker

class TrackMoveCenterMarker(context: Context, var data: UserTrackMove) : CFViewMarker(
    context = context, location = data.location.toMapLocation()
) {
    override fun getLayoutRes(): Int = R.layout.amap_track_move_center_marker
    /**
     * These are set only in bindViewWithData, so reading them before it runs throws.
     */
    private lateinit var tvSpeed: TextView
    private lateinit var ivMoveIcon: ImageView
    private lateinit var ivAvatar: ImageView
    override fun bindViewWithData(view: View) {
        view.findViewById<TextView>(R.id.tvSpeed).let {
            tvSpeed = it
            // A speed of 12 shows as "12km/h", with no space and no rounding applied here.
            it.text = "${data.speed}km/h"
        }
        view.findViewById<ImageView>(R.id.ivMoveIcon).let {
            ivMoveIcon = it
        }
        view.findViewById<ImageView>(R.id.ivAvatar).let {
            ivAvatar = it
            CoilImageLoader.load(
                url =  data.avatar,
                view = it,
                onSuccess = {
                    refreshImageToMarker()
                },
            )
        }

        // ivMoveIcon must already be assigned above for this branch. A null or blank moveIcon
        // falls back to the bundled marker_track_move drawable, and a custom icon loads without a
        // placeholder.
        if (!data.moveIcon.isNullOrBlank()) {
            CoilImageLoader.loadWithOptions(
                url =  data.moveIcon!!,
                view = ivMoveIcon,
                onSuccess = {
                    refreshImageToMarker()
                },
                usePlaceholder = false
            )
        } else {
            ivMoveIcon.setImageResource(R.drawable.marker_track_move)
        }
    }
    override fun getMarkerTag() = data.tag
    override fun onMarkerCreated(marker: Marker?) {
        super.onMarkerCreated(marker)
        marker?.setAnchor(0.5f, 0.5f)
        // 200 puts this above the animation ring at 199.
        marker?.setZIndex(200f)
    }
}
