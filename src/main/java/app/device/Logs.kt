/*
 * Gives this package one accessor for the shared Logger instance.
 */
package app.device

import app.log.Logger

/**
 * 日志工具
 */
internal object Logs {
    @JvmStatic
    fun getLogger(): Logger {
        return Logger.getInstance()
    }
}
