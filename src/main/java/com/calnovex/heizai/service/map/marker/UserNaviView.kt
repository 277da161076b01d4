/*
 * Shows a non-clickable direction marker for a user, tagged by userId, whose map rotation follows
 * a heading. The z-index starts at z and is applied again when the marker is created. update sets
 * a new z-index i and a rotation from a UserNaviBean, but onMarkerUpdate resets the z-index to z.
 * onMarkerUpdate also re-reads the location from the data field, which update does not change.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.animation.Animation
import com.amap.api.maps.model.animation.RotateAnimation
import com.calnovex.heizai.R
import com.calnovex.heizai.service.map.model.UserNaviBean

import top.brimetor.cf_mapview.marker.CFViewMarker

/**
 * 用户好友方向
 */
class UserNaviView(context: Context, var userType: Int, var data: UserNaviBean, var z: Int) : CFViewMarker(context, data.location.toMapLocation()) {

    init {
        setZIndex(z)
    }

    private var mCurrentDegree = 0f // 人物圈方向

    private fun setAnimation(degree: Float){
        val rotateAnimation: Animation = RotateAnimation(mCurrentDegree, degree)
        // 设置动画持续时间
        rotateAnimation.duration = 100
        rotateAnimation.fillMode = 0
        getMarkerInstance()?.apply {
            setAnimation(rotateAnimation)
            startAnimation()
        }
    }

    //刷新View内容
    override fun bindViewWithData(view: View) {
        ivBgImage = view.findViewById(R.id.iv_bg)
    }

    override fun getLayoutRes(): Int = R.layout.user_navi_view_layout

    // 根据 userId 区分
    override fun getMarkerTag(): String = "user_location:navi_${data.userId}"

    override fun onMarkerUpdate() {
        super.onMarkerUpdate()
        if (getMarkerInstance() != null) {
            setLocation(data.location.toMapLocation())
            setZIndex(z)
        }
    }

    fun update(bean: UserNaviBean, i: Int){
        getMarkerInstance()?.apply {
            // Turns bean.degree into the marker's rotate angle: degree 0 gives 450 and degree 90
            // gives 360.
            val rotate = 360 - (bean.degree) + 90
            setRotateAngle(rotate)
        }
        setZIndex(i)
        // Applies the new z-index to the existing map marker, if there is one.
        getMarkerInstance()?.zIndex  = getZIndex().toFloat()
    }

    private lateinit var ivBgImage : ImageView

    override fun onMarkerCreated(marker: Marker?) {
        super.onMarkerCreated(marker)
        // An anchor x of 0.1428 puts the pivot near the left edge, so rotation swings the view
        // around that point rather than its center.
        marker?.setAnchor(0.1428f,0.5f)
        marker?.isClickable  = false
        marker?.zIndex = z.toFloat()
    }

}
