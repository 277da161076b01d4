/*
 * Reports a user's new coordinates along with their id and avatar.
 */
package com.calnovex.heizai.service.map.model

import androidx.annotation.Keep

@Keep
data class UserLocationChanged(
    val userId: String,
    val avatar: String,
    val x: Double,
    val y: Double
)
