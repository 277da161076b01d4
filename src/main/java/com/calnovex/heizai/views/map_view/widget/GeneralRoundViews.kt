/*
 * Both views delegate their rounded-corner drawing to a RoundViewDelegate built from the
 * roundRadius attribute of the GeneralRoundView styleable. Each one passes its bounds to the
 * delegate after its own layout. Each also wraps its own drawing between the delegate's background
 * and overlay steps.
 */
package com.calnovex.heizai.views.map_view.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import app.roundview.RoundViewDelegate
import com.calnovex.heizai.R

/** A FrameLayout with round corners (attribute `roundRadius`). */
class GeneralRoundFrameLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val round = RoundViewDelegate(this, context, attrs, R.styleable.GeneralRoundView, R.styleable.GeneralRoundView_roundRadius)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The view lays itself out first, so the delegate receives the final bounds.
        super.onLayout(changed, left, top, right, bottom)
        round.onLayout(changed, left, top, right, bottom)
    }

    /**
     * drawBackground runs before super.draw, so anything it sets on the canvas, such as a clip,
     * applies to all the view then draws; drawOverlay then draws on top.
     */
    override fun draw(canvas: Canvas) {
        round.drawBackground(canvas)
        super.draw(canvas)
        round.drawOverlay(canvas)
    }
}

/** An ImageView with round corners (attribute `roundRadius`). */
class GeneralRoundImageView(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    private val round = RoundViewDelegate(this, context, attrs, R.styleable.GeneralRoundView, R.styleable.GeneralRoundView_roundRadius)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        round.onLayout(changed, left, top, right, bottom)
    }

    override fun draw(canvas: Canvas) {
        round.drawBackground(canvas)
        super.draw(canvas)
        round.drawOverlay(canvas)
    }
}
