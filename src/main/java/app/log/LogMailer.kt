/*
 * Emails logs by zipping the non-hidden files of logDir into zipPath, deleting those originals,
 * and attaching the archive to an ACTION_SEND intent. sendEmail sets recipients and subject, then
 * calls buildZipUri, which runs zipLogFiles and exposes the archive through a FileProvider. A zip
 * or URI failure gives a null URI, so the email still opens without an attachment. sendEmail
 * returns false only when an exception escapes, such as startActivity failing.
 */
package app.log

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.content.FileProvider

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class LogMailer(private val context: Context, private val logDir:String, private val zipPath:String) {

    /**
     * Copies in 1 KB chunks until read returns -1, and closes neither stream.
     */
    private fun InputStream.copyStream(output: OutputStream) {
        val buffer = ByteArray(1024)
        var n: Int
        while ((read(buffer).also { n = it }) != -1) {
            output.write(buffer, 0, n)
        }
    }

    private fun buildZipUri(): Uri? {
        return runCatching {
            if (zipLogFiles()) {
                // The authority must match a FileProvider registered as <package>.fileprovider
                // that shares zipPath's directory; otherwise getUriForFile throws and runCatching
                // turns that into null.
                FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(zipPath))
            } else {
                null
            }
        }.getOrNull()
    }

    private fun zipLogFiles(): Boolean {
        // skip directories and hidden files
        val files = File(logDir).listFiles { f -> f.isFile && !f.name.startsWith(".") }
        // An unreadable directory (null) or no matching files means no archive is written and
        // nothing is attached.
        if ( files == null || files.isEmpty() ) return false

        ZipOutputStream(FileOutputStream(zipPath)).use { z->
            for (f in files) {
                z.putNextEntry(ZipEntry(f.name))
                FileInputStream(f).use { input->
                    BufferedInputStream(input).copyStream(z)
                }
                z.closeEntry()
            }
        }
        // Originals are deleted only after the zip stream closed without an exception, so a failed
        // write keeps them; delete results are ignored.
        for (f in files) {
            f.delete()
        }
        return true
    }

    fun sendEmail(toRecipients:Array<String>, biz:String, deviceId:String):Boolean {
        return runCatching {
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "message/rfc822"
            // 设置邮件地址
            emailIntent.putExtra(Intent.EXTRA_EMAIL, toRecipients)
            // %1s and %2s are string conversions with a minimum width of 1, so both values print
            // in full.
            val title = String.format(Locale.CHINA, "logs for Android  biz:%1s DID:%2s", biz, deviceId)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, title)
            // Required because context may be a non-Activity context.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            buildZipUri()?.apply {
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                emailIntent.putExtra(Intent.EXTRA_STREAM, this)
            }
            context.startActivity(emailIntent)
            true
        }.getOrElse { false }
    }
}
