/*
 * Runs coroutine work on the looper of one Handler: dispatch posts each block, and a delay posts a
 * block that resumes the waiting continuation.
 */
package app.belvera

import android.os.Handler
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * The dispatcher that runs its blocks on a Handler's looper.
 */
internal class HandlerContext(private val handler: Handler) : HandlerDispatcherBase() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = Runnable { continuation.resume(Unit) }
        handler.postDelayed(block, timeMillis)
        // If the coroutine is cancelled first, the pending resume is removed, so a cancelled delay
        // never resumes.
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }
}
