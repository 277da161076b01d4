/*
 * Turns any Throwable into a three-element list. A FlutterException gives its code, message and
 * details. Any other throwable gives its simple class name, its string form, and its cause with
 * stack trace.
 */
package unnamed

import android.util.Log

fun Throwable.describe(): List<Any?> = buildDetails(this)

private fun buildDetails(exception: Throwable): List<Any?> {
    return when (exception) {
        is FlutterException -> listOf(
            exception.code,
            exception.message,
            exception.details
        )

        else -> listOf(
            exception::class.java.simpleName,
            exception.toString(),
            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
        )
    }
}
