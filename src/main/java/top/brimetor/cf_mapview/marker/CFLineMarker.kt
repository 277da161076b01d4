/*
 * Draws a fixed polyline through a list of locations with the given width and color. Subclasses
 * supply the tag and onMarkerUpdate.
 */
package top.brimetor.cf_mapview.marker

import android.content.Context
import android.os.Bundle
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import top.brimetor.cf_mapview.CFMapLocation

abstract class CFLineMarker(
    context: Context,
    private var locations: List<CFMapLocation>,
    private var lineWidth: Float,
    private var lineColor: Int
) : CFAbsMarker<Polyline, PolylineOptions>(context) {

    protected val savedStateInstance = Bundle()

    /**
     * Points keep list order, so locations A, B, C give a line A→B→C. An empty list gives options
     * with no points.
     */
    override fun onCreateMarkOption(): PolylineOptions {
        savedStateInstance.putString("tag", getMarkerTag())
        val r = mutableListOf<LatLng>()
        for (location in locations) {
            r.add(LatLng(location.latitude, location.longitude))
        }
        val polylineOptions = PolylineOptions().addAll(r).width(lineWidth).color(lineColor)
        return polylineOptions
    }


}
