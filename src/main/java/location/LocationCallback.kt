package location

import android.location.Location

/** The app side of continuous tracking. */
interface LocationCallback {
    /** Whether the app wants tracking now; the location service starts only then. */
    fun isActive(): Boolean

    /** Whether the business allows locating at all. */
    fun isLocationAllowed(): Boolean

    fun onLocationUpdate(location: Location)

    /** GNSS stopped; tracking restarts after this. */
    fun onStop()
}
