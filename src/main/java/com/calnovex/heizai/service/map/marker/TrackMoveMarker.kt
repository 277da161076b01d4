/*
 * Pairs a center marker and an animation marker built from the same UserTrackMove and handles them
 * on one layer as a unit. drawTrackMoveMarker creates both, updateTrackMoveMarker pushes new data
 * and location into whichever exist, and clearTrackMoveMarker removes them and drops the
 * references. An update before a draw or after a clear does nothing, since both fields are null
 * then.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context

import com.calnovex.heizai.service.map.model.UserTrackMove

import top.brimetor.cf_mapview.CFBaseMapLayer

//组合"轨迹动画标点"
class TrackMoveMarker(private var mContext: Context, val tag: String) {

    //中心
    private var centerMarker: TrackMoveCenterMarker? = null

    //动画
    private var animationMarker: TrackMoveAnimationMarker? = null

    fun clearTrackMoveMarker(){
        centerMarker?.remove()
        centerMarker = null
        animationMarker?.remove()
        animationMarker = null
    }

    /**
     * Overwrites both fields; markers drawn by an earlier call are not removed here.
     */
    fun drawTrackMoveMarker(layer: CFBaseMapLayer,trackData: UserTrackMove){
        centerMarker = TrackMoveCenterMarker(mContext,trackData)
        layer.updateMarker(centerMarker!!)
        animationMarker = TrackMoveAnimationMarker(mContext,trackData)
        layer.updateMarker(animationMarker!!)
    }

    fun updateTrackMoveMarker(layer: CFBaseMapLayer,trackData: UserTrackMove){
        centerMarker?.apply {
            data = trackData
            setLocation(trackData.location.toMapLocation())
            layer.updateMarker(this)
        }

        animationMarker?.apply {
            data = trackData
            setLocation(trackData.location.toMapLocation())
            layer.updateMarker(this)
        }
    }

}
