/*
 * Lists finished log files in the app's private xlog directory, first renaming a leftover
 * in-progress temp file so that it is listed too.
 */
package app.log

import android.content.Context

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogFileManager(private val context:Context) {

    companion object

    private var logDir = context.getDir("xlog", Context.MODE_PRIVATE).path

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.getDefault())

    fun getLogFiles():Array<File>? {
        val tmp = File("$logDir/.log.tmp")
        if (tmp.exists()) {
            // The new name is the package name plus the temp file's last-modified time, as
            // package-yyyy-MM-dd-HH:mm:ss.log; a failed rename is ignored.
            tmp.renameTo(File("$logDir/${context.packageName}-${dateFormat.format(Date(tmp.lastModified()))}.log"))
        }
        // skip directories and hidden files
        return File(logDir).listFiles { f -> f.isFile && !f.name.startsWith(".") }
    }

}
