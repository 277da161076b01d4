/*
 * Draws dashed lines for UncreatedLineOption entries, each with an optional center label, and
 * removes them by tag. Both parts are kept in two maps keyed by option.tag, so clearMarker can
 * find the line and its label together.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context

import com.calnovex.heizai.service.map.model.UncreatedLineOption

import top.brimetor.cf_mapview.CFBaseMapLayer

//起点和终点未生成轨迹的虚线
class UncreatedTrackMarker(private var mContext: Context) {

    private val mDashLine = HashMap<String,DashLineMarker>()
    private val mDashLabel = HashMap<String,DashLabelMarker>()

    fun addMarker(layer: CFBaseMapLayer, option: UncreatedLineOption){
        //绘制线段
        DashLineMarker(mContext,option).apply {
            layer.updateMarker(this)
            // Adding again with the same tag replaces the map entry without removing the earlier
            // marker.
            mDashLine[option.tag] = this
        }

        //绘制中心显示文案
        if (option.showCenterLabel){
            DashLabelMarker(mContext,option).apply {
                layer.updateMarker(this)
                mDashLabel[option.tag] = this
            }
        }
    }

    /**
     * A tag that is not in the maps is ignored.
     */
    fun clearMarker(tag: String){
        if (mDashLine.containsKey(tag)){
            mDashLine[tag]?.remove()
            mDashLine.remove(tag)
        }

        if (mDashLabel.containsKey(tag)){
            mDashLabel[tag]?.remove()
            mDashLabel.remove(tag)
        }
    }
}
