/*
 * Draws a dashed polyline between two points by rendering a small inflated view into a bitmap and
 * using it as the repeating texture of an AMap polyline. onCreateMarkOption sizes the foreground
 * image so that a colored block of lineWidth dp sits above a gap of dashWidth dp. It fills that
 * block with the option's color and hands both endpoints to PolylineOptions. onMarkerUpdate does
 * nothing.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolylineOptions
import com.calnovex.heizai.R
import com.calnovex.heizai.service.map.model.UncreatedLineOption
import com.calnovex.heizai.utils.DensityUtil
import top.brimetor.cf_mapview.CFMapLocation
import top.brimetor.cf_mapview.marker.CFLineMarker

/**
 * The base line gets a width of lineHeight plus dashWidth in dp and the option's color, while the
 * polyline built below uses lineHeight alone.
 */
class DashLineMarker(
    context: Context,
    private val option: UncreatedLineOption
) : CFLineMarker(
    context, ArrayList<CFMapLocation>().apply {
        add(option.first.toMapLocation())
        add(option.second.toMapLocation())
    }, DensityUtil.dpToPxFloat(
        (option.lineHeight + option.dashWidth).toFloat(),
        context
    ), option.lineColor.toInt()
) {

    init {
        setZIndex(1)
    }

    override fun getMarkerTag(): String {
        return option.tag
    }

    override fun onMarkerUpdate() {
    }


    override fun onCreateMarkOption(): PolylineOptions {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_line_marker, null, false)


        val fgView = view.findViewById<ImageView>(R.id.fg)
        val texture1View = view.findViewById<View>(R.id.texture1)
        val texture2View = view.findViewById<View>(R.id.texture2)

        // Only the foreground image ends up visible in the texture.
        texture1View.visibility = View.GONE
        texture2View.visibility = View.GONE


        val params = fgView.layoutParams
        params.width = DensityUtil.dpToPx(option.lineHeight.toFloat(), context)
        params.height =DensityUtil.dpToPx(option.dashWidth.toFloat()+ option.lineWidth.toFloat(), context)
        // The bottom padding keeps the drawable out of the lower dashWidth dp, leaving a clear gap
        // between repeats; dashWidth 4 and lineWidth 8 give a 12 dp tall image with 8 dp colored
        // on top.
        fgView.setPadding(0,0,0, DensityUtil.dpToPx(option.dashWidth.toFloat(), context))
        fgView.layoutParams = params

        val drawable = GradientDrawable().apply {
            // lineColor is split into alpha, red, green and blue bytes from the top down;
            // 0xFF3366CC gives alpha 255, red 0x33, green 0x66 and blue 0xCC.
            setColor(
                Color.argb(
                    (option.lineColor shr 24 and 0xFF).toInt(),
                    (option.lineColor shr 16 and 0xFF).toInt(),
                    (option.lineColor shr 8 and 0xFF).toInt(),
                    (option.lineColor and 0xFF).toInt()
                )
            )
            cornerRadius = 20f
        }


        fgView.setImageDrawable(drawable)

        val points =
            arrayListOf(
                LatLng(option.first.latitude, option.first.longitude),
                LatLng(option.second.latitude, option.second.longitude)
            )

        val polylineOptions = PolylineOptions()
            .addAll(points) // 添加路径点
            .setUseTexture(true) // 启用纹理
            .width(DensityUtil.dpToPxFloat(option.lineHeight.toFloat(), context))
            .setCustomTexture(BitmapDescriptorFactory.fromView(view))
            .setDottedLine(true)

        return polylineOptions
    }

}
