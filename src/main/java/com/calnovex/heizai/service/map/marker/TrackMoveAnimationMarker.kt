/*
 * Draws a pulsing ring at a moving track's location. The view from
 * amap_track_move_animation_marker is centred on the point, and once the AMap marker exists it
 * gets a repeating grow-and-fade animation.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator

import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.animation.AlphaAnimation
import com.amap.api.maps.model.animation.AnimationSet
import com.amap.api.maps.model.animation.ScaleAnimation
import com.calnovex.heizai.R
import com.calnovex.heizai.service.map.model.UserTrackMove

import top.brimetor.cf_mapview.marker.CFViewMarker

class TrackMoveAnimationMarker(context: Context, var data: UserTrackMove,) : CFViewMarker(
    context = context, location = data.location.toMapLocation()
) {
    override fun getLayoutRes(): Int = R.layout.amap_track_move_animation_marker
    /**
     * Nothing to bind, because the layout is shown as it is.
     */
    override fun bindViewWithData(view: View) {

    }
    override fun getMarkerTag() = data.tag
    override fun onMarkerCreated(marker: Marker?) {
        super.onMarkerCreated(marker)
        marker?.setAnchor(0.5f, 0.5f)
        // Z index 199 keeps the ring just below TrackMoveCenterMarker at 200.
        marker?.setZIndex(199f)
        marker?.setAnimation(
            AnimationSet(true).also {
                it.setInterpolator(LinearInterpolator())
                it.addAnimation(
                    ScaleAnimation(1f, 2.5f, 1f, 2.5f)
                        .also { animation ->
                            animation.setRepeatCount(-1)
                            animation.setRepeatMode(1)
                            animation.setDuration(1500L)
                        }
                )
                it.addAnimation(
                    AlphaAnimation(0.8f, 0f)
                        .also { animation ->
                            animation.setRepeatCount(-1)
                            animation.setRepeatMode(1)
                            animation.setDuration(1500L)
                        }
                )
            })
        // The set above is only attached; it starts running from this call.
        marker?.startAnimation()
    }
}
