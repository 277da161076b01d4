package app.roundview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * How a view with round corners draws.
 */
interface RoundViewPolicy {
    fun drawBackground(canvas: Canvas)

    fun drawOverlay(canvas: Canvas)

    fun onLayout(left: Int, top: Int, right: Int, bottom: Int)
}

/**
 * Clips the view to a rounded rectangle whose corner radius is the dimension at index
 * [radiusIndex] of the view's [styles].
 */
class GeneralRoundViewPolicy(
    view: View,
    context: Context,
    attrs: AttributeSet?,
    styles: IntArray,
    radiusIndex: Int,
) : RoundViewPolicy {
    private val radius: Float = context.obtainStyledAttributes(attrs, styles).run {
        try {
            getDimension(radiusIndex, 0f)
        } finally {
            recycle()
        }
    }
    private val path = Path()

    override fun drawBackground(canvas: Canvas) {
        canvas.clipPath(path)
    }

    override fun drawOverlay(canvas: Canvas) {}

    override fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
        path.reset()
        path.addRoundRect(0f, 0f, (right - left).toFloat(), (bottom - top).toFloat(), radius, radius, Path.Direction.CW)
    }
}
