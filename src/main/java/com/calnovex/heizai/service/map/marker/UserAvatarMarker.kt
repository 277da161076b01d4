/*
 * Renders a user's map card from a UserOpinion, tagged by user id at z-index 200. The card holds
 * an avatar with an online or offline frame, an optional state icon, a top text line and an
 * optional battery row. All view lookup and filling happens in bindViewWithData. updateData only
 * replaces userData, so the new values appear only once bindViewWithData runs again.
 */
package com.calnovex.heizai.service.map.marker

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.model.MarkerOptions
import com.calnovex.heizai.R
import com.calnovex.heizai.service.map.model.UserOpinion
import com.calnovex.heizai.utils.CoilImageLoader

import top.brimetor.cf_mapview.marker.CFViewMarker

@SuppressLint("SetTextI18n")
class UserAvatarMarker(context: Context, private var userData: UserOpinion) : CFViewMarker(context, userData.location.toMapLocation()) {

    init {
        setZIndex(200)
    }

    private lateinit var ivState: ImageView
    private lateinit var ivAvatar: ImageView
    private lateinit var ivAvatarBg: ImageView
    private lateinit var tvContent: TextView
    private lateinit var llBattery: LinearLayout
    private lateinit var ivBattery: ImageView
    private lateinit var tvBattery: TextView

    override fun getLayoutRes(): Int = R.layout.map_marker_view_user_info

    override fun getMarkerTag(): String = userData.id

    override fun bindViewWithData(view: View) {
        ivState = view.findViewById(R.id.iv_state)
        ivAvatar = view.findViewById(R.id.iv_photo)
        ivAvatarBg = view.findViewById(R.id.iv_photo_bg)
        tvContent = view.findViewById(R.id.tv_content)
        llBattery = view.findViewById(R.id.ll_battery)
        ivBattery = view.findViewById(R.id.iv_battery)
        tvBattery = view.findViewById(R.id.tv_battery)

        // The avatar loads asynchronously, so the view is first filled without it;
        // refreshImageToMarker is called only when loading succeeds.
        CoilImageLoader.load(userData.avatar,ivAvatar,onSuccess = {
            refreshImageToMarker()
        })

        if (userData.isOnline){
            ivAvatarBg.setImageResource(R.mipmap.img_map_opinion_online)
        }else{
            ivAvatarBg.setImageResource(R.mipmap.img_map_opinion_offline)
        }

        // The state icon appears only when openState is true: moveState 0 gives bkf_img_wm and any
        // other value gives bkf_img_yd. When openState is false the icon is hidden whatever
        // moveState is.
        val stateImg: Int? = when {
            userData.openState && userData.moveState == 0 -> R.mipmap.bkf_img_wm
            userData.openState && userData.moveState != 0 -> R.mipmap.bkf_img_yd
            else -> null
        }

        if (stateImg != null){
            ivState.visibility = View.VISIBLE
            ivState.setImageResource(stateImg)
        }else{
            ivState.visibility = View.GONE
        }

        tvContent.text = userData.topContent

        if (userData.batteryOption != null){
            llBattery.visibility = View.VISIBLE
            // State 1 chooses by level, so level 20 gives kc_img_dl2 and 21 gives kc_img_dl1.
            // State 2 always shows kc_img_chong, and any other state shows kc_img_no. The content
            // text is shown in every case.
            when(userData.batteryOption!!.state){
                1 -> { //正常
                    ivBattery.setImageResource(
                        if (userData.batteryOption!!.level <= 20){
                            R.mipmap.kc_img_dl2
                        }else{
                            R.mipmap.kc_img_dl1
                        }
                    )
                }
                2 -> { //充电
                    ivBattery.setImageResource(R.mipmap.kc_img_chong)
                }
                else -> { //其他状态
                    ivBattery.setImageResource(R.mipmap.kc_img_no)
                }
            }
            tvBattery.text = userData.batteryOption!!.content
        }else{
            llBattery.visibility = View.GONE
        }
    }

    fun updateData(data: UserOpinion) {
        userData = data
    }

    // 底部对其
    override fun onCreateMarkOption(): MarkerOptions = super.onCreateMarkOption().apply {
        // A y of 0.8 puts the location point 80% of the way down the view rather than at its
        // bottom edge.
        anchor(0.5f,0.8f)
    }

}
