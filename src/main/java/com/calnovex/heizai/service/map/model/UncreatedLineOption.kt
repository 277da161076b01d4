/*
 * Describes a line between two map locations with width, height, color, dash width and an optional
 * center label, built from an untyped map.
 */
package com.calnovex.heizai.service.map.model

import androidx.annotation.Keep
import com.calnovex.heizai.model.HzMapLocation

@Keep
data class UncreatedLineOption(
        val tag: String,
        val first: HzMapLocation,
        val second: HzMapLocation,
        val lineWidth: Double,
        val lineHeight: Double,
        val lineColor: Long,
        val dashWidth: Double,
        val showCenterLabel: Boolean,
        val labelText: String?,
        val labelTextColor: Long?,
        val labelBgColor: Long?,
        val labelBorderColor: Long?,
        val labelBorderWidth: Double?,

        ) {
    companion object {
        /**
         * Each non-null field is cast directly, so a missing key or a differently typed value (an
         * Int where a Long is expected) throws; only the label fields may be absent.
         */
        fun fromMap(arg: Map<*, *>): UncreatedLineOption {
            // Arguments after second are positional, so their order must match the constructor's.
            return UncreatedLineOption(
                    tag = arg["tag"] as String,
                    first = HzMapLocation.parseFromMap(arg["firstPoint"] as Map<*, *>),
                    second = HzMapLocation.parseFromMap(arg["secondPoint"] as Map<*, *>),
                    arg["lineWidth"] as Double,
                    arg["lineHeight"] as Double,
                    arg["lineColor"] as Long,
                    arg["dashWidth"] as Double,
                    arg["showCenterLabel"] as Boolean,
                    arg["labelText"] as String?,
                    arg["labelTextColor"] as Long?,
                    arg["labelBgColor"] as Long?,
                    arg["labelBorderColor"] as Long?,
                    arg["labelBorderWidth"] as Double?,
            )
        }
    }
}
