/*
 * Starts Bluetooth SCO audio while a device of type TYPE_BLUETOOTH_SCO is among the tracked audio
 * devices, stops it when none remain, and passes SCO connect and disconnect broadcasts on to
 * registered listeners. register() must run first: it registers this receiver for SCO state
 * updates and installs a device callback that adds and removes devices, after AudioDeviceFilter,
 * in the shared connectedDevices set. stop() undoes that setup, clears listeners and stops SCO.
 */
package app.audio

import app.audio.AudioDeviceFilter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager

internal class BluetoothScoManager(
    private val context: Context
) : BroadcastReceiver() {

    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * A hash set, so adding the same listener twice still notifies it once per broadcast.
     */
    private val listeners = hashSetOf<ScoListener>()
    /**
     * True only between register() and stop(); stop() uses it so that unregisterReceiver runs only
     * when this receiver was registered.
     */
    private var scoRequested = false
    private var deviceCallback: AudioDeviceCallback? = null

    /**
     * Holds only devices that passed AudioDeviceFilter; written by the device callback and read to
     * decide whether SCO should run.
     */
    private val connectedDevices = hashSetOf<AudioDeviceInfo>()
    private val receiverFilter = IntentFilter().apply {
        addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
    }

    fun addListener(listener: ScoListener) {
        listeners += listener
    }

    fun hasListeners(): Boolean = listeners.isNotEmpty()

    fun removeListener(listener: ScoListener) {
        listeners -= listener
    }

    fun startSco(): Boolean {
        // Returns false without touching SCO when off-call SCO is unavailable; returns true when
        // SCO was already on.
        if (!audioManager.isBluetoothScoAvailableOffCall) return false
        if (!audioManager.isBluetoothScoOn) {
            audioManager.startBluetoothSco()
        }
        return true
    }

    fun stopSco() {
        if (audioManager.isBluetoothScoOn) {
            audioManager.stopBluetoothSco()
        }
    }

    /**
     * The receiver is registered before the device callback, so state broadcasts caused by a
     * startSco() from the callback reach listeners.
     */
    fun register() {
        context.registerReceiver(this, receiverFilter)
        scoRequested = true

        val callback = object : AudioDeviceCallback() {
            override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
                connectedDevices.addAll(
                    AudioDeviceFilter.filter(addedDevices.toList())
                )
                // The whole set is checked, not just the added batch, so adding a wired device
                // while an SCO device is tracked calls startSco() again, which does nothing if SCO
                // is already on.
                if (connectedDevices.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }) {
                    startSco()
                }
            }

            override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) {
                connectedDevices.removeAll(
                    AudioDeviceFilter.filter(removedDevices.toList())
                )
                // SCO stops only when no SCO device remains; with two tracked SCO devices,
                // removing one keeps it running.
                if (!connectedDevices.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }) {
                    stopSco()
                }
            }
        }
        deviceCallback = callback

        audioManager.registerAudioDeviceCallback(callback, null)
    }

    /**
     * SCO is stopped and the device callback removed first, so no later device event can restart
     * SCO during teardown.
     */
    fun stop() {
        stopSco()
        deviceCallback?.let {
            audioManager.unregisterAudioDeviceCallback(it)
            deviceCallback = null
        }
        listeners.clear()
        if (scoRequested) {
            context.unregisterReceiver(this)
            scoRequested = false
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra gives -1, and any state other than connected or disconnected is ignored.
        when (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)) {
            AudioManager.SCO_AUDIO_STATE_CONNECTED -> {
                listeners.forEach { it.onScoConnected() }
            }

            AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> {
                listeners.forEach { it.onScoDisconnected() }
            }
        }
    }
}
