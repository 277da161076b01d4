/*
 * Draws one user on a map as a LocationUserView plus, only when heading display was enabled at
 * construction, a UserNaviView built from the same UserLocationMapOption. Callers change userData
 * and then call updateMarker, which copies the current values into both views and pushes each to
 * the given layer. updateNavi is a lighter path that changes only the heading and z of the navi
 * view. The navi view's z is always one less than userData.zIndex, with a null zIndex treated as
 * 0, so 5 gives 4 and null gives -1.
 */
package com.calnovex.heizai.service.map.marker

import com.calnovex.heizai.service.map.PositionProvider
import android.content.Context
import com.amap.api.maps.model.LatLng
import com.calnovex.heizai.model.HzMapLocation
import com.calnovex.heizai.service.map.model.UserLocationMapOption
import com.calnovex.heizai.service.map.model.UserNaviBean
import top.brimetor.cf_mapview.CFBaseMapLayer

class MultiUserMarker(context: Context, var userData: UserLocationMapOption):PositionProvider{

    var userView: LocationUserView? = null
    /**
     * Stays null for the object's lifetime when enableUserHeading was false at construction, so
     * later calls only touch userView.
     */
    private var navi: UserNaviView? = null

    init {
        this.userView = LocationUserView(context, userData)
        if(userData.enableUserHeading){
            this.navi = UserNaviView(
                context,
                userData.userType,
                UserNaviBean(userData.id, userData.location, userData.userHeadingDegree.toFloat()),
                (userData.zIndex?:0) - 1
            )
        }
    }

    fun getLocation(): HzMapLocation {
        return userData.location
    }


    override fun getTag() :String{
        return userData.id
    }

    /**
     * Only asks each view to remove itself and does not involve a layer.
     */
    fun remove() {
        userView?.remove()
        navi?.remove()
    }

    /**
     * Builds a new LatLng from userData on each call, so it reflects any change made to userData
     * since the last call.
     */
    override fun getPosition(): LatLng {
        return LatLng(userData.location.latitude,userData.location.longitude)
    }


    fun updateMarker(layer: CFBaseMapLayer) {
        // The navi view is refreshed and pushed to the layer before the user view.
        if (navi != null) {
            navi?.data = (
                UserNaviBean(
                    userData.id,
                    userData.location,
                    userData.userHeadingDegree.toFloat()
                )
            )
            navi?.userType = userData.userType
            navi?.z = (userData.zIndex?:0) - 1
            navi?.setLocation(userData.location.toMapLocation())
            layer.updateMarker(navi!!)
        }
        if (userView != null) {
            userView?.userData = userData
            userView?.setLocation(userData.location.toMapLocation())
            layer.updateMarker(userView!!)
        }
    }


    /**
     * Only the heading is copied into userData, while z comes from data.zIndex, so a changed
     * zIndex reaches the navi view here but not userData or the user view.
     */
    fun updateNavi(data: UserLocationMapOption){
        this.userData.userHeadingDegree = data.userHeadingDegree
        navi?.update(UserNaviBean(
            userData.id,
            userData.location,
            userData.userHeadingDegree.toFloat()),
            (data.zIndex?:0)-1
        )
    }


}
