/*
 * Keeps a list of GeoFenceMarkerGroup objects in step with geo-fence commands from Flutter, and
 * reports fence clicks and, when enabled, camera moves back. layerCalled casts the arguments to a
 * list of maps and converts each one with GeoFenceModel.fromMap. It then draws, updates or removes
 * groups matched by their data id, and answers the Result with true, or with false for an empty
 * list. Camera reports are gated by a flag set through camera_change_callback_enable and are sent
 * as a custom event holding the visible bounds.
 */
package com.calnovex.heizai.service.map

import android.os.Bundle
import androidx.annotation.Keep
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.calnovex.heizai.service.map.marker.GeoFenceMarkerGroup
import com.calnovex.heizai.service.map.model.GeoFenceModel
import io.flutter.plugin.common.MethodChannel
import top.brimetor.cf_mapview.CFBaseMapLayer
import top.brimetor.cf_mapview.IMapCameraChangeListener
import top.brimetor.cf_mapview.toMap
import java.util.HashMap

@Keep
class GeoFenceLayer : CFBaseMapLayer() {

    companion object {
        const val LAYER_TAG = "geo_fence"

        const val METHOD_DRAW = "geo_fence:method_draw"
        const val METHOD_UPDATE = "geo_fence:method_update"
        const val METHOD_DELETE = "geo_fence:method_delete"
        const val METHOD_CLEAR = "geo_fence:method_clear"
        const val METHOD_CAMERA_CHANGE_ENABLE = "camera_change_callback_enable"

        const val EVENT_CAMERA_CHANGE = "event_camera_change"

    }

    /**
     * Off by default, so no camera events are sent until Flutter turns them on.
     */
    private var enableCameraChange = false

    private val mGeoFenceMarkerList = arrayListOf<GeoFenceMarkerGroup>()

    /**
     * Click reports reuse the marker-click notification, wrapped as an action/data map.
     */
    private fun callFlutter(type: String, data: Any?) {
        val arguments = mapOf("action" to type, "data" to data)
        mapController?.notifyClickMarker(arguments)
    }

    override fun getLayerKey(): String {
        return LAYER_TAG
    }

    override fun getMethodsList(): List<String> {
        return listOf(
            METHOD_DRAW,
            METHOD_UPDATE,
            METHOD_DELETE,
            METHOD_CLEAR,
            METHOD_CAMERA_CHANGE_ENABLE
        )
    }

    private fun clear(result: MethodChannel.Result) {
        // Each group removes its own map objects before the list is emptied.
        mGeoFenceMarkerList.forEach {
            it.remove()
        }
        mGeoFenceMarkerList.clear()
        result.success(true)
    }

    private fun delete(list: ArrayList<*>, result: MethodChannel.Result) {
        // An empty list is answered with false, as the track layer does.
        if (list.isEmpty()) return result.success(false)

        // Matches are gathered here and dropped from the list in one removeAll after all inputs
        // have been processed.
        val removeList = arrayListOf<GeoFenceMarkerGroup>()

        list.forEach { any ->
            (any as? HashMap<*, *>)?.let { map ->
                val input = GeoFenceModel.fromMap(map)

                for (markerGroup in mGeoFenceMarkerList) {
                    if (markerGroup.data.id == input.id) {
                        markerGroup.remove()
                        removeList.add(markerGroup)
                        break
                    }
                }
            }
        }

        mGeoFenceMarkerList.removeAll(removeList)
        result.success(true)
    }

    private fun draw(list: ArrayList<*>, result: MethodChannel.Result) {
        if (list.isEmpty()) return result.success(false)

        list.forEach { any ->
            (any as? HashMap<*, *>)?.let { map ->
                val context = mapController?.mContext ?: return

                val input = GeoFenceModel.fromMap(map)
                // map to model
                val markerGroup = GeoFenceMarkerGroup(context, input)
                markerGroup.draw(this)

                mGeoFenceMarkerList.add(markerGroup)
            }
        }
        result.success(true)
    }

    private fun update(list: ArrayList<*>, result: MethodChannel.Result) {
        if (list.isEmpty()) return result.success(false)

        list.forEach { any ->
            (any as? HashMap<*, *>)?.let { map ->
                val input = GeoFenceModel.fromMap(map)

                for (markerGroup in mGeoFenceMarkerList) {
                    // There is no break here, so every group sharing the id is updated.
                    if (markerGroup.data.id == input.id) {
                        markerGroup.update(this, input)
                    }
                }
            }
        }
        result.success(true)
    }

    override fun layerCalled(cmd: String, args: Any?, result: MethodChannel.Result): Boolean {
        when (cmd) {
            METHOD_DRAW -> {
                draw(args as ArrayList<*>, result)
            }
            METHOD_UPDATE -> {
                update(args as ArrayList<*>, result)
            }
            METHOD_DELETE -> {
                delete(args as ArrayList<*>, result)
            }
            METHOD_CLEAR -> clear(result)
            METHOD_CAMERA_CHANGE_ENABLE -> {
                // Stores the flag read by the camera listener registered in layerDidAdd.
                enableCameraChange = args as Boolean
            }
        }

        return true
    }

    override fun layerDidAdd() {
        mapController?.addCameraChangeListener(object : IMapCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
                if (!enableCameraChange) {
                    return
                }

                // Falls back to an empty map when the map or its projection is unavailable, so
                // Flutter still receives an event.
                val bounds =
                    mapController?.map?.projection?.visibleRegion?.latLngBounds?.toMap() ?: hashMapOf<String, Any>()

                mapController?.notifyCustomEvent(
                    mapOf(
                        "action" to EVENT_CAMERA_CHANGE,
                        "data" to bounds
                    )
                )
            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {

            }
        })
    }

    override fun layerWillRemove() {

    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Only tags containing geo_fence are forwarded to Flutter as geo_fence_click; returning
        // false leaves the click unconsumed.
        val data = marker.`object` as Bundle
        val tag = data.getString("tag") ?: ""
        if (tag.contains(LAYER_TAG)) {
            callFlutter("geo_fence_click", tag)
        }
        return false
    }
}
