/*
 * Battery state, text and level values that parseUser reads from a map.
 */
package com.calnovex.heizai.service.map.model

import androidx.annotation.Keep

@Keep
data class BatteryOption(
    val state: Int,
    val content: String,
    val level: Int
)
