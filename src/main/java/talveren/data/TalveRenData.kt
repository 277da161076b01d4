package talveren.data

import android.content.Context
import wechat.model.ShareContent as WechatShareContent
import tencent.share.model.ShareContent as TencentShareContent

/**
 * What Dart asks to share, from the `cf_share` arguments: `type` (0 text, 1 image, 2 web page,
 * 3 mini program), `title`, `content`, `imageUrl` or `imageUrls`, `webpageUrl`, `userName`,
 * `path`, `isPreview`. Null when the arguments carry no type or nothing to share.
 */
class TalveRenData(
    val type: Int,
    val title: String?,
    val content: String?,
    val imageUrl: String?,
    val imageUrls: List<String>?,
    val webpageUrl: String?,
    val userName: String?,
    val path: String?,
    val isPreview: Boolean,
    private val appName: String?,
    private val thumbKb: Int
) {
    /** For WeChat. */
    fun getShareData(): WechatShareContent? = WechatShareContent(
        type, content, title, content, webpageUrl, userName, path, isPreview, imageUrl ?: imageUrls?.firstOrNull(), thumbKb
    )

    /** For QQ: images (types 0 and 1) and links (2). */
    fun toShareContent(): TencentShareContent? =
        if (type > 2) null else TencentShareContent(type, title, webpageUrl, content, appName, imageUrl ?: imageUrls?.firstOrNull())

    companion object {
        fun parseMap(context: Context, arguments: Map<String, Any>, thumbKb: Int = 32): TalveRenData? {
            val type = arguments["type"] as? Int ?: return null
            val data = TalveRenData(
                type,
                arguments["title"] as? String,
                arguments["content"] as? String,
                arguments["imageUrl"] as? String,
                (arguments["imageUrls"] as? List<*>)?.map { it.toString() },
                arguments["webpageUrl"] as? String,
                arguments["userName"] as? String,
                arguments["path"] as? String,
                arguments["isPreview"] as? Boolean ?: false,
                context.applicationInfo.loadLabel(context.packageManager).toString(),
                thumbKb
            )
            val empty = data.title.isNullOrEmpty() && data.content.isNullOrEmpty() && data.imageUrl.isNullOrEmpty() &&
                data.imageUrls.isNullOrEmpty() && data.webpageUrl.isNullOrEmpty() && data.userName.isNullOrEmpty()
            return if (empty) null else data
        }
    }
}
