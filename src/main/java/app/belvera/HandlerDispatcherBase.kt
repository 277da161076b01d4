package app.belvera

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Common base of the Handler-backed dispatchers.
 */
@OptIn(InternalCoroutinesApi::class)
sealed class HandlerDispatcherBase : CoroutineDispatcher(), Delay
