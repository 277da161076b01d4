/*
 * Narrows a list of audio devices to the inputs whose type is in a fixed set of microphone kinds.
 */
package app.audio

import android.media.AudioDeviceInfo

/**
 * Keeps the audio input devices that recording supports.
 */
object AudioDeviceFilter {
    private val supportedTypes = setOf(
        AudioDeviceInfo.TYPE_BUILTIN_MIC,
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
        AudioDeviceInfo.TYPE_WIRED_HEADSET,
        AudioDeviceInfo.TYPE_USB_DEVICE,
        AudioDeviceInfo.TYPE_USB_HEADSET,
    )

    /**
     * A device is kept only if it is an input (isSource) and its type is in supportedTypes; an
     * empty list gives an empty result.
     */
    fun filter(devices: List<AudioDeviceInfo>): Collection<AudioDeviceInfo> =
        devices.filter { it.isSource && it.type in supportedTypes }
}
