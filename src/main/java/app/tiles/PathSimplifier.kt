/*
 * Thins a polyline of GeoPoints by recursive farthest-point splitting. simplify joins the first
 * and last points and finds the interior point farthest from that line. It then either splits
 * there and recurses on each half, or keeps only the two ends. Distances are planar in degrees,
 * with longitude as x and latitude as y, so max uses the same units.
 */
package app.tiles

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.sqrt
import model.GeoPoint

object PathSimplifier {
    private fun distanceToLine(
        a: Double,
        b: Double, 
        c: Double, 
        point: GeoPoint,
    ): Double {
        // Plain planar distance in degree units. If start equals end, a and b are 0 and this is
        // NaN, so simplify measures from the start point instead.
        return abs(a * point.longitude + b * point.latitude + c) / sqrt(a * a + b * b)
    }

    private fun lineCoefficients(
        startPoint: GeoPoint, 
        endPoint: GeoPoint,
    ): Triple<Double, Double, Double> {
        val startX = startPoint.longitude
        val startY = startPoint.latitude
        val endX = endPoint.longitude
        val endY = endPoint.latitude

        val a = endY - startY
        val b = startX - endX
        // c equals -a*startX - b*startY, so the start point satisfies a*x + b*y + c = 0.
        val c = (startY - endY) * startX - startY * b
        return Triple(a, b, c)
    }

    fun simplify(
        points: List<GeoPoint>, 
        max: Double,
    ): List<GeoPoint> {
        if (points.size < 3) return points

        val startPoint = points.first()
        val endPoint = points.last()

        val (a, b, c) = lineCoefficients(startPoint, endPoint)

        var maxDistance = 0.0
        var index = 0
        for (i in 1 until points.size - 1) {
            val distance = if (a == 0.0 && b == 0.0) {
                hypot(points[i].longitude - startPoint.longitude, points[i].latitude - startPoint.latitude)
            } else {
                distanceToLine(a, b, c, points[i])
            }
            if (distance > maxDistance) {
                maxDistance = distance
                index = i
            }
        }

        // The test is strictly greater, so a point exactly at max is dropped. Example:
        // (0,0),(1,1),(2,0) with max 0.5 gives a=0, b=-2 and a distance of 1, so it splits at
        // index 1 and keeps all three points.
        return if (maxDistance > max) {
            val leftPart = simplify(points.subList(0, index + 1), max)
            val rightPart = simplify(points.subList(index, points.size), max)

            val result = mutableListOf<GeoPoint>()
            result.addAll(leftPart)
            // Skips the right part's first point, which is the split point that already ends
            // leftPart.
            result.addAll(rightPart.subList(1, rightPart.size))
            result
        } else {
            listOf(points.first(), points.last())
        }
    }
}
