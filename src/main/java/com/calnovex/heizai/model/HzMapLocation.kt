/*
 * Mutable location record holding coordinates, accuracy, speed, timestamps, a status code and an
 * address, compared by value across all eight fields. It converts to an AMap LatLng and to a
 * CFMapLocation, builds a string tag from latitude, longitude and ts, and derives a stay duration
 * when its type is 0. The companion creates instances from a coordinate pair or from an untyped
 * map, where missing fields keep their defaults.
 */
package com.calnovex.heizai.model

import com.amap.api.maps.model.LatLng
import top.brimetor.cf_mapview.CFMapLocation
import java.util.Objects

open class HzMapLocation {

    /**
    纬度
     */
    var latitude: Double = 0.0
    /**
    经度
     */
    var longitude: Double = 0.0
    /**
     * 定位精度
     */
    var radius: Double = 0.0
    var speed: Double = 0.0
    /**
     * 客户端定位时间戳
     */
    var ts: Long = 0
    /**
     * 状态
     */
    var type: Int = 0
    /**
     * 移动上一次定位点的服务器时间戳.
     */
    var lvts: Long = 0

    /**
     * 地址
     */
    var address: String = ""

    /**
     * Compares all eight fields. For anything that is not an HzMapLocation it falls back to Any's
     * identity check, which gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is HzMapLocation) {
            return super.equals(other)
        }
        return latitude == other.latitude &&
                longitude == other.longitude &&
                radius == other.radius &&
                speed == other.speed &&
                ts == other.ts &&
                type == other.type &&
                lvts == other.lvts &&
                address == other.address
    }

    /**
     * Hashes the same eight fields that equals compares.
     */
    override fun hashCode(): Int = Objects.hash(latitude, longitude, radius, speed, ts, type, lvts, address)

    fun getLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    /**
     * Carries over only the coordinates, radius, speed and ts; type, lvts and address are left
     * out.
     */
    fun toMapLocation(): CFMapLocation {
        val location = CFMapLocation.location(latitude, longitude)
        location.radius = this.radius
        location.speed = this.speed
        location.ts = this.ts.toInt()
        return location
    }

    fun getTag(): String {
        // Latitude 30.5, longitude 120.1 and ts 5000 give "30.5_120.1_5000".
        return "${latitude}_${longitude}_${ts}"
    }

    /**
     * Returns 0 for any type other than 0. Otherwise it returns ts minus lvts, e.g. ts 5000 and
     * lvts 2000 give 3000, in whatever units those timestamps use.
     */
    fun getStayDuration(): Int {
        if (type != 0) {
            return 0
        }
        return (ts - lvts).toInt()
    }

    override fun toString(): String {
        return "HzMapLocation(latitude=$latitude, longitude=$longitude, radius=$radius, speed=$speed, ts=$ts, type=$type, lvts=$lvts, address='$address')"
    }

    companion object {
        /**
         * 快捷访问
         */
        fun location(lat: Double, lng: Double): HzMapLocation {
            return HzMapLocation().apply {
                latitude = lat
                longitude = lng
            }
        }

        /**
         * 从原始的 Map 中解析 HzMapLocation 类型
         */
        fun parseFromMap(map: Map<*,*>): HzMapLocation {
            // Each value must be absent, null or already of the cast type: Double for the
            // coordinates, radius and speed, Int for type, ts and lvts. Any other type makes the
            // cast throw ClassCastException. address is not read and stays empty.
            val location = HzMapLocation()
            location.latitude = map["latitude"] as Double? ?: 0.0
            location.longitude = map["longitude"] as Double? ?: 0.0
            location.radius = map["radius"] as Double? ?: 0.0
            location.speed = map["speed"] as Double? ?: 0.0
            location.type = map["type"] as Int? ?: 0
            location.ts = (map["ts"] as Int? ?: 0).toLong()
            location.lvts = (map["lvts"] as Int? ?: 0).toLong()
            return location
        }
    }
}
