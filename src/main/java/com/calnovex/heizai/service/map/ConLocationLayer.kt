/*
 * Bridges Flutter method-channel commands to a MultiUserMapMarker that draws and updates user
 * positions on an AMap view, and recenters the camera on request. layerCalled routes each command
 * string to a private handler. The handlers parse the raw channel arguments with parseUsers or
 * parseUser before handing them to the marker helper. The helper is created in layerDidAdd, so the
 * handlers need that call to have happened first, and it is detached in layerWillRemove. The layer
 * also listens for camera changes and passes the visible region to the helper.
 */
package com.calnovex.heizai.service.map

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.calnovex.heizai.service.map.marker.MultiUserMapMarker
import com.calnovex.heizai.service.map.model.parseUser
import com.calnovex.heizai.service.map.model.parseUsers
import com.calnovex.heizai.utils.DensityUtil
import io.flutter.plugin.common.MethodChannel
import top.brimetor.cf_mapview.CFBaseMapLayer
import top.brimetor.cf_mapview.IMapCameraChangeListener
import kotlin.math.abs

class ConLocationLayer : CFBaseMapLayer(), IMapCameraChangeListener {

    companion object {
        const val MOVE_MAP = "map:move"
        const val LAYER_TAG = "user_location"
        const val ADD_USERS = "user_location:method_add_users"
        const val CLEAR_USER = "user_location:method_clear_all_users"
        const val UPDATE_USERS = "user_location:method_update_user"
        const val UPDATE_USER_NAVI = "user_location:method_update_user_heading"

        const val EVENT_USER_POINTS_UPDATE = "update_user_position"
    }


    /**
     * Assigned only in layerDidAdd; the camera callbacks check isInitialized so they do nothing
     * before that.
     */
    private lateinit var multiUserMapMarker: MultiUserMapMarker

    private fun addUsers(args: Any?) {
        if (args is List<*>) {
            // Arguments that are not a List, or a missing map context, leave the markers
            // untouched.
            val context = mapController?.mContext ?: return

            val users = parseUsers(args)

            multiUserMapMarker.drawUsers(context, users)
        }
    }

    private fun clearUser() {
        multiUserMapMarker.clearUsers()
    }

    private fun moveMap(conMap: Map<*, *>) {
        val aMap = mapController?.map ?: return
        val bounds = aMap.projection.visibleRegion.latLngBounds

        val northEast = bounds.northeast
        val southWest = bounds.southwest

        // Degree spans of the visible area, used below as a linear degrees-per-pixel scale against
        // the view's pixel width and height.
        val lon = abs(northEast.longitude - southWest.longitude)
        val lat = abs(northEast.latitude - southWest.latitude)

        val mapWidth = mapController!!.cfMapView.mapView.width
        val mapHeight = mapController!!.cfMapView.mapView.height

        val conLatitude = conMap["latitude"] as Double
        val conLongitude = conMap["longitude"] as Double

        val pxRight = (conMap["right"] as Double).toFloat()
        // The right and bottom insets go through DensityUtil.toPixels so they are in the same
        // units as the view's width and height.
        val right = DensityUtil.toPixels(pxRight, mapController!!.mContext)
        val pxBottom = (conMap["bottom"] as Double).toFloat()
        val bottom = DensityUtil.toPixels(pxBottom, mapController!!.mContext)

        // Shift the camera so the target point sits offset by the given right/bottom insets
        val latitude = conLatitude - bottom * lat / mapHeight + (lat / 2)
        // Example: a view 1000 px tall, a visible latitude span of 0.01, bottom 200 and target
        // 30.0 give a center of 30.0 − 0.002 + 0.005 = 30.003. The target then lies 300 px below
        // center, which is 200 px above the bottom edge. Longitude mirrors this, so the target
        // sits right px in from the right edge.
        val longitude = conLongitude + right * lon / mapWidth - (lon / 2)
        // Zoom and tilt are kept from the current camera, while bearing is reset to 0 so a rotated
        // map turns back north-up.
        val cameraPosition =
            CameraPosition(LatLng(latitude, longitude), aMap.cameraPosition.zoom, aMap.cameraPosition.tilt, 0F)

        val withAnimation = conMap["withAnimation"] as Boolean
        if (withAnimation == true) {
            mapController?.map?.let {
                it.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            }
        } else {
            mapController?.map?.let {
                it.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            }
        }
    }

    private fun updateUser(args: Any?) {
        if (args is Map<*, *>) {
            val context = mapController?.mContext ?: return
            // parseUser may yield null, in which case the update is dropped.
            val user = parseUser(args)

            user?.let {
                multiUserMapMarker.updateUser(user)
            }
        }
    }

    private fun updateUserNavi(args: Any?) {
        if (args is Map<*, *>) {
            val context = mapController?.mContext ?: return
            val user = parseUser(args)
            user?.let {
                multiUserMapMarker.updateUserNavi(context, it)
            }
        }
    }

    override fun getLayerKey(): String {
        return LAYER_TAG
    }

    override fun getMethodsList(): List<String> {
        return listOf(
            ADD_USERS,
            CLEAR_USER,
            UPDATE_USERS,
            UPDATE_USER_NAVI,
            MOVE_MAP
        )
    }

    /**
     * Commands not matched by the when fall through, and the call still returns true.
     */
    override fun layerCalled(cmd: String, args: Any?, result: MethodChannel.Result): Boolean {
        when (cmd) {
            ADD_USERS -> addUsers(args)
            CLEAR_USER -> clearUser()
            UPDATE_USERS -> updateUser(args)
            UPDATE_USER_NAVI -> updateUserNavi(args)
            MOVE_MAP -> moveMap(args as Map<*, *>)
        }
        return true
    }

    override fun layerDidAdd() {
        // The marker helper is built and attached to this layer before the camera listener is
        // registered.
        multiUserMapMarker = MultiUserMapMarker { }.also {
            it.attachToLayer(this@ConLocationLayer)
        }

        mapController?.addCameraChangeListener(this)
    }

    override fun layerWillRemove() {
        multiUserMapMarker.detach()
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        return false
    }

    override fun onCameraChange(cameraPosition: CameraPosition) {
        // Both camera callbacks pass the whole visible region to the helper, once during the move
        // and again when it settles.
        if (!this::multiUserMapMarker.isInitialized) return

        val aMap = mapController?.map ?: return
        val bounds = aMap.projection?.visibleRegion ?: return
        multiUserMapMarker.onBoundaryChanged(bounds)
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        if (!this::multiUserMapMarker.isInitialized) return

        val aMap = mapController?.map ?: return
        val bounds = aMap.projection?.visibleRegion ?: return
        multiUserMapMarker.onBoundaryChanged(bounds)
    }

}
