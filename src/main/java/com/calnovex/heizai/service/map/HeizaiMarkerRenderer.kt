/*
 * Renders clustered MultiUserMarker items on an AMap by overriding the ClusterRenderer hooks. A
 * cluster becomes a ClusterUserMarker over all of its items, and a single item becomes a
 * LocationUserView built from its userData.
 */
package com.calnovex.heizai.service.map

import android.content.Context
import android.util.Log
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.calnovex.heizai.service.map.marker.ClusterUserMarker
import com.calnovex.heizai.service.map.marker.LocationUserView
import com.calnovex.heizai.service.map.marker.MultiUserMarker

class HeizaiMarkerRenderer(
    val context: Context,
    map: AMap,
    clusterManager: ClusterManager<MultiUserMarker>
) : ClusterRenderer<MultiUserMarker>(context, map, clusterManager) {

    override fun onBeforeClusterRendered(
        cluster: Cluster<MultiUserMarker>,
        markerOptions: MarkerOptions
    ): Marker? {
        Log.i("cyber---", "绘制聚合")

        val mList = cluster.getItems().toList()

        // Each view is refreshed against the map with notifyUpdate before its marker instance is
        // returned to the renderer.
        return ClusterUserMarker(context, mList).also {
            it.notifyUpdate(map)
        }.getMarkerInstance()
    }

    override fun onBeforeClusterItemRendered(item: MultiUserMarker, markerOptions: MarkerOptions): Marker? {
        Log.i("cyber---", "绘制分开")
        val marker = LocationUserView(context, item.userData)
        return marker.also {
            it.notifyUpdate(map)
        }.getMarkerInstance()
    }


}
