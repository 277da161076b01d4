/*
 * Keeps one MultiUserMarker per user id on a CFBaseMapLayer. After drawing, after updating, and
 * after a change of the visible region, it sends the map controller an update_user_position event
 * listing each user's id, avatar and screen position in dp. attachToLayer must run before the
 * other methods, because mLayer is lateinit and every drawing and projection goes through it.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.VisibleRegion
import com.calnovex.heizai.service.map.model.UserLocationChanged
import com.calnovex.heizai.service.map.model.UserLocationMapOption
import com.calnovex.heizai.service.map.model.userLocationChangedToMap
import com.calnovex.heizai.utils.DensityUtil as DensityUtils
import top.brimetor.cf_mapview.CFBaseMapLayer

class MultiUserMapMarker(private val callFlutterAction: (Map<String, Any?>) -> (Unit)) {


    private lateinit var mLayer: CFBaseMapLayer
    private val userMarkers = HashMap<String, MultiUserMarker>()

    private fun updateUserLocationPoint() {
        val userLocations = ArrayList<UserLocationChanged>()
        userMarkers.entries.forEach {
            val userLoc = it.value
            val latLng = LatLng(userLoc.getLocation().latitude, userLoc.getLocation().longitude)

            // Users whose location cannot be projected, because the controller, map or projection
            // is null, are left out of the list.
            val screenPoint = mLayer.mapController?.map?.projection?.toScreenLocation(latLng)
            if (screenPoint == null) return@forEach
            userLocations.add(
                UserLocationChanged(
                    it.value.userData.id,
                    it.value.userData.avatar,
                    DensityUtils.px2dp(screenPoint.x),
                    DensityUtils.px2dp(screenPoint.y)
                )
            )
        }
        // 用户位置更新
        mLayer.mapController?.notifyCustomEvent(
            mutableMapOf(
                "action" to "update_user_position",
                "data" to if (userLocations.isEmpty()) {
                    // With no projected users, the data is an empty map rather than an empty list.
                    HashMap<String, Any?>()
                } else {
                    userLocations.map {
                        userLocationChangedToMap(it)
                    }.toMutableList()
                }
            )
        )
    }

    fun attachToLayer(layer: CFBaseMapLayer) {
        mLayer = layer
    }

    fun detach() {
    }


    fun drawUsers(context: Context, users: ArrayList<UserLocationMapOption>) {
        users.forEach {
            // An existing marker with the same id is removed before its replacement is added.
            // Users missing from the list keep their markers.
            userMarkers[it.id]?.remove()
            val marker = MultiUserMarker(context, it)
            userMarkers[it.id] = marker
            marker.updateMarker(mLayer)
        }
        updateUserLocationPoint()
    }

    fun clearUsers() {
        userMarkers.values.forEach {
            it.remove()
        }
        userMarkers.clear()
    }

    // 用户的图标和标签
    fun updateUser(user: UserLocationMapOption) {
        // Unknown ids are ignored here, yet all positions are still re-sent.
        if (userMarkers.containsKey(user.id)) {
            userMarkers[user.id]?.let {
                it.userData = user
                it.updateMarker(mLayer)
            }
        }
        updateUserLocationPoint()
    }

    // 更新用户的导航路线
    fun updateUserNavi(context: Context, user: UserLocationMapOption) {
        val userMarker = userMarkers[user.id] ?: return
        userMarker.updateNavi(user)
    }

    fun onBoundaryChanged(region: VisibleRegion) {
        // Screen coordinates change whenever the visible region moves, so every position is
        // projected again.
        updateUserLocationPoint()
    }

    fun onMapSingleTab(x: Float, y: Float) {

    }
}
