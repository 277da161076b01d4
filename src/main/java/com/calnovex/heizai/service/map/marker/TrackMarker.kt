/*
 * Manages the markers a track puts on a CFBaseMapLayer: route lines with optional per-point dots,
 * stay points with an info popup and circle, moving markers and a user avatar. Each marker is
 * stored either in a map keyed by its option tag or in a list, so later update and remove calls
 * can find it by tag. Draw methods add markers through layer.updateMarker and keep them. Remove
 * methods call remove on each marker and drop it from storage. Opening a stay popup or a
 * line-point popup first removes both kinds, so at most one popup shows. The highlighted line dot
 * is tracked only by its tag, in curLineDotInfoTag.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.graphics.Color
import app.log.Logger
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.calnovex.heizai.model.HzMapLocation
import com.calnovex.heizai.service.map.MarkerUtil
import com.calnovex.heizai.service.map.model.LineOption
import com.calnovex.heizai.service.map.model.StayPointOption
import com.calnovex.heizai.service.map.model.UserOpinion
import com.calnovex.heizai.service.map.model.UserTrackMove
import com.calnovex.heizai.utils.DensityUtil
import com.calnovex.heizai.utils.DurationFormatter
import java.util.Date
import kotlin.math.abs
import top.brimetor.cf_mapview.CFBaseMapLayer
import top.brimetor.cf_mapview.CFMapLocation

class TrackMarker(private val mContext: Context) {
    companion object {
        const val LINE_DOT_PREFIX = "dot-"
    }

    /**
     * Line markers keyed by LineOption.tag; drawing the same tag again overwrites the entry.
     */
    private val mLinesMarkers = hashMapOf<String, TrackLineMarker>()
    /**
     * Dot markers for each line, keyed by the line's tag; an entry is made only when the line
     * shows points and at least one dot was drawn.
     */
    private val mLineDotMarkers = hashMapOf<String, ArrayList<TrackLineDotMarker>>()
    /**
     * Looked up by getMarkerTag with findLast, so when tags repeat the most recently added marker
     * is the one found.
     */
    private val mStayMarkers = arrayListOf<TrackStayMarker>()

    private var mLineInfoMarker: TrackLineInfoMarker? = null
    private var mStayInfoMarker: TrackStayInfoMarker? = null
    private var mUserAvatarMarker: UserAvatarMarker? = null
    /**
     * Drawn straight onto the map rather than through the layer, so it is removed by its own
     * remove call.
     */
    private var mStayInfoCircle: Circle? = null

    /**
     * Holds one TrackMoveMarker per UserTrackMove tag, because drawTrackMoveMarker refuses a tag
     * already present.
     */
    private val trackMoveMarkerList = mutableListOf<TrackMoveMarker>()


    /**
     * Tag of the dot currently drawn in its highlighted form; showDot reads it to find that dot
     * again and redraw it plain.
     */
    private var curLineDotInfoTag: String? = null

    private fun drawSingleLine(layer: CFBaseMapLayer, options: LineOption): TrackLineMarker {
        val marker = TrackLineMarker(mContext, options)
        Logger.getInstance().log("drawSingleLine option:$options")
        layer.updateMarker(marker)
        if (options.showPoints) {
            val dotMarkers = arrayListOf<TrackLineDotMarker>()
            // Each dot's tag is the line tag, a hyphen, LINE_DOT_PREFIX and the point's index; for
            // line tag "a" the third point gets "a-dot-2", which is the tag showDot later matches.
            options.points.forEachIndexed { index, point ->
                TrackLineDotMarker(mContext, point.toMapLocation(), options.tag + "-" + LINE_DOT_PREFIX + index)
                    .let { dotMarker ->
                        layer.updateMarker(dotMarker)

                        dotMarkers.add(dotMarker)
                        Logger.getInstance().log("drawSingleLine updateMarker")
                    }
            }
            // Empty lists are not stored, so lines drawn without points have no entry here.
            if (dotMarkers.isNotEmpty()) {
                mLineDotMarkers[options.tag] = dotMarkers
            }
        }
        return marker
    }


    private fun drawSingleStayPoint(layer: CFBaseMapLayer, options: StayPointOption): TrackStayMarker {
        val marker = TrackStayMarker(mContext, options)
        layer.updateMarker(marker)
        // Both popups are closed first, so this stay popup is the only one showing.
        if (options.showInfo) {
            removeStayInfo()
            removeLineInfo()
            // The duration is the absolute gap between lvts and ts, so their order doesn't matter.
            // Both are multiplied by 1000 because Date takes milliseconds, so they are read as
            // seconds: for ts 600 and lvts 900, formatDuration gets 300 and the times come from
            // Date(600000) and Date(900000).
            mStayInfoMarker = TrackStayInfoMarker(
                context = mContext,
                tag = "",
                location = options.location.toMapLocation(),
                duration = "在这附近停留${DurationFormatter.formatDuration(abs(options.location.lvts - options.location.ts))}",
                time = "时间 ${DurationFormatter.timeFormat
                    .format(Date(options.location.ts * 1000))}-" + "${
                    DurationFormatter.timeFormat.format(
                        Date(
                            options.location.lvts * 1000
                        )
                    )
                }",
                address = options.location.address
            ).let {
                layer.updateMarker(it)
                it
            }
        }
        if (options.showCircle) {
            // This stays null when the layer has no map controller or no map. One circle shows at
            // a time.
            mStayInfoCircle?.remove()
            mStayInfoCircle = layer.mapController?.map?.addCircle(
                CircleOptions()
                    .center(options.location.getLatLng())
                    .radius(DensityUtil.dp2px(144f, mContext).toDouble())
                    .fillColor(Color.parseColor("#B3FFA51C"))
                    .strokeColor(Color.parseColor("#66FFA51C"))
                    .strokeWidth(DensityUtil.dp2pxF(1f, mContext))
            )
        }
        return marker
    }

    private fun removeLineInfo() {
        mLineInfoMarker?.remove()
        mLineInfoMarker = null
    }

    private fun removeStayInfo() {
        mStayInfoMarker?.remove()
        mStayInfoMarker = null
        mStayInfoCircle?.remove()
        mStayInfoCircle = null
    }

    /**
     * Removes only the last stay marker with this tag, from both the map and the list, and does
     * nothing if no marker has it; the popup and circle stay.
     */
    private fun removeStayPoint(tag: String) {
        mStayMarkers.findLast { it.getMarkerTag() == tag }?.let { marker ->
            marker.remove()
            mStayMarkers.indexOf(marker).takeIf { index -> index >= 0 }?.let {
                mStayMarkers.removeAt(it)
            }
        }
    }

    /**
     * The line popup is left as it is; only stay markers, the stay popup and the circle go.
     */
    private fun removeStayPoints() {
        mStayMarkers.forEach { it.remove() }
        mStayMarkers.clear()
        mStayInfoMarker?.remove()
        mStayInfoCircle?.remove()
        mStayInfoMarker = null
        mStayInfoCircle = null
    }

    /**
     * Switches a line dot between its highlighted and plain form by removing the marker and adding
     * a new one with the same location and tag, rather than changing the existing marker. With
     * isShow true and a tag, that dot is highlighted; otherwise the dot named by curLineDotInfoTag
     * is drawn plain. A tag that matches no dot changes no marker.
     */
    private fun showDot(
        isShow: Boolean, layer: CFBaseMapLayer, dotInfoTag: String?
    ) {
        if (isShow && dotInfoTag != null) {
            // A dot shown before is drawn plain again first.
            if (this.curLineDotInfoTag != null) showDot(false, layer, null)
            this.curLineDotInfoTag = dotInfoTag
            var foundLineTag: String? = null
            var foundMarker: TrackLineDotMarker? = null
            // The loops never stop early, so if several dots share the tag the last one found is
            // used.
            for (line in mLineDotMarkers.keys) {
                for (dot in mLineDotMarkers[line]!!) {
                    if (dot.tag == this.curLineDotInfoTag) {
                        foundLineTag = line
                        foundMarker = dot
                    }
                }
            }
            foundMarker?.let { dot ->
                val markerLocation: CFMapLocation = dot.getLocation()
                val replacement = TrackLineDotMarker(
                    this.mContext,
                    markerLocation,
                    dotInfoTag, true
                )
                // The list entry is swapped as well, so later lookups by this tag find the copy
                // now on the map. foundLineTag is set whenever foundMarker is.
                dot.remove()
                layer.updateMarker(replacement)
                mLineDotMarkers[foundLineTag]!!.remove(dot)
                mLineDotMarkers[foundLineTag]!!.add(replacement)
            }
        } else if (this.curLineDotInfoTag != null) {
            var foundLineTag: String? = null
            var foundMarker: TrackLineDotMarker? = null
            for (line in mLineDotMarkers.keys) {
                for (dot in mLineDotMarkers[line]!!) {
                    if (dot.tag == this.curLineDotInfoTag) {
                        foundLineTag = line
                        foundMarker = dot
                    }
                }
            }
            foundMarker?.let { dot ->
                val markerLocation: CFMapLocation = dot.getLocation()
                // Built without the extra true argument, so this is the plain form of the dot.
                val replacement =

                    TrackLineDotMarker(
                        this.mContext,
                        markerLocation,
                        this.curLineDotInfoTag!!
                    )
                dot.remove()
                layer.updateMarker(replacement)
                mLineDotMarkers[foundLineTag]!!.remove(dot)
                mLineDotMarkers[foundLineTag]!!.add(replacement)
            }
        }
    }

    /**
     * Removes everything this class drew: stay points with their popup and circle, lines with dots
     * and popup, move markers and the avatar.
     */
    fun clearAll() {
        removeStayPoints()
        removeLines()
        clearTrackMoveMarker()
        mUserAvatarMarker?.remove()
        mUserAvatarMarker = null
    }

    fun clearTrackMoveMarker() {
        trackMoveMarkerList.forEach { it.clearTrackMoveMarker() }
        trackMoveMarkerList.clear()
    }

    /**
     * Adds lines without clearing the ones already drawn; updateLines redraws lines whose data has
     * changed.
     */
    fun drawLines(layer: CFBaseMapLayer, options: List<LineOption>) {
        options.forEach {
            mLinesMarkers[it.tag] = drawSingleLine(layer, it)
        }
    }


    /**
     * Replaces the whole set of stay points: the old markers, popup and circle are removed before
     * the new ones are drawn.
     */
    fun drawStayPoint(layer: CFBaseMapLayer, options: List<StayPointOption>) {
        removeStayPoints()
        options.forEach {
            mStayMarkers.add(
                drawSingleStayPoint(layer, it)
            )
        }
    }

    fun drawTrackMoveMarker(layer: CFBaseMapLayer, trackData: UserTrackMove) {
        // A tag already drawn is ignored; changes to it go through updateTrackMoveMarker.
        trackMoveMarkerList.find { it.tag == trackData.tag }?.let {
            return
        }
        TrackMoveMarker(mContext, trackData.tag)
            .also {
                it.drawTrackMoveMarker(layer, trackData)
                trackMoveMarkerList.add(it)
            }
    }

    fun removeLine(tag: String) {
        mLinesMarkers[tag]?.let {
            it.remove()
            mLinesMarkers.remove(tag)

            mLineDotMarkers[tag]?.forEach { dot ->
                dot.remove()
            }
        }
    }

    fun removeLines() {
        mLineDotMarkers.forEach {
            it.value.forEach { marker ->
                marker.remove()
            }
        }
        mLineDotMarkers.clear()
        mLinesMarkers.forEach {
            it.value.remove()
        }
        mLinesMarkers.clear()
        mLineInfoMarker?.remove()
        mLineInfoMarker = null
    }

    /**
     * With isShow false, closes the line popup and redraws the highlighted dot plain. With isShow
     * true and a location, closes both popups, shows a TrackLineInfoMarker there and highlights
     * the dot whose tag matches. With isShow true and a null location, nothing changes.
     */
    fun showLinePointDot(isShow: Boolean, locationInfo: HzMapLocation?, tag: String?, layer: CFBaseMapLayer) {
        if (!isShow) {
            mLineInfoMarker?.remove()
            mLineInfoMarker = null
            showDot(false, layer, null)
        } else {
            locationInfo?.let { location ->
                removeStayInfo()
                removeLineInfo()
                mLineInfoMarker = TrackLineInfoMarker(
                    this.mContext,
                    location
                ).let {
                    layer.updateMarker(it)
                    it
                }
                showDot(true, layer, tag)
            }
        }
    }

    /**
     * The current avatar is always removed first, and a new one is drawn only when isShow is true
     * and data is non-null, so passing false or null just hides it.
     */
    fun showUser(
        layer: CFBaseMapLayer,
        data: UserOpinion?,
        isShow: Boolean = true,
    ) {
        mUserAvatarMarker?.remove()
        mUserAvatarMarker = null
        if (isShow && data != null) {
            mUserAvatarMarker = UserAvatarMarker(mContext, data).also {
                layer.updateMarker(it)
            }
        }
    }

    /**
     * Only tags already drawn are looked at, so new tags are ignored. A line, dots included, is
     * removed and drawn again only when MarkerUtil.hasDataChanged reports a difference.
     */
    fun updateLines(layer: CFBaseMapLayer, options: List<LineOption>) {
        options.forEach { option ->
            mLinesMarkers[option.tag]?.let {
                if (MarkerUtil.hasDataChanged(src = it.option, dst = option)) {
                    removeLine(option.tag)
                    mLinesMarkers[option.tag] = drawSingleLine(layer = layer, options = option)
                }
            }
        }
    }

    /**
     * As in updateLines, only existing tags are redrawn, and only on a change. A redrawn stay
     * point with showInfo or showCircle replaces the current popup or circle.
     */
    fun updateStayPoint(layer: CFBaseMapLayer, options: List<StayPointOption>) {
        options.forEach { option ->
            mStayMarkers.findLast { it.getMarkerTag() == option.tag }?.let {
                if (MarkerUtil.hasDataChanged(src = it.data, dst = option)) {
                    removeStayPoint(option.tag)
                    mStayMarkers.add(
                        drawSingleStayPoint(layer, option)
                    )
                }
            }
        }
    }

    fun updateTrackMoveMarker(layer: CFBaseMapLayer, trackData: UserTrackMove) {
        trackMoveMarkerList.forEach {
            if (it.tag == trackData.tag) {
                it.updateTrackMoveMarker(layer, trackData)
            }
        }
    }

    /**
     * With isShow true, the avatar is rebuilt through showUser. With false, the existing marker is
     * updated in place rather than hidden, and nothing happens when there is no marker or no map.
     */
    fun updateUser(layer: CFBaseMapLayer, data: UserOpinion, isShow: Boolean) {
        if (isShow) {
            showUser(layer, data, true)
        } else {
            layer.mapController?.map?.let { map ->
                mUserAvatarMarker?.let { marker ->
                    marker.updateData(data)
                    marker.notifyUpdate(map)
                }
            }
        }
    }
}
