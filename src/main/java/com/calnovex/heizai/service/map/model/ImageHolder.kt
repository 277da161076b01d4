/*
 * Bundles a root view with a rounded frame layout and a rounded image view so they travel together
 * as one value.
 */
package com.calnovex.heizai.service.map.model

import android.view.View
import androidx.annotation.Keep
import com.calnovex.heizai.views.map_view.widget.GeneralRoundFrameLayout
import com.calnovex.heizai.views.map_view.widget.GeneralRoundImageView

@Keep
data class ImageHolder(
    val rootView: View,
    val borderView: GeneralRoundFrameLayout,
    val imageView: GeneralRoundImageView
)
