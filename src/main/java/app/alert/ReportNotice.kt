/*
 * Holds a report notice's content, start time, end time and description and renders them two ways:
 * historyTitle joins the parts on one line with full-width commas, and titleFor puts each part on
 * its own line.
 */
package app.alert

import com.google.gson.Gson

class ReportNotice(
    private val content: String,
    private val startTime: String,
    private val endTime: String?,
    private val descr: String?
) : ReportBase() {
    override fun historyTitle(): String {
        val sb = StringBuilder(content)
        // An empty startTime is skipped here, though titleFor always appends it; a non-null but
        // empty endTime still adds a separator.
        if (startTime.isNotEmpty()) {
            sb.append("，").append(startTime)
        }
        endTime?.let { sb.append("，").append(it) }
        val desc = descr?.takeIf { it.isNotEmpty() }
        desc?.let { sb.append("，").append(it) }
        return sb.toString()
    }

    override fun titleFor(user: String?): String {
        val sb = StringBuilder()
        sb.append(content).append('\n').append(startTime)
        endTime?.let { sb.append("\n").append(it) }
        // Example: content "A", startTime "08:00", endTime null and descr "" give "A\n08:00" here
        // and "A，08:00" from historyTitle.
        descr?.takeIf { it.isNotEmpty() }?.let { sb.append("\n").append(it) }
        return sb.toString()
    }

    override fun defaultTitle(): String = "报备"

    companion object {
        fun parse(source: String): ReportNotice {
            val raw = Gson().fromJson(source, Map::class.java) as Map<String, Any>
            return fromMap(raw)
        }

        fun fromMap(map: Map<String, Any?>): ReportNotice {
            // content and startTime must be present strings or the cast throws; endTime and descr
            // fall back to null.
            return ReportNotice(
                content = map["content"] as String,
                startTime = map["startTime"] as String,
                endTime = map["endTime"] as? String,
                descr = map["descr"] as? String
            )
        }
    }
}
