package usage

import android.os.SystemClock

/** Time spent on the app's pages, summed over each stay. */
object AppUsage {
    private var total = 0L
    private var enteredAt = -1L

    fun enter() {
        if (enteredAt < 0) enteredAt = SystemClock.elapsedRealtime()
    }

    fun leave() {
        if (enteredAt >= 0) total += SystemClock.elapsedRealtime() - enteredAt
        enteredAt = -1L
    }

    /** Milliseconds used so far, the current stay included. */
    fun duration(): Long =
        total + if (enteredAt >= 0) SystemClock.elapsedRealtime() - enteredAt else 0L
}
