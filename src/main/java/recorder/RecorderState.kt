/*
 * Recorder states, each with an integer code: 0 pause, 1 record, 2 stop.
 */
package recorder

enum class RecorderState(val code: Int) {
    PAUSE(0), RECORD(1), STOP(2)
}
