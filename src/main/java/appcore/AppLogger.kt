/*
 * Wraps Logger to add tags to messages; initLogger must run before the other calls, and
 * AppApplication.onCreate calls it.
 */
package appcore

import android.content.Context
import app.log.Logger

// object单例模式，直接以名称.使用方法（一次创建）
object AppLogger { // 本项目的封装命令
    fun initLogger(context: Context, currentProcessName: String) {
        Logger.init(context) // 初始化Logger(一个上下文)
    }

    fun logError(tag: String, msg: String, throwable: Throwable) {
        Logger.getInstance().log(tag, "$tag:$msg : ${throwable.message}")
    }

    fun logInfo(tag: String, message: String) {
        Logger.getInstance().logLine("$tag:$message")
    }
}
