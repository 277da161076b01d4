package model

/** A waypoint icon on the trajectory: its point, the Flutter asset drawn there and its size. */
class PointModel(val point: GeoPoint, val assetPath: String, val width: Int, val height: Int)
