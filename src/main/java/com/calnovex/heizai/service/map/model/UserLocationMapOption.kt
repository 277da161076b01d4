package com.calnovex.heizai.service.map.model

import androidx.annotation.Keep
import com.calnovex.heizai.model.HzMapLocation

@Keep
data class UserLocationMapOption(
    val id: String,
    val location: HzMapLocation,
    val avatar: String,
    val topContent: String?, //标题
    val nickname: String?, //昵称
    val openState: Boolean, //开启状态
    val moveState: Int, //移动状态
    val moveIcon: String?, //移动方式
    val enableUserHeading: Boolean,//是否显示定位角度
    val showStayInfo: Boolean?,//不在线时显示离开时间信息
    var userHeadingDegree: Double,//水平角度
    val userType: Int,//用户类型
    val yAnchor: Double?,//y轴偏移
    val zIndex: Int?,//图层编号
    val batteryOption: BatteryOption?,//剩余电量展示配置
    val isSelect: Boolean,//是否选中
    val alpha: Double,//透明度
)
