package tencent.share.model

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** What to share to QQ: [type] 0 or 1 an image, 2 a link with its title, page and summary. */
class ShareContent(
    val type: Int,
    var title: String?,
    val targetUrl: String?,
    val summary: String?,
    private val appName: String?,
    private val imageUrl: String?
) {
    fun appName(): String? = appName

    /** The image as a local file, which QQ reads: a remote image is downloaded to the cache first. */
    suspend fun localImagePath(activity: Activity): String? {
        val url = imageUrl?.takeIf { it.isNotEmpty() } ?: return null
        if (!url.startsWith("http")) return url
        return withContext(Dispatchers.IO) {
            runCatching {
                val bytes = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
                File(activity.cacheDir, "qq_share_${url.hashCode()}.jpg").apply { writeBytes(bytes) }.absolutePath
            }.getOrNull()
        }
    }

    /** The image as QQ fetches it: its web address, or the local file. */
    suspend fun remoteImageUrl(activity: Activity): String? = imageUrl?.takeIf { it.isNotEmpty() }
}
