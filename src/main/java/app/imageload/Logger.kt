/*
 * Logging contract with a level value and a log call taking tag, priority, message and an optional
 * throwable.
 */
package app.imageload

internal interface Logger {
    val level: Int
    fun log(tag: String, priority: Int, message: String, throwable: Throwable?)
}
