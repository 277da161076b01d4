/*
 * Sends app log messages to the xlog library, which writes them to files in a private app
 * directory, and ships those files out by mail or upload. Each log call first sets up xlog through
 * a guard shared by all instances, then adds the tag and picks the level. uploadLogs runs on the
 * IO dispatcher, gets files from LogFileManager and hands them to LogUploader. It switches to the
 * main thread for toasts and for the result callback.
 */
package app.log

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.XLog
import com.elvishew.xlog.flattener.ClassicFlattener
import com.elvishew.xlog.formatter.message.json.DefaultJsonFormatter
import com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter
import com.elvishew.xlog.formatter.thread.DefaultThreadFormatter
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy
import com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator
import com.elvishew.xlog.printer.file.writer.SimpleWriter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogImpl(private val context: Context) : BaseLog() {
    /**
     * getDir creates this private directory if it does not exist; the printer, uploader and mailer
     * all work from this path.
     */
    private val logDir = context.getDir("xlog", Context.MODE_PRIVATE).path
    private val uploader = LogUploader("$logDir/.uploading")
    private val mailer = LogMailer(context, logDir, "${context.getExternalFilesDir(null)}/logs.zip")
    private val fileStore = LogFileManager(context)
    
    companion object {
        // Kept in the companion so one guard is shared by every LogImpl, since XLog.init sets up
        // global state.
        private val initGuard = RunOnceGuard()
    }

    private fun initOnce() {
        initGuard.runOnce {
            initXLog()
        }
    }

    private fun initXLog() {
        val logConfig = LogConfiguration.Builder()
            .tag("CFBaseLog")
            .borderFormatter(EmptyStringFormatter())
            .jsonFormatter(DefaultJsonFormatter())
            .throwableFormatter(DefaultThrowableFormatter())
            .threadFormatter(DefaultThreadFormatter())
            .build()

        val maxRetentionTime = TimeUnit.DAYS.toMillis(7)
        // With this generator, xlog always writes to the same file name.
        val fileNameGenerator = ChangelessFileNameGenerator(".log.tmp")

        val appender = FilePrinter.Builder(logDir)
            .fileNameGenerator(fileNameGenerator)
            .backupStrategy(PrefixedRollingPolicy(
                context.packageName,
                1048576L
            ))
            .flattener(ClassicFlattener())
            .cleanStrategy(FileLastModifiedCleanStrategy(maxRetentionTime))
            .writer(SimpleWriter())
            .build()

        XLog.init(logConfig, appender)
    }

    override fun log(level: LogLevel, message: String, tag: String?) {
        initOnce()
        
        // For example, tag "Net" and message "ok" become "Net: ok".
        val logMessage = if (tag != null) "$tag: $message" else message
        when (level) {
            LogLevel.INFO -> XLog.i(logMessage)
            LogLevel.WARNING -> XLog.w(logMessage)
            LogLevel.ERROR -> XLog.e(logMessage)
            else -> {}
        }
    }

    override fun sendEmail(
        toRecipients: List<String>, 
        biz: String, 
        deviceId: String
    ): Boolean {
        return mailer.sendEmail(toRecipients.toTypedArray(), biz, deviceId)
    }

    override suspend fun uploadLogs(
        silent: Boolean,
        appId: String,
        userId: String,
        deviceId: String?,
        onResult: (Boolean) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            val logFiles = fileStore.getLogFiles()
            // With no files, it returns early and onResult is never called.
            if (logFiles.isNullOrEmpty()) return@withContext

            if (!silent) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "正在上传日志...", Toast.LENGTH_SHORT).show()
                }
            }

            val uploadResult = uploader.upload(appId, userId, deviceId, logFiles)
            
            if (uploadResult.isSuccess) {
                if (!silent) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, "日志上传成功", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Log.d("LogImpl", "日志上传失败，重试次数超过最大次数")
            }
            
            // Runs after both success and failure, so the caller always gets the upload outcome on
            // the main thread.
            withContext(Dispatchers.Main) {
                onResult(uploadResult.isSuccess)
            }
        }
    }
}
