/*
 * Handles the basic camera and map-type commands for a map layer. layerCalled routes three command
 * keys to private handlers, and each handler reads a Map argument and acts on mapController's
 * AMap. toCenter builds a camera position from a zoom and a location. toCenterBounds fits two
 * corner locations with margins scaled to the map view's size, and setMapType switches between
 * normal and satellite. The layer adds no markers and declines every marker click.
 */
package top.brimetor.cf_mapview

import app.log.Logger
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import io.flutter.plugin.common.MethodChannel

class CFBaseLayerImpl : CFBaseMapLayer() {

    /**
     * Command keys matched in layerCalled and also returned by getMethodsList.
     */
    val CENTER_LOCATION = "basic:center_location"

    val CENTER_LOCATION_BOUNDS = "basic:center_location_bounds"

    val SET_MAP_TYPE = "basic:set_map_view_type"

    /**
     * Every instance returns the same key.
     */
    override fun getLayerKey(): String = "layerKey"

    override fun layerDidAdd() {
    }

    override fun layerWillRemove() {
    }

    override fun onMarkerClick(marker: Marker) = false

    override fun getMethodsList(): List<String> = listOf(
            CENTER_LOCATION,
            CENTER_LOCATION_BOUNDS,
            SET_MAP_TYPE
        )

    /**
     * Returns false for every cmd, whether handled or not; result is not used here.
     */
    override fun layerCalled(cmd: String, args: Any?, result: MethodChannel.Result): Boolean {
        if (cmd == CENTER_LOCATION) {
            toCenter(args)
        } else if (cmd == CENTER_LOCATION_BOUNDS) {
            toCenterBounds(args)
        } else if (cmd == SET_MAP_TYPE) {
            setMapType(args)
        }
        return false
    }

    /**
     * 设置地图类型
     */
    private fun setMapType(map: Any?) {
        if (map is Map<*, *>) {
            val type = map["type"] as Int
            // Only 0 (normal) and 1 (satellite) change the map; any other value leaves it as it
            // is.
            if (type == 0) {
                mapController?.map?.mapType = AMap.MAP_TYPE_NORMAL
            } else if (type == 1) {
                mapController?.map?.mapType = AMap.MAP_TYPE_SATELLITE
            }
        }
    }

    /**
     * 设置地图中心点
     */
    private fun toCenter(map: Any?) {
        if (map is Map<*, *>) {
            val zoom = map["zoom"] as Double
            val position = map["location"] as Map<String, Any>
            // When locationWith yields null, the camera is not moved.
            val location = CFMapLocation.locationWith(position)
            val useAnimate = map["useAnimate"] as Boolean

            if (location != null) {
                val latLng = LatLng(location.latitude, location.longitude)
                // Keeps the current tilt, or 90 if there is no camera position, and sets bearing 0
                // so any rotation resets to north.
                val cameraPosition = CameraPosition(
                    latLng,
                    zoom.toFloat(),
                    mapController?.map?.cameraPosition?.tilt ?: 90f,
                    0f
                )

                if (useAnimate) {
                    mapController?.map?.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            cameraPosition
                        )
                    )
                } else {
                    mapController?.map?.moveCamera(
                        CameraUpdateFactory.newCameraPosition(
                            cameraPosition
                        )
                    )
                }
            }
        }
    }

    /**
     * 设置地图边界范围
     */
    private fun toCenterBounds(map: Any?) {
        if (map is Map<*, *>) {
            val animate = map["animate"] as Boolean
            val northEast = CFMapLocation.locationWith(map["n"] as Map<String, Any>)
            val southWest = CFMapLocation.locationWith(map["s"] as Map<String, Any>)
            val bottomHeight = map["offset"] as Int
            // A missing padding counts as 0.
            val padding = map["padding"] as Double? ?: 0.0

            val mapController = this.mapController
            if (northEast != null && southWest != null && mapController != null) {
                // The base margins are 10% of the view size: a 1000x2000 view gives 100 horizontal
                // and 200 vertical, and a missing view gives 0.
                val width = ((mapController.cfMapView?.mapView?.width ?: 0) * 0.1).toInt()
                val height = ((mapController.cfMapView?.mapView?.height ?: 0) * 0.1).toInt()
                val builder =
                    CFMapUtil.instance.getLatLngBounds(
                        LatLng(
                            northEast.latitude,
                            northEast.longitude
                        ),
                        LatLng(southWest.latitude, southWest.longitude)
                    )

                // Padding is given as left, right, top, bottom. With the margins above, offset 150
                // and padding 8.0 give 108, 108, 208 and 358, so offset only enlarges the bottom
                // gap.
                val update = CameraUpdateFactory.newLatLngBoundsRect(
                    builder,
                    width + padding.toInt(),
                    width + padding.toInt(),
                    height + padding.toInt(),
                    height + bottomHeight + padding.toInt()
                )
                if (animate) {
                    // Animated fits take 300 ms.
                    animateCamera(update, 300)
                } else {
                    mapController.map?.moveCamera(update)
                }
            }
        }
    }

    private fun animateCamera(update: CameraUpdate, duration: Long) {
        mapController?.map?.animateCamera(update, duration,
            object : AMap.CancelableCallback {
                // Only logs the cancellation; onFinish does nothing.
                override fun onCancel() {
                    Logger.getInstance().log("BasicHandler", "animate camera canceled")
                }

                override fun onFinish() {
                }
            })
    }

}
