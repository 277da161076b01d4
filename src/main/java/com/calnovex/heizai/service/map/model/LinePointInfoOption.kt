/*
 * Ties one location, despite the plural field name, to a show flag and optional text.
 */
package com.calnovex.heizai.service.map.model

import androidx.annotation.Keep
import com.calnovex.heizai.model.HzMapLocation

@Keep
data class LinePointInfoOption(
    val tag: String,
    val points: HzMapLocation,
    val show: Boolean,
    val content: String?
)
