/*
 * Places a text label at the middle of a line between two points, styled from the line option's
 * label colors and border width. bindViewWithData fills the label and builds a bordered background
 * for it. The marker is then centred on the midpoint and made unclickable.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.calnovex.heizai.R
import com.calnovex.heizai.service.map.model.UncreatedLineOption
import top.brimetor.cf_mapview.CFMapLocation
import top.brimetor.cf_mapview.marker.CFViewMarker

/**
 * The position is the plain average of the endpoints; latitudes 30.0 and 30.2 give 30.1, and
 * longitude is averaged the same way.
 */
class DashLabelMarker(
    context: Context,
    private val option: UncreatedLineOption
) : CFViewMarker(
    context, CFMapLocation.location(
        (option.first.latitude + option.second.latitude) / 2,
        (option.first.longitude + option.second.longitude) / 2
    )
) {
    private lateinit var label: TextView
    private lateinit var root: FrameLayout

    init {
        // Z-index 2 draws it above the dash line, which uses 1.
        setZIndex(2)
    }

    private fun updateXmlDrawableToView(
        drawableRes: Int,
        view: View,
        bgColor: Int,
        borderColor: Int,
        borderWidth: Double
    ) {
        // mutate() gives this marker its own drawable state, so changing stroke and color does not
        // alter other users of the same resource. A null drawable leaves the background unchanged.
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        (drawable?.mutate() as GradientDrawable?)?.let {
            // Border width is in dp; 1.5 dp on a density-2 screen gives 3 px, truncated to an
            // integer for setStroke.
            val borderWidthPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                borderWidth.toFloat(),
                context.resources.displayMetrics
            )

            it.setStroke(borderWidthPx.toInt(), borderColor)
            it.setColor(bgColor)
            view.background = it
        }
    }


    override fun bindViewWithData(view: View) {
        root = view.findViewById(R.id.root)
        label = view.findViewById(R.id.label)
        label.text = option.labelText
        // All four label style fields must be set, since a null one throws here.
        label.setTextColor(option.labelTextColor!!.toInt())
        val bgColor = option.labelBgColor!!.toInt()
        val borderColor = option.labelBorderColor!!.toInt()
        val borderWidth = option.labelBorderWidth!!
        updateXmlDrawableToView(
            R.drawable.rectangle_dash_label_marker_drawable,
            root,
            bgColor,
            borderColor,
            borderWidth
        )
    }

    override fun getLayoutRes(): Int {
        return R.layout.custom_dash_label_marker_layout
    }

    override fun getMarkerTag(): String {
        return option.tag
    }

    override fun onCreateMarkOption(): MarkerOptions {
        val option = super.onCreateMarkOption()
        // The centre anchor puts the label's middle exactly on the midpoint.
        option.anchor(0.5f, 0.5f)
        return option
    }


    override fun onMarkerCreated(marker: Marker?) {
        super.onMarkerCreated(marker)
        marker?.isClickable = false
    }

}
