package wechat.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * What to share to WeChat: [type] 0 text, 1 image, 2 web page, 3 mini program. The image comes
 * from [imageUrl] (http(s) or a file path); its thumbnail is scaled down until its JPEG is under
 * [thumbKb] KB.
 */
class ShareContent(
    val type: Int,
    val text: String? = null,
    val title: String? = null,
    val description: String? = null,
    val webpageUrl: String? = null,
    val userName: String? = null,
    val path: String? = null,
    val isPreview: Boolean = false,
    private val imageUrl: String? = null,
    private val thumbKb: Int = 32
) {
    /** Blocks while it fetches: called off the main thread. */
    fun loadImage(): Bitmap? {
        val url = imageUrl?.takeIf { it.isNotEmpty() } ?: return null
        val bytes = if (url.startsWith("http")) {
            runCatching { OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body?.bytes() } }.getOrNull()
        } else {
            runCatching { File(url).readBytes() }.getOrNull()
        } ?: return null
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    fun loadThumbImage(): Bitmap? {
        var thumb = loadImage() ?: return null
        while (thumb.width > 1 && thumb.height > 1 && jpegSize(thumb) > thumbKb * 1024) {
            thumb = Bitmap.createScaledBitmap(thumb, thumb.width / 2, thumb.height / 2, true)
        }
        return thumb
    }

    private fun jpegSize(bitmap: Bitmap) =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }.size()
}
