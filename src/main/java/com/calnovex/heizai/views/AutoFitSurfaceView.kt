package com.calnovex.heizai.views

import android.content.Context
import android.view.TextureView
import com.calnovex.heizai.utils.RoundedOutlineProvider

/** The camera preview surface, clipped to rounded corners. */
class AutoFitSurfaceView(context: Context) : TextureView(context) {
    fun setCornerRadius(radius: Float) {
        outlineProvider = RoundedOutlineProvider(radius)
        clipToOutline = true
    }
}
