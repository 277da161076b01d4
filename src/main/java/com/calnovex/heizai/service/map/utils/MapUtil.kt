/*
 * Computes the lat/lng rectangle that encloses a list of AMap points, scanning them once while
 * tracking the lowest and highest latitude and longitude seen.
 */
package com.calnovex.heizai.service.map.utils

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds

object MapUtil {
    /**
     * 计算所有坐标点包围的经纬度范围
     *
     * @param latLngList 待计算的坐标点列表
     * @return 包围所有坐标点的经纬度矩形范围
     */
    fun foundLocationsBounds(latLngList: List<LatLng>): LatLngBounds {
        // 1. 初始化边界值：最小经纬度设为最大值，最大经纬度设为最小值
        // 作用：以极值作为初始基准，便于在遍历中逐步更新为实际的最大/最小经纬度
        var minLatitude = Double.MAX_VALUE
        // Negated MAX_VALUE is used rather than Double.MIN_VALUE, which is the smallest positive
        // double and would stay above any negative southern or western coordinate.
        var maxLatitude = -Double.MAX_VALUE
        var maxLongitude = -Double.MAX_VALUE
        // For an empty list the loop never runs, so the bounds are built straight from these
        // extreme starting values.
        var minLongitude = Double.MAX_VALUE
        
        // 2. 遍历所有坐标点，动态更新边界值
        for (latLng in latLngList) {
            val currentLat = latLng.latitude
            // 更新最小纬度：若当前点纬度小于已记录的最小值，则替换
            if (minLatitude > currentLat) {
                minLatitude = currentLat
            }
            
            val currentLng = latLng.longitude
            // 更新最小经度：若当前点经度小于已记录的最小值，则替换
            if (minLongitude > currentLng) {
                minLongitude = currentLng
            }
            
            // 更新最大纬度：若当前点纬度大于已记录的最大值，则替换
            if (maxLatitude < currentLat) {
                maxLatitude = currentLat
            }
            
            // 更新最大经度：若当前点经度大于已记录的最大值，则替换
            if (maxLongitude < currentLng) {
                maxLongitude = currentLng
            }
        }
        
        // 3. 构建经纬度边界对象：
        // - 第一个参数：矩形西南角坐标（最小纬度 + 最小经度）
        // - 第二个参数：矩形东北角坐标（最大纬度 + 最大经度）
        return LatLngBounds(LatLng(minLatitude, minLongitude), LatLng(maxLatitude, maxLongitude))
    }
}
