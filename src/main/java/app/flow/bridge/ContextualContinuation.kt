/*
 * Wraps a continuation so it resumes through the delegate but reports a different context, and
 * links the delegate as caller frame for coroutine stack traces.
 */
package app.flow.bridge

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

internal class ContextualContinuation<T>(
    delegate: Continuation<T>,
    override val context: CoroutineContext
) : Continuation<T> by delegate, CoroutineStackFrame {
    /**
     * Kept as its own field because the delegate behind "by" is not reachable by name.
     */
    private val delegate = delegate

    override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    /**
     * Null means this wrapper adds no stack trace element of its own.
     */
    override fun getStackTraceElement(): StackTraceElement? = null
}
