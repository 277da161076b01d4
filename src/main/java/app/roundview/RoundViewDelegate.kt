/*
 * Passes a view's background drawing, overlay drawing and layout bounds to one
 * GeneralRoundViewPolicy. That policy is built at construction from the view, its context,
 * attributes, style array and adapter value. The host view has to call drawBackground, drawOverlay
 * and onLayout from its own draw and layout steps, or nothing is drawn.
 */
package app.roundview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import app.roundview.GeneralRoundViewPolicy
import app.roundview.RoundViewPolicy

/**
 * RoundViewDelegate 通过策略模式委托 RoundViewPolicy（GeneralRoundViewPolicy），
 * 由其根据 View 的 XML 属性绘制背景与前景，并处理布局变化。
 */
internal class RoundViewDelegate(
    view: View,
    context: Context,
    attrs: AttributeSet?,
    custStyles: IntArray,
    adapter: Int
) {
    /**
     * Declared lateinit but assigned in init, so it is set before any public method can run.
     */
    private lateinit var generalRoundViewPolicy: RoundViewPolicy

    init {
        initPolicy(view, context, attrs, custStyles, adapter)
    }

    private fun initPolicy(
        view: View,
        context: Context,
        attrs: AttributeSet?,
        custStyles: IntArray,
        adapter: Int
    ) {
        this.generalRoundViewPolicy = GeneralRoundViewPolicy(view, context, attrs, custStyles, adapter)
    }

    fun drawBackground(canvas: Canvas) {
        generalRoundViewPolicy.drawBackground(canvas)
    }

    fun drawOverlay(canvas: Canvas) {
        generalRoundViewPolicy.drawOverlay(canvas)
    }

    /**
     * The changed flag is dropped, so the policy gets the bounds on every layout pass, changed or
     * not.
     */
    fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        generalRoundViewPolicy.onLayout(left, top, right, bottom)
    }
}
