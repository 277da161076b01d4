/*
 * Pairs a user ID with a map location and a Float degree value.
 */
package com.calnovex.heizai.service.map.model

import androidx.annotation.Keep
import com.calnovex.heizai.model.HzMapLocation

@Keep
data class UserNaviBean(
    val userId:String,
    val location:HzMapLocation,
    val degree:Float
)
