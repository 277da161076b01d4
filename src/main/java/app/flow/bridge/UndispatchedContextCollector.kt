// The coroutine helpers used here are internal to kotlinx.coroutines.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow.bridge

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.CoroutineContext

internal class UndispatchedContextCollector<T>(
    downstream: FlowCollector<T>,
    private val emitContext: CoroutineContext
) : FlowCollector<T> {
    /**
     * Computed once from emitContext so every emit reuses it instead of recomputing the
     * thread-context elements.
     */
    private val threadContextState = threadContextElements(emitContext)
    /**
     * Kept in a field so emit passes the same lambda each time rather than building one per value.
     */
    private val emitAction: suspend (T) -> Unit = { value ->
        downstream.emit(value)
    }
    override suspend fun emit(value: T) {
        // Runs the downstream emit inside emitContext without dispatching, so it stays on the
        // current thread.
        withContextUndispatched(
            emitContext,
            value,
            threadContextState,
            emitAction
        )
    }
}
