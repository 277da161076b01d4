/*
 * Decides whether a line or stay-point option differs from a previous one by comparing selected
 * fields.
 */
package com.calnovex.heizai.service.map

import com.calnovex.heizai.service.map.model.LineOption
import com.calnovex.heizai.service.map.model.StayPointOption

object MarkerUtil {
    /**
     * 检查两条线路的有效点是否有变更
     */
    private fun checkPointHasChange(
        src: LineOption,
        dst: LineOption
    ) = run {
        // If either list is empty, even if both are, the result counts as changed. Otherwise only
        // the endpoints are compared, so [A,B,C] against [A,X,C] with all other fields equal
        // reports no change.
        if (src.points.isEmpty() || dst.points.isEmpty()) true
        else !(src.points.first() == dst.points.first() && src.points.last() == dst.points.last())
    }

    /**
     * 检查两条线路是否有数据变更
     */
    fun hasDataChanged(
        src: LineOption,
        dst: LineOption
    ) = run {
        src.tag != dst.tag ||
                src.color != dst.color ||
                src.showPoints != dst.showPoints ||
                src.lineWidth != dst.lineWidth ||
                src.points.size != dst.points.size ||
                checkPointHasChange(src, dst)
    }

    fun hasDataChanged(
        src: StayPointOption,
        dst: StayPointOption
    ) = run {
        // Content is compared only by type and alpha, and two null contents count as equal.
        src.tag != dst.tag ||
                src.showCircle != dst.showCircle ||
                src.showInfo != dst.showInfo ||
                src.content?.type != dst.content?.type ||
                src.content?.alpha != dst.content?.alpha
    }
}
