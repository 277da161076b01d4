/*
 * Callbacks receiving the camera position both during and at the end of map movement.
 */
package top.brimetor.cf_mapview

import com.amap.api.maps.model.CameraPosition

interface IMapCameraChangeListener {
    // 正在移动
    fun onCameraChange(cameraPosition: CameraPosition)

    // 移动结束
    fun onCameraChangeFinish(cameraPosition: CameraPosition)
}
