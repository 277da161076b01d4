/*
 * Exception that carries an optional code, message and details value.
 */
package unnamed

class FlutterException(
    val code: String? = null,
    override val message: String? = null,
    val details: Any? = null
) : Throwable()
