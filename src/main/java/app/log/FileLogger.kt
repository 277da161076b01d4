/*
 * Writes app log lines through a Logger into a private log directory and prepares that directory
 * for export by email or HTTP upload. Before either export, renameLogFiles gives the logger's
 * hidden .APP_DEFAULT files and other visible files package- and time-stamped names, so later
 * directory scans pick them up. uploadLogs then adds a logcat dump, merges the directory's visible
 * files with those from LogFileManager, uploads them and reports the result on the main thread.
 */
package app.log

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.brimetor.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileLogger(private val context: Context,
                 prefix: String,
                 cachePath: String?,
                 logPath: String?,
                 maxFileSize: Long?,
                 maxAliveTime: Long?,
): BaseLog() {
    companion object {
        private val bounds = Bounds()
    }

    private class Bounds {
        /**
         * Keeps a value only when it is strictly above min. For example, a maxFileSize of
         * 2,000,000 is kept, while null or exactly 1,048,576 gives 1,048,576, and a maxAliveTime
         * of exactly 86,400 falls back to 604,800.
         */
        fun valueOrDefault(value: Long?, min: Long, def: Long) = if ( value != null && value > min) value else def
    }

    /**
     * An empty prefix becomes "no_nameprefix", and the result is used both in the Logger name
     * prefix and in renamed file names.
     */
    private val prefix = prefix.ifEmpty { "no_name" + "prefix" }

    private val logDir = logPath ?: File(context.getDir("xlog2", Context.MODE_PRIVATE).path, "log").absolutePath

    private val logger = Logger.Builder()
        .setCacheDir(cachePath ?: File(context.getDir("xlog2", Context.MODE_PRIVATE).path, "cache").absolutePath)
        .setLogDir(logDir)
        .setLevel(0)
        .setPubKey("19bffdc78200bd680b033e47725cbd8074486bb29cfb6505c01fc53fa23a63864c76ce02eb5766ce39d9acbc64f8b0e4e2aef7862ec646dca993d26389b0bed5")
        .setNamePrefix(".APP_DEFAULT_" + this.prefix)
        .setMaxFileSize(bounds.valueOrDefault(maxFileSize, 1048576L, 1048576L))
        .setMaxAliveTime(bounds.valueOrDefault(maxAliveTime, 86400L, 604800L))
        .build()

    private val uploader = LogUploader("${logDir}/.uploading")

    private val zipper = LogMailer(
        context,
        this.logDir,
        "${context.getExternalFilesDir(null)}/logs.zip"
    )

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.getDefault())

    private val cleaner = LogFileManager(context)

    private fun isLogFile(file: File): Boolean {
        // Matches the hidden files named by setNamePrefix above; these are the ones renamed to
        // visible names.
        return file.isFile && file.name.startsWith(".APP_DEFAULT") && file.name.endsWith(".xlog")
    }

    private fun isVisibleFile(file: File): Boolean {
        return file.isFile && !file.name.startsWith(".")
    }

    // Gives finished xlog files and other visible files in the log directory a package/date based name
    private fun renameLogFiles(){
        logger.flush(true)
        // Each hidden log file becomes <package>-<prefix>-<modified time>.xlog, which
        // isVisibleFile then accepts.
        File(logDir)
            .listFiles {file ->
                isLogFile(file)
            }?.forEach {file ->
                file.renameTo(File("${logDir}/${context.packageName}-$prefix-${dateFormat.format(Date(file.lastModified()))}.xlog"))
        }
        // Skipping .xlog files and names that already carry the package prefix stops repeated
        // calls from stacking prefixes. For example, crash.txt becomes <package>-crash-<time>.txt,
        // and a file with no extension gets none.
        File(logDir)
            .listFiles {file ->
                isVisibleFile(file) && !file.name.endsWith(".xlog") && !file.name.startsWith("${context.packageName}-")
            }?.forEach {file ->
                val ext = if (file.extension.isNotEmpty()) ".${file.extension}" else ""
                file.renameTo(File("${logDir}/${context.packageName}-${file.nameWithoutExtension}-${dateFormat.format(Date(file.lastModified()))}$ext"))
        }
    }

    override fun log(level: LogLevel, message: String, tag: String?) {
        val lineTag = tag ?: "cflog"
        // Only INFO, WARNING and ERROR reach the logger; any other level is dropped.
        when (level) {
            LogLevel.INFO -> logger.i(lineTag, message)
            LogLevel.WARNING -> logger.w(lineTag, message)
            LogLevel.ERROR -> logger.e(lineTag, message)
            else -> {}
        }
    }

    override fun sendEmail(toRecipients: List<String>, biz: String, deviceId: String): Boolean {
        // Renaming first exposes the hidden log files under stamped names before the directory
        // goes to the mailer.
        renameLogFiles()
        return zipper.sendEmail(toRecipients.toTypedArray(), biz, deviceId)
    }

    override suspend fun uploadLogs(silent: Boolean, url: String, appId: String, appKey: String?, callback: (Boolean) -> Unit) {

        withContext(Dispatchers.IO){
            renameLogFiles()
            // The dump is written into logDir under a visible name, so the listing below includes
            // it. The wait is capped at 3000 ms, and a null result from a timeout or error is
            // ignored.
            LogcatDumper.dumpLogcatWithTimeout("$logDir/${context.packageName}-logcat-${dateFormat.format(Date(System.currentTimeMillis()))}.txt", 3000L)
            val storedLogs = cleaner.getLogFiles()
            val dirFiles = File(logDir).listFiles{ file ->
                isVisibleFile(file)
            }
            val logFiles = buildList<File> {
                storedLogs?.forEach {file ->
                    add(file)
                }
                dirFiles?.forEach {file ->
                    add(file)
                }
            }

            // With nothing to upload, this returns without a toast and without invoking callback.
            if (logFiles.isEmpty()) {
                return@withContext
            }
            if (!silent) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "正在上传日志...", Toast.LENGTH_SHORT ).show()
                }
            }
            val result = uploader.upload(url, appId, appKey, logFiles.toTypedArray())
            if (result.isSuccess) {
                if (!silent) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, "日志上传成功", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Log.d("LogImpl", "日志上传失败，重试次数超过最大次数")
            }

            // The callback runs on the main thread for both success and failure.
            withContext(Dispatchers.Main){
                callback(result.isSuccess)
            }
        }

    }
}
