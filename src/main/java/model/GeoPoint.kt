package model

/** A point of a trajectory, longitude first. */
class GeoPoint(val longitude: Double, val latitude: Double)
