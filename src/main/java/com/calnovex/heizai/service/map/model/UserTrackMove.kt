/*
 * Groups a tag, a map location, an integer speed, an avatar string and a nullable move icon
 * string.
 */
package com.calnovex.heizai.service.map.model

import androidx.annotation.Keep
import com.calnovex.heizai.model.HzMapLocation

@Keep
data class UserTrackMove(
    val tag: String,
    val location: HzMapLocation,
    val speed: Int,
    val avatar: String,
    val moveIcon: String?
)
