/*
 * Holds one stay point marker's tag, location, circle and info flags, and optional image content.
 */
package com.calnovex.heizai.service.map.model

import androidx.annotation.Keep
import com.calnovex.heizai.model.HzMapLocation

@Keep
data class StayPointOption(
        val tag: String,
        val location: HzMapLocation,
        val showCircle: Boolean,
        val showInfo: Boolean,
        val content: ImageOption?,
) {
}
