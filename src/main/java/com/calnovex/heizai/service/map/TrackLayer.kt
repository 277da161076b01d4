/*
 * Receives method-channel commands whose names start with "track" and turns them into map drawing:
 * track lines, stay points, a user marker, a moving marker and dashed uncreated lines. layerCalled
 * matches each command and hands its arguments to a private method. Most of those methods decode
 * JSON strings with Gson into option models and pass them to one shared TrackMarker, so every
 * drawn object lives in that single instance. The uncreated dashed lines use a separate
 * UncreatedTrackMarker instead. Marker taps travel the other way: onMarkerClick sends the marker's
 * tag back through the map controller.
 */
package com.calnovex.heizai.service.map

import android.os.Bundle
import android.util.Log
import app.log.Logger
import androidx.annotation.Keep
import com.amap.api.maps.model.Marker
import com.google.gson.Gson
import com.calnovex.heizai.model.HzMapLocation
import com.calnovex.heizai.service.map.marker.TrackMarker
import com.calnovex.heizai.service.map.marker.UncreatedTrackMarker
import com.calnovex.heizai.service.map.model.LineOption
import com.calnovex.heizai.service.map.model.LinePointInfoOption
import com.calnovex.heizai.service.map.model.StayPointOption
import com.calnovex.heizai.service.map.model.UncreatedLineOption
import com.calnovex.heizai.service.map.model.UserOpinion
import com.calnovex.heizai.service.map.model.UserTrackMove
import io.flutter.plugin.common.MethodChannel
import top.brimetor.cf_mapview.CFBaseMapLayer

@Keep
class TrackLayer : CFBaseMapLayer() {

    /**
     * Every command name is LAYER_TAG, a colon and a suffix, so each one passes the prefix check
     * in layerCalled. Changing a value changes the command name this layer answers to.
     */
    companion object {
        const val LAYER_TAG = "track"
        const val METHOD_LINE_DRAW = "$LAYER_TAG:method_draw_lines"
        const val METHOD_LINE_UPDATE = "$LAYER_TAG:method_lines_update"
        const val METHOD_LINE_SHOW_POINT_INFO = "$LAYER_TAG:method_line_show_point_info"
        const val METHOD_LINE_CLEAR = "$LAYER_TAG:method_lines_clear"
        const val METHOD_POINT_DRAW = "$LAYER_TAG:method_stay_point_draw"
        const val METHOD_POINT_UPDATE = "$LAYER_TAG:method_stay_point_update"
        const val METHOD_USER_SHOW = "$LAYER_TAG:method_user_show"
        const val METHOD_USER_CLEAR = "$LAYER_TAG:method_user_clear"
        const val METHOD_CLEAR_ALL = "$LAYER_TAG:method_clear_all"
        const val METHOD_USER_UPDATE = "$LAYER_TAG:method_user_update"
        const val METHOD_USER_UPDATE_LOCATION = "$LAYER_TAG:method_user_update_locaton"
        const val METHOD_MOVE_MARKER_DRAW = "$LAYER_TAG:method_move_marker_draw"
        const val METHOD_MOVE_MARKER_UPDATE = "$LAYER_TAG:method_move_marker_update"
        const val METHOD_MOVE_MARKER_CLEAR = "$LAYER_TAG:method_move_marker_clear"
        const val METHOD_CLEAR_ALL_LINE = "$LAYER_TAG:method_clear_all_lines"
        const val METHOD_TRACK_UNCREATED_LINE_DRAW = "$LAYER_TAG:method_track_uncreated_line_draw"
        const val METHOD_TRACK_UNCREATED_LINE_CLEAR = "$LAYER_TAG:method_track_uncreated_line_clear"
    }

    /**
     * Only showUser, drawStayPoints and drawLinesWithPoint create this marker. Until one of them
     * has run with a context present, every update, clear and move-marker command does nothing.
     */
    private var mTrackMarker: TrackMarker? = null

    /**
     * On first use this dereferences mapController with !!, so a controller must be set before the
     * first uncreated-line command or it throws. After that the same instance is reused.
     */
    private val mUncreatedDashMarker by lazy {
        UncreatedTrackMarker(mapController!!.mContext)
    }

    /**
     * Evaluates to "track_layer".
     */
    override fun getLayerKey(): String {
        return "${LAYER_TAG}_layer"
    }

    /**
     * A new command must be added both here and to the when block in layerCalled.
     */
    override fun getMethodsList(): MutableList<String> {
        return mutableListOf(
            METHOD_LINE_DRAW, METHOD_LINE_UPDATE, METHOD_LINE_SHOW_POINT_INFO, METHOD_LINE_CLEAR,
            METHOD_POINT_DRAW, METHOD_POINT_UPDATE, METHOD_USER_SHOW, METHOD_USER_CLEAR, METHOD_CLEAR_ALL,
            METHOD_USER_UPDATE, METHOD_USER_UPDATE_LOCATION, METHOD_MOVE_MARKER_DRAW, METHOD_MOVE_MARKER_UPDATE,
            METHOD_MOVE_MARKER_CLEAR, METHOD_CLEAR_ALL_LINE, METHOD_TRACK_UNCREATED_LINE_DRAW,
            METHOD_TRACK_UNCREATED_LINE_CLEAR
        )
    }

    /**
     * For example, "track:method_user_clear" passes the prefix check and reaches clearUser. A
     * prefixed name with no branch falls through silently. The method returns true whatever the
     * command.
     */
    override fun layerCalled(cmd: String, args: Any?, result: MethodChannel.Result): Boolean {
        if (cmd.startsWith(LAYER_TAG))
            when (cmd) {
                METHOD_LINE_DRAW -> {
                    // If args is not the expected type, the cast throws a ClassCastException out
                    // of layerCalled.
                    drawLinesWithPoint(args as java.util.ArrayList<*>, result)
                }

                METHOD_LINE_UPDATE -> {
                    updateLinesWithPoint(args as java.util.ArrayList<*>, result)
                }

                METHOD_LINE_SHOW_POINT_INFO -> {
                    showLinePointInfo(args as Map<*, *>, result)
                }

                METHOD_LINE_CLEAR -> {
                    clearLines(args as java.util.ArrayList<*>, result)
                }

                METHOD_POINT_DRAW -> {
                    drawStayPoints(args as java.util.ArrayList<*>, result)
                }

                METHOD_POINT_UPDATE -> {
                    updateStayPoints(args as java.util.ArrayList<*>, result)
                }

                METHOD_USER_SHOW -> {
                    showUser(args as String)
                }

                METHOD_USER_CLEAR -> {
                    clearUser()
                }

                METHOD_CLEAR_ALL -> {
                    clearAll()
                }

                METHOD_USER_UPDATE -> {
                    updateUserData(args as String)
                }

                METHOD_USER_UPDATE_LOCATION -> {
                    updateUserLocation(args as String)
                }

                METHOD_MOVE_MARKER_DRAW -> {
                    drawMoveMarker(args as String)
                }

                METHOD_MOVE_MARKER_UPDATE -> {
                    updateMoveMarker(args as String)
                }

                METHOD_MOVE_MARKER_CLEAR -> {
                    clearMoveMarker()
                }

                METHOD_CLEAR_ALL_LINE -> {
                    clearAllLines()
                }

                METHOD_TRACK_UNCREATED_LINE_DRAW -> {
                    drawUncreatedLine(args as Map<*, *>, result)
                }

                METHOD_TRACK_UNCREATED_LINE_CLEAR -> {
                    clearUncreatedLine(args as String, result)
                }
            }
        return true
    }

    /**
     * Answers true as soon as addMarker returns.
     */
    private fun drawUncreatedLine(map: Map<*, *>, result: MethodChannel.Result) {
        val option = UncreatedLineOption.fromMap(map)
        mUncreatedDashMarker.addMarker(this, option)
        result.success(true)
    }

    /**
     * The id string goes straight to clearMarker.
     */
    private fun clearUncreatedLine(id: String, result: MethodChannel.Result) {
        mUncreatedDashMarker.clearMarker(id)
        result.success(true)
    }


    /**
     * Like the next three clear methods, this works only through mTrackMarker and does nothing
     * before that marker exists.
     */
    private fun clearAll() {
        mTrackMarker?.clearAll()
    }

    private fun clearAllLines() {
        mTrackMarker?.removeLines()
    }

    private fun clearMoveMarker() {
        mTrackMarker?.clearTrackMoveMarker()
    }

    private fun clearUser() {
        // Clearing reuses showUser, passing a null user and false.
        mTrackMarker?.showUser(this, null, false)
    }


    //region 用户
    private fun showUser(data: String) {
        // If Gson throws or yields null, the method returns without touching the map.
        val user = runCatching { Gson().fromJson(data, UserOpinion::class.java) }.getOrNull() ?: return
        // If mapController or its context is null, no marker is created and nothing is shown.
        mapController?.mContext?.let {
            if (mTrackMarker == null) mTrackMarker = TrackMarker(it)
            mTrackMarker?.showUser(this, user, true)
        }
    }

    private fun updateUserData(data: String) {
        val user = runCatching { Gson().fromJson(data, UserOpinion::class.java) }.getOrNull() ?: return
        // This differs from updateUserLocation only in the last argument, false here and true
        // there.
        mTrackMarker?.updateUser(this, user, false)
    }

    private fun updateUserLocation(data: String) {
        val user = runCatching { Gson().fromJson(data, UserOpinion::class.java) }.getOrNull() ?: return
        mTrackMarker?.updateUser(this, user, true)
    }
    //endregion

    //region 停留点
    fun clearLinePointInfo() {

    }

    /**
     * Each element must be a JSON string. Unlike the user methods, a cast or parse failure here is
     * not caught and propagates to the caller.
     */
    private fun drawStayPoints(list: java.util.ArrayList<*>, result: MethodChannel.Result) {
        val options = arrayListOf<StayPointOption>()
        list.forEach {
            options.add(Gson().fromJson(it as String, StayPointOption::class.java))
        }
        Logger.getInstance().log(TAG, "drawStayPoints: $options")
        // An empty list, for example [], is answered with false and draws nothing.
        if (options.isEmpty())
            result.success(false)
        else
            mapController?.mContext?.let {
                if (mTrackMarker == null) mTrackMarker = TrackMarker(it)
                mTrackMarker?.drawStayPoint(this, options)
            }
    }

    private fun updateStayPoints(list: java.util.ArrayList<*>, result: MethodChannel.Result) {
        val options = arrayListOf<StayPointOption>()
        list.forEach {
            options.add(Gson().fromJson(it as String, StayPointOption::class.java))
        }
        Logger.getInstance().log(TAG, "drawStayPoints: $options")
        if (options.isEmpty())
            result.success(false)
        else
            mapController?.let { controller ->
                controller.mContext?.let {
                    // The context is checked but not passed on, and no marker is created here.
                    // Stay points can only be updated after one of the creating commands has run.
                    mTrackMarker?.updateStayPoint(this, options)
                }
            }
    }

    //endregion

    //region track
    private fun showLinePointInfo(map: Map<*, *>, result: MethodChannel.Result) {
        // A missing "show" means false, and a missing "tag" means an empty tag.
        val isShow = map["show"] as Boolean? ?: false
        val lineTag = map["tag"] as String? ?: ""
        // A failed location parse passes null info on to showLinePointDot.
        val info = runCatching {
            Gson().fromJson(map["location"] as String? ?: "", HzMapLocation::class.java)
        }.getOrNull()
        mTrackMarker?.showLinePointDot(isShow, info, lineTag, this)
    }

    fun showLinePointInfo(option: LinePointInfoOption) {

    }

    /**
     * Each element is one LineOption encoded as JSON. An element that is not a string or cannot be
     * parsed throws.
     */
    private fun drawLinesWithPoint(lines: java.util.ArrayList<*>, result: MethodChannel.Result) {
        val options = mutableListOf<LineOption>()
        lines.forEach {
            options.add(Gson().fromJson(it as String, LineOption::class.java))
        }
        Logger.getInstance().log(TAG, "drawLinesWithPoint: $options")
        // With an empty input the method answers false. Otherwise it creates the shared marker if
        // needed, provided a context is present.
        if (options.isEmpty())
            result.success(false)
        else
            mapController?.mContext?.let {
                if (mTrackMarker == null) mTrackMarker = TrackMarker(it)
                mTrackMarker?.drawLines(this, options)
            }
    }

    /**
     * This mirrors drawLinesWithPoint but never creates the marker, so it only affects lines drawn
     * earlier.
     */
    private fun updateLinesWithPoint(lines: java.util.ArrayList<*>, result: MethodChannel.Result) {
        val options = mutableListOf<LineOption>()
        lines.forEach {
            options.add(Gson().fromJson(it as String, LineOption::class.java))
        }
        Logger.getInstance().log(TAG, "drawLinesWithPoint: $options")
        if (options.isEmpty())
            result.success(false)
        else
            mapController?.let { controller ->
                controller.mContext?.let {
                    mTrackMarker?.updateLines(this, options)
                }
            }
    }


    /**
     * Each element is treated as a line tag string and removed one at a time.
     */
    private fun clearLines(list: java.util.ArrayList<*>, result: MethodChannel.Result) {
        list.forEach {
            mTrackMarker?.removeLine(it as String)
        }
    }

    private fun drawMoveMarker(json: String) {
        // A JSON string that cannot be parsed is dropped silently.
        val data = runCatching { Gson().fromJson(json, UserTrackMove::class.java) }.getOrNull() ?: return
        mTrackMarker?.drawTrackMoveMarker(this, data)
    }


    private fun updateMoveMarker(json: String) {
        val data = runCatching { Gson().fromJson(json, UserTrackMove::class.java) }.getOrNull() ?: return
        // This has no effect until mTrackMarker exists.
        mTrackMarker?.updateTrackMoveMarker(this, data)
    }
    //endregion

    override fun layerDidAdd() {
        // Turns off tilt gestures as soon as the layer is added.
        mapController?.map?.uiSettings?.isTiltGesturesEnabled = false
    }

    override fun layerWillRemove() {
    }

    /**
     * Wraps the payload as {"action": action, "data": data} for notifyClickMarker.
     */
    private fun callFlutter(action: String, data: Any) {
        mapController?.notifyClickMarker(mapOf("action" to action, "data" to data))
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // The marker's object must be a Bundle. A null or any other type makes this cast throw.
        val extras = marker.`object` as Bundle
        val tag = extras.getString("tag") ?: ""
        Log.d(TAG, "onMarkerClick->$tag")
        // A tag such as "cluster_2" returns false, so the click is not consumed here. Any other
        // tag is sent to Flutter as "marker_click" and the method returns true.
        if (tag.startsWith("cluster"))
            return false
        callFlutter("marker_click", tag)
        return true
    }
}
