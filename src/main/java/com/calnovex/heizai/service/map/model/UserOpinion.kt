package com.calnovex.heizai.service.map.model

import androidx.annotation.Keep
import com.calnovex.heizai.model.HzMapLocation

/**
 * 地图组件config类
 */

@Keep
data class UserOpinion(
    val id: String,
    val location: HzMapLocation,
    val avatar: String,
    val topContent: String?, //标题
    val nickname: String?, //昵称
    val openState: Boolean, //开启状态
    val isOnline:Boolean,//是否在线
    val moveState: Int, //移动状态
    val batteryOption: BatteryOption?
)
