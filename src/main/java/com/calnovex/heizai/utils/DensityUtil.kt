package com.calnovex.heizai.utils

import android.content.Context
import android.content.res.Resources

/** dp to px conversions. */
object DensityUtil {
    /** Uses the system display metrics, for callers without a context. */
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    fun dpToPx(dp: Float, context: Context): Int = (dp * context.resources.displayMetrics.density).toInt()

    fun dpToPxFloat(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density

    fun toPixels(dp: Float, context: Context): Float = dpToPxFloat(dp, context)

    fun dp2px(dp: Float, context: Context): Int = dpToPx(dp, context)

    fun dp2pxF(dp: Float, context: Context): Float = dpToPxFloat(dp, context)

    /** For callers without a context: the system display metrics. */
    fun dp2px(dp: Float): Int = dpToPx(dp).toInt()

    fun px2dp(px: Int): Double = px / Resources.getSystem().displayMetrics.density.toDouble()
}

/** dp to px with the context's display metrics. */
fun dp2pxConvert(dp: Float, context: Context): Float = DensityUtil.dpToPxFloat(dp, context)
