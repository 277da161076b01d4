package tracker

import usage.AppUsage

/** Times the main page: from each resume to the page's end. */
object PageTracker {
    fun enter() = AppUsage.enter()

    fun onDestroy() = AppUsage.leave()
}
