/*
 * Gives the current wall-clock time in milliseconds through a replaceable provider function.
 */
package app.imageload

internal object Clock {

    private var timeProvider: () -> Long = System::currentTimeMillis

    fun nowMillis(): Long = timeProvider()
}
