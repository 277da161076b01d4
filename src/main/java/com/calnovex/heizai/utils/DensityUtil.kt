package com.calnovex.heizai.utils

import android.content.res.Resources

/** dp to px conversions. */
object DensityUtil {
    /** Uses the system display metrics, for callers without a context. */
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
