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

    open fun defaultTitle(): String {
        return "默认标题"
    }
}
