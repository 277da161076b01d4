/*
 * Describes a tagged polyline: its points, line and border colors held as Long, widths and a
 * points-visibility flag.
 */
package com.calnovex.heizai.service.map.model

import androidx.annotation.Keep
import com.calnovex.heizai.model.HzMapLocation

@Keep
data class LineOption(
    val tag: String,
    val points: List<HzMapLocation>,
    val color: Long,
    val showPoints: Boolean,
    val lineWidth: Double,
    val borderWidth: Double,
    val borderColor: Long
)
