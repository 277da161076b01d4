package com.calnovex.heizai.utils

import java.text.SimpleDateFormat
import java.util.Locale

object DurationFormatter {

    val timeFormat = SimpleDateFormat("HH:mm", Locale.CHINESE)
    val secondFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINESE)
    /**
     * 将时间差格式化为中文可读格式
     *
     * @param interval 时间间隔(秒)
     * @param sec 是否显示秒
     * @return 格式化后的时间字符串
     */
    fun formatDuration(interval: Long, sec: Boolean = false): String {
        // A unit is emitted once the remainder reaches it. For example, 3661 gives "1小时1分钟",
        // exactly 3600 gives "1小时", and 59 gives "小于1分钟" unless sec is set.
        var remainingSecond = interval
        var duration = ""

        // 计算天数
        if (remainingSecond >= 24 * 60 * 60) {
            val days = remainingSecond / (24 * 60 * 60)
            duration += "${days}天"
            remainingSecond %= (24 * 60 * 60)
        }

        // 计算小时
        if (remainingSecond >= 60 * 60) {
            val hours = remainingSecond / (60 * 60)
            duration += "${hours}小时"
            remainingSecond %= (60 * 60)
        }

        // 计算分钟
        if (remainingSecond >= 60) {
            val minutes = remainingSecond / 60
            duration += "${minutes}分钟"
            remainingSecond %= 60
        }

        // 添加秒数
        if (sec) {
            // With sec set, the seconds are always appended, even when they are 0: 120 gives
            // "2分钟0秒".
            duration += "${remainingSecond}秒"
        } else if (duration.isEmpty()) {
            duration = "小于1分钟"
        }

        return duration
    }
}
