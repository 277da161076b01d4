/*
 * Declares a listener for failures, given as an integer code and a message.
 */
package callbacks

interface ErrorCallback {
    fun onError(code: Int, message: String)
}
