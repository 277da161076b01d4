package wechat.plugin

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import java.io.File

/** Images handed to WeChat by file: kept in the cache's `wechat_share` folder, which the FileProvider shares. */
object ImageHelper {
    private fun folder(context: Context) = File(context.cacheDir, "wechat_share").apply { mkdirs() }

    fun saveBitmap(context: Context, bitmap: Bitmap): String {
        val file = File(folder(context), "share_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }

    /** A content URI for [path] that WeChat may read. */
    fun getShareUri(context: Context, path: String): String {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(path))
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return uri.toString()
    }

    fun clearSharedImages(context: Context) {
        folder(context).listFiles()?.forEach { it.delete() }
    }
}
