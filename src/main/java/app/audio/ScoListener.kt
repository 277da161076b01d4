package app.audio

/**
 * Told when the Bluetooth SCO audio link comes up or goes down.
 */
interface ScoListener {
    fun onScoConnected()

    fun onScoDisconnected()
}
