/*
 * Decides when an xlog file printer rolls its file: when the file grows past maxSize or when the
 * optional callback says so. Each backup is named with prefix plus the current second and a .log
 * suffix.
 */
package app.log

import com.elvishew.xlog.printer.file.backup.BackupStrategy2
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

//RollPolicy
class PrefixedRollingPolicy(
    private val prefix: String,
    private val maxSize: Long,
    private val callback: ((File) -> Boolean)? = null)
    : BackupStrategy2 {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.getDefault())

    override fun getMaxBackupIndex(): Int {
        return 0
    }

    override fun shouldBackup(file: File?): Boolean {
        if (file === null) {
            return false
        }
        // The check is strictly greater: with maxSize 1000, a 1000-byte file rolls only if
        // callback returns true, and with no callback it does not roll.
        if (file.length() > maxSize) {
            return true
        }
        return callback?.invoke(file) ?: false
    }

    override fun getBackupFileName(fileName: String?, backupIndex: Int): String {
        // yyyy-MM-dd-HH:mm:ss
        return "$prefix-${dateFormat.format(Date(System.currentTimeMillis()))}.log"
    }

}
