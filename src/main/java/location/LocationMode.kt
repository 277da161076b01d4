package location

/** Continuous tracking on, or off. */
enum class LocationMode {
    Always,
    NoLoc
}
