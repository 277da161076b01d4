/*
 * Draws a track line from a LineOption as a polyline textured with a view that is inflated from a
 * layout with a center strip and left and right border strips. The base class gets the points as
 * map locations, the width converted from dp to px, and the color. onCreateMarkOption then
 * converts the points again to LatLng and builds the PolylineOptions, with the texture made from
 * the sized and colored view. The tag comes from option, and onMarkerUpdate does nothing.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolylineOptions
import com.calnovex.heizai.R
import com.calnovex.heizai.service.map.model.LineOption
import com.calnovex.heizai.utils.DensityUtil
import top.brimetor.cf_mapview.marker.CFLineMarker

class TrackLineMarker(
    context: Context,
    var option: LineOption,
) : CFLineMarker(
    context,
    option.points.map { it.toMapLocation() }.toMutableList(),
    DensityUtil.dpToPxFloat(option.lineWidth.toFloat(), context),
    option.color.toInt()
) {

    init {
        setZIndex(50)
    }

    companion object {
        /**
         * Border strips keep their layout width when the border width's integer part equals this
         * value.
         */
        const val DEFAULT_BORDER_WIDTH = 2
    }


    override fun getMarkerTag(): String {
        return option.tag
    }

    override fun onMarkerUpdate() {

    }

    // A new texture view is inflated each time this runs.
    override fun onCreateMarkOption(): PolylineOptions {
        val positionList = mutableListOf<LatLng>()
        option.points.forEach { position ->
            positionList.add(LatLng(position.latitude, position.longitude))
        }
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(

            //inflate marker layout
            LayoutInflater.from(getContext())
                .inflate(R.layout.map_layout_simple_bitmap, null, false)
                .apply {
                    val center = findViewById<ImageView>(R.id.center)
                    val left = findViewById<View>(R.id.left)
                    val right = findViewById<View>(R.id.right)
                    //设置宽度
                    if(option.lineWidth>option.borderWidth){
                        center.layoutParams = center.layoutParams.apply {
                            // With lineWidth 8 and borderWidth 3, the center becomes 5 dp and each
                            // side 3 dp; with borderWidth 2, the center is 6 dp and the sides keep
                            // their layout width.
                            width = DensityUtil.dpToPx(
                                (option.lineWidth - option.borderWidth).toFloat(),
                                this@TrackLineMarker.getContext()
                            )
                        }
                        //设置边框宽度
                        if(option.borderWidth.toInt()!= DEFAULT_BORDER_WIDTH){
                            left.layoutParams = left.layoutParams.apply {
                                width = DensityUtil.dpToPx( (option.borderWidth.toFloat()),this@TrackLineMarker.getContext())
                            }
                            right.layoutParams = right.layoutParams.apply {
                                width = DensityUtil.dpToPx( (option.borderWidth.toFloat()),this@TrackLineMarker.getContext())
                            }
                        }
                    }
                    //设置颜色
                    center.setBackgroundColor(option.color.toInt())
                    left.setBackgroundColor(option.borderColor.toInt())
                    right.setBackgroundColor(option.borderColor.toInt())
                }
        )
        // The polyline's width is the full lineWidth in px, and the texture holds the border and
        // center proportions across it.
        return PolylineOptions().addAll(positionList)
            .width(DensityUtil.dpToPxFloat(option.lineWidth.toFloat(), getContext()))
            .color(option.color.toInt())
            .setUseTexture(true)//设置使用纹理
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .setCustomTexture(bitmapDescriptor)
    }

}
