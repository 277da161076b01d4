/*
 * Holds immutable recording settings. The requested channel count is clamped to 1..2 when the
 * object is built, so 0 becomes 1 and 6 becomes 2, while 1 or 2 is kept as given.
 */
package recorder

import android.media.AudioDeviceInfo

class RecordConfig(
    // 录音文件输出路径
    val outputPath: String?,
    val encoder: String,
    val bitRate: Int,
    val sampleRate: Int,
    numChannels: Int,
    val device: AudioDeviceInfo?,
    val autoGain: Boolean,// 自动增益
    val echoCancel: Boolean,// 回声消除
    val noiseSuppress: Boolean,// 噪声抑制
    val useLegacy: Boolean,
    val muteAudio: Boolean,// 录音时消音
    val manageBluetooth: Boolean,
    // 音频源
    val audioSource: Int
) {
    // 录音通道数，限制在 1 到 2 之间
    val channelCount: Int

    init {
        this.channelCount = if (numChannels < 1) 1 else if (numChannels > 2) 2 else numChannels
    }
}
