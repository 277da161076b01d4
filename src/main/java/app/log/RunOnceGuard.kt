/*
 * Only the first runOnce call, across all threads, runs its runnable. The state moves from 0
 * (idle) to 1 (running) to 2 (done), and later callers spin until it reaches 2.
 */
package app.log

import android.util.Log
import java.util.concurrent.atomic.AtomicInteger

/**
 * 应用于多个线程同时进出同一个函数的单次执行保护
 */
internal class RunOnceGuard {
    private val state = AtomicInteger(0)

    fun runOnce(runnable: Runnable) {
        while (state.get() < 2) {
            if (state.get() == 0) {
                if (state.compareAndSet(0, 1)) {
                    runCatching {
                        runnable.run()
                    }.onFailure {
                        Log.e("RunOnce", "", it)
                    }
                    // The state is set even after a failure, so waiting callers stop spinning and
                    // the runnable is never retried.
                    state.set(2)
                    break
                }
            }
        }
    }
}
