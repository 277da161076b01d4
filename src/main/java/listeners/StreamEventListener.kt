/*
 * Receives a stream's reset and error notifications, each carrying an ErrorCode.
 */
package listeners

import errors.ErrorCode

interface StreamEventListener {
    fun onStreamReset(errorCode: ErrorCode)
    fun onStreamError(errorCode: ErrorCode)
}
