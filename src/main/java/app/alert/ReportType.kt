/*
 * Maps report type strings from incoming data to constants.
 */
package app.alert

// 举报数据
enum class ReportType(val value: String) {
    HEALTH_REPORT("health_report"),     // 健康举报
    ACTIVE_REPORT("active_report"),     // 活跃举报
    ALARM_REPORT("alarm_report"),       // 闹钟举报
    EMERGENCY_HELP("emergency_help"),   // 紧急求助
    SIMULATE_PHONE("simulate_phone"),   // 模拟电话
    OTHER("other");                               // 其他

    companion object {
        /**
         * Matching is exact; unrecognised strings fall back to HEALTH_REPORT rather than OTHER.
         */
        fun fromValue(report: String): ReportType =
            values().find { it.value == report } ?: HEALTH_REPORT
    }
}
