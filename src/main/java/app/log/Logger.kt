/*
 * Writes each log line to logcat and, after init, also to a file backend; every public logging
 * method funnels into write with a level and an optional tag. One shared Logger lives in the
 * companion. It starts with no backend, and init replaces it with one backed by LogImpl, so lines
 * logged before init reach only logcat.
 */
package app.log

import android.content.Context
import android.util.Log

/**
 * The app's logger: each line goes to logcat and, once [init] has run, to the [LogImpl] log files.
 */
class Logger private constructor(private val backend: BaseLog?) {

    companion object {
        private const val DEFAULT_TAG = "Logger"

        @Volatile
        private var current = Logger(null)

        @JvmStatic
        fun init(context: Context) {
            // The lock together with the null check lets init install a backend at most once;
            // later calls keep the first one.
            synchronized(this) {
                if (current.backend == null) {
                    // Prefers the application context, falling back to the given context when that
                    // is null.
                    current = Logger(LogImpl(context.applicationContext ?: context))
                }
            }
        }

        @JvmStatic
        fun setup(context: Context) = init(context)

        @JvmStatic
        fun getInstance(): Logger = current

        @JvmStatic
        fun instance(): Logger = current

        @JvmStatic
        fun logger(): Logger = current

        @JvmStatic
        fun getDefault(): Logger = current

        val instance: Logger
            @JvmName("instanceProperty") get() = current
    }

    private fun write(level: LogLevel, tag: String?, msg: String?) {
        // A null message is logged as the text "null"; a null tag becomes DEFAULT_TAG for logcat
        // but is passed to the backend as null.
        val text = msg ?: "null"
        Log.println(priorityOf(level), tag ?: DEFAULT_TAG, text)
        backend?.log(level, text, tag)
    }

    private fun priorityOf(level: LogLevel) = when (level) {
        LogLevel.DEBUG -> Log.DEBUG
        LogLevel.INFO -> Log.INFO
        LogLevel.WARNING -> Log.WARN
        LogLevel.ERROR -> Log.ERROR
    }

    fun log(tag: String, msg: String?) = write(LogLevel.INFO, tag, msg)

    fun log(msg: String) = write(LogLevel.INFO, null, msg)

    fun logLine(msg: String) = write(LogLevel.INFO, null, msg)

    fun logWithTag(tag: String, msg: String?) = write(LogLevel.INFO, tag, msg)

    fun info(tag: String, msg: String?) = write(LogLevel.INFO, tag, msg)

    fun info(msg: String) = write(LogLevel.INFO, null, msg)

    fun warn(tag: String, msg: String?) = write(LogLevel.WARNING, tag, msg)

    fun error(tag: String, msg: String?) = write(LogLevel.ERROR, tag, msg)

    fun debug(tag: String, msg: String?) = write(LogLevel.DEBUG, tag, msg)

    /** Writes the device and business ids that the following lines belong to. */
    fun record(deviceId: String?, biz: String) = write(LogLevel.INFO, DEFAULT_TAG, "biz:$biz deviceId:$deviceId")
}
