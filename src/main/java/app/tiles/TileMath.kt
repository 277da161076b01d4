/*
 * Holds one shared list of GeoPoints, filled by setPoints, that computeZoom and centerTile read,
 * so setPoints must be called first. With no points, computeZoom gives zoom 12 and centerTile
 * gives the tile under longitude 0, latitude 0. The rest is Mercator math on 256-pixel tiles:
 * longitude and latitude map to world pixels in a world 256 * 2^zoom wide, pixels map back, and
 * pixels divide into tile indices. parseAspect and gcd turn a size string into a small ratio.
 */
package app.tiles

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import model.GeoPoint

object TileMath {
    private var points: MutableList<GeoPoint> = mutableListOf()

    fun computeZoom(): Int {
        val minLongitude = points.minByOrNull { it.longitude }?.longitude
        val maxLongitude = points.maxByOrNull { it.longitude }?.longitude
        val minLatitude = points.minByOrNull { it.latitude }?.latitude
        val maxLatitude = points.maxByOrNull { it.latitude }?.latitude
        // Any null means the list is empty, because all four values come from the same list.
        return if (minLongitude == null || maxLongitude == null || minLatitude == null || maxLatitude == null) {
            12
        } else {
            val levelsInMeters = floatArrayOf(
                100f,
                200f,
                400f,
                800f,
                1600f,
                3200f,
                6400f,
                12800f,
                25600f,
                51200f,
                102400f,
                204800f,
                409600f,
                819200f,
                1638400f,
                3276800f,
            )
            // This is the larger of the box's north-south and east-west extents, in metres.
            val distanceInMeters = approxDistance(
                maxLatitude,
                maxLongitude,
                minLatitude,
                minLongitude,
            )
            var zoomLevel = 3
            for (index in levelsInMeters.indices) {
                // Picks the first level that exceeds the distance, and index i gives zoom 18 - i.
                // Example: 1000 m first fits under 1600 at index 4, so the zoom is 14. Distances
                // of 3276800 m or more keep zoom 3.
                if (levelsInMeters[index] - distanceInMeters > 0.0) {
                    zoomLevel = 18 - index
                    break
                }
            }
            zoomLevel
        }
    }

    private fun centerPoint(): Pair<Double, Double> {
        val minLongitude = points.minByOrNull { it.longitude }?.longitude ?: return Pair(0.0, 0.0)
        val maxLongitude = points.maxByOrNull { it.longitude }?.longitude ?: return Pair(0.0, 0.0)
        val minLatitude = points.minByOrNull { it.latitude }?.latitude ?: return Pair(0.0, 0.0)
        val maxLatitude = points.maxByOrNull { it.latitude }?.latitude ?: return Pair(0.0, 0.0)
        // Midpoint of the bounding box, returned longitude first.
        val longitude = (minLongitude + maxLongitude) / 2
        val latitude = (minLatitude + maxLatitude) / 2
        return Pair(longitude, latitude)
    }

    private fun lonToPixelX(longitude: Double, zoom: Int): Double {
        val tileSize = 256
        val scale = tileSize shl zoom
        return (longitude + 180.0) / 360.0 * scale
    }

    private fun latToPixelY(latitude: Double, zoom: Int): Double {
        val tileSize = 256
        val scale = tileSize shl zoom
        val sinLatitude = sin(latitude * PI / 180)
        // Latitude 0 lands at half the world height, and northern latitudes get smaller y; at ±90
        // degrees the log becomes infinite.
        return (0.5 - ln((1 + sinLatitude) / (1 - sinLatitude)) / (4 * PI)) * scale
    }

    fun pixelXToLon(pixelX: Int, zoom: Int): Double {
        val tileSizePx = 256 shl zoom
        return (pixelX.toDouble() / tileSizePx) * 360.0 - 180.0
    }

    fun pixelYToLat(pixelY: Int, zoom: Int): Double {
        val tileSizePx = 256 shl zoom
        val n: Double = PI - (2.0 * PI * pixelY) / tileSizePx
        // atan2(sinh(n), 1) inverts the Mercator y. Example: pixelY 0 gives n = π and about 85.05
        // degrees, the top edge of the map.
        return atan2((exp(n) - exp(-n)) * 0.5, 1.0) * (180 / PI)
    }

    private fun tileXY(
        longitude: Double, 
        latitude: Double, 
        zoom: Int,
    ): Pair<Int, Int> {
        val pixelX = lonToPixelX(longitude, zoom)
        val pixelY = latToPixelY(latitude, zoom)
        // Pixel coordinates are truncated to Int before integer division by 256 gives the tile
        // index.
        val tileX = pixelX.toInt() / 256
        val tileY = pixelY.toInt() / 256
        return Pair(tileX, tileY)
    }

    fun setPoints(data: List<GeoPoint>) {
        // Copies the elements in, so later changes to the caller's list do not reach points.
        if (points.size != 0) points.clear()
        points.addAll(data)
    }

    private fun approxDistance(
        latitude1: Double, 
        longitude1: Double, 
        latitude2: Double, 
        longitude2: Double
    ): Double {
        // approximate metres per degree
        val degree = 111000
        // Longitude degrees shrink by cos of latitude1, which computeZoom passes as maxLatitude.
        // The larger of the two extents is returned.
        val latitudeDistance = degree * abs(latitude2 - latitude1)
        val longitudeDistance =
            degree * abs(longitude2 - longitude1) * cos(Math.toRadians(latitude1))
        return if (latitudeDistance > longitudeDistance) latitudeDistance else longitudeDistance
    }

    fun centerTile(zoom: Int): Pair<Int, Int> {
        val center = centerPoint()
        return tileXY(center.first, center.second, zoom)
    }

    fun gcd(
        a: Int, 
        b: Int,
    ): Int {
        // Euclid's algorithm; gcd(a, 0) is a.
        return if (b != 0) gcd(b, a % b) else a
    }

    // Parses "w*h", reduces the ratio and doubles it until both sides differ by at least 2.
    fun parseAspect(size: String): Pair<Int, Int> {
        val pixelRatios = size.split("*")
        if (pixelRatios.size != 2) {
            return Pair(1, 1)
        }
        if (pixelRatios[0] == pixelRatios[1]) {
            return Pair(1, 1)
        }
        // Non-numeric sides make toInt throw NumberFormatException. Example: "4*3" reduces to
        // (4,3), whose sides differ by only 1, so one doubling gives (8,6); "16*9" stays (16,9).
        val a = pixelRatios[0].toInt()
        val b = pixelRatios[1].toInt()
        val divisor = gcd(a, b)
        val reducedX = a / divisor
        val reducedY = b / divisor
        var x = reducedX
        var y = reducedY
        var counter = 0
        while (abs(x - y) < 2) {
            counter += 1
            x = reducedX * 2.0.pow(counter).toInt()
            y = reducedY * 2.0.pow(counter).toInt()
        }
        return Pair(x, y)
    }
}
