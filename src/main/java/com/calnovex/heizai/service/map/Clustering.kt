package com.calnovex.heizai.service.map

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions

/** An item a cluster can hold: where it is and its tag. */
interface PositionProvider {
    fun getTag(): String

    fun getPosition(): LatLng
}

/** Items close enough on the map to show as one. */
class Cluster<T>(private val items: Collection<T>) {
    fun getItems(): Collection<T> = items
}

/** The items a map clusters. */
class ClusterManager<T>(val map: AMap) {
    val items = mutableListOf<T>()
}

/** Draws clusters and single items; a renderer gives the marker for each. */
abstract class ClusterRenderer<T>(context: Context, val map: AMap, val clusterManager: ClusterManager<T>) {
    abstract fun onBeforeClusterRendered(cluster: Cluster<T>, markerOptions: MarkerOptions): Marker?

    abstract fun onBeforeClusterItemRendered(item: T, markerOptions: MarkerOptions): Marker?
}
