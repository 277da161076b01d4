/*
 * Pairs an alpha value with an integer type code for an image.
 */
package com.calnovex.heizai.service.map.model

import androidx.annotation.Keep

@Keep
data class ImageOption(
    val alpha: Double,
    val type: Int
)
