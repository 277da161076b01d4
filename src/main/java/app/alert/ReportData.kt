/*
 * Pairs a report body with its ReportType. parse reads the reportType and body strings and picks
 * the body parser by type, and bodyText exposes the body's displayTitle.
 */
package app.alert

import java.io.Serializable

class ReportData(val body: ReportBase, val reportType: ReportType) : Serializable {
    companion object {
        fun fromSource(source: Map<String, Any>): ReportData {
            return parse(source)
        }

        fun parse(map: Map<String, Any>): ReportData {
            // Both keys must be present as Strings, otherwise the casts throw.
            val type = ReportType.fromValue(map["reportType"] as String)
            val bodyJson = map["body"] as String
            val body = when (type) {
                ReportType.HEALTH_REPORT -> TestAlert.fromJson(bodyJson)
                ReportType.ACTIVE_REPORT -> ReportNotice.parse(bodyJson)
                ReportType.ALARM_REPORT -> AlarmSwitch.parse(bodyJson)
                ReportType.EMERGENCY_HELP -> DangerAlert.fromJson(bodyJson)
                ReportType.SIMULATE_PHONE -> FakeCallNotice.parse(bodyJson)
                else -> ReportBase()
            }
            return ReportData(body, type)
        }
    }

    val bodyText: String get() = body.displayTitle()
}
