package model

/**
 * A trajectory snapshot request, as the plugin fills it; the renderer reads the same values under
 * its own names (apiKey, color, lineWidth, points, overlayPoints).
 */
class TrajectoryModel {
    var amapKey: String = ""
    var apiServer: String = ""
    var size: String = ""
    var trajectoryColor: String = ""
    var trajectoryWidth: Double = 0.0
    val trajectoryList: MutableList<GeoPoint> = mutableListOf()
    val pointModelList: MutableList<PointModel> = mutableListOf()

    val apiKey: String get() = amapKey
    val color: String get() = trajectoryColor
    val lineWidth: Double get() = trajectoryWidth
    val points: MutableList<GeoPoint> get() = trajectoryList
    val overlayPoints: MutableList<PointModel> get() = pointModelList
}
