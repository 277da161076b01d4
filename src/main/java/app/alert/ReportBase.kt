package app.alert

import java.io.Serializable

// 各类报告内容的基类
open class ReportBase : Serializable {
    /**
     * displayTitle calls historyTitle, which calls defaultTitle. Overriding a lower level changes
     * every level above it.
     */
    open fun displayTitle(): String {
        return historyTitle()
    }

    open fun historyTitle(user: String? = null): String {
        return defaultTitle()
    }

    /** The history title with no user: historyTitle(null). */
    open fun historyTitle(): String = historyTitle(null)

    /** The title another user sees; dangerousText is the same slot where it may be absent. */
    open fun titleFor(user: String?): String = dangerousText(user) ?: defaultTitle()

    open fun dangerousText(user: String?): String? = null

    open fun defaultTitle(): String {
        return "默认标题"
    }
}
