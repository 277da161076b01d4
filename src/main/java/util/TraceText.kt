package util

/** The stack trace as text. */
fun Throwable.traceText(): String = stackTraceToString()
