@file:JvmName("CFViewMarkerKt")

package top.brimetor.cf_mapview.marker

import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.target.Target
import io.flutter.FlutterInjector
import app.log.Logger

/**
 * 同时处理了内置 Assets 路径。
 * @param url 图片路径（支持 assets/ 开头作为内置资源、http/https 网络、file:// 本地或直接 assets/ 格式）
 * @param view 目标 ImageView
 * @param configBlock 配置 ImageRequest.Builder
 */
fun CFViewMarker.loadImageAsync(url: String, view: ImageView, configBlock: ImageRequest.Builder.() -> Unit = {}) {
    // Any, because the data may become a ByteArray read from assets or stay the string for the
    // loader to resolve.
    var mUrl: Any = url
    // Paths starting with assets/ are mapped to their asset key first. If that asset cannot be
    // opened, the original string is passed on unchanged.
    if (url.startsWith("assets/", true)) {
        val assetKey =
            FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(url)
        mUrl = runCatching {
            view.context.assets.open(assetKey).readBytes()
        }.getOrNull() ?: mUrl
    } else if (!url.startsWith("http://", true)
        && !url.startsWith("https://", true) && !url.startsWith("file://", true)
    ) {
        //兼容两个写法 assets/result.png
        //             result.png
        mUrl = runCatching {
            // Anything not http, https or file is tried as a plain asset name. A failure again
            // falls back to the string.
            view.context.assets.open(url).readBytes()
        }.getOrNull() ?: mUrl
    }

    Coil.imageLoader(view.context).enqueue(
        ImageRequest.Builder(view.context)
            .data(mUrl)
            .allowHardware(false)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.DISABLED)
            .allowConversionToBitmap(true)
            .apply(configBlock)
            .target(object : Target {
                override fun onStart(placeholder: Drawable?) {
                }

                override fun onSuccess(result: Drawable) {
                    Logger.getInstance().log("ImageLoader", "加载成功 ${this@loadImageAsync.javaClass.name}")
                    view.setImageDrawable(result)
                    // The marker icon is a bitmap snapshot of the view, so it is redrawn after the
                    // ImageView changes. This also runs on error so the error drawable shows.
                    this@loadImageAsync.refreshImageToMarker()
                }

                override fun onError(error: Drawable?) {
                    Logger.getInstance().log("ImageLoader", "加载失败 ${this@loadImageAsync.javaClass.name}")
                    view.setImageDrawable(error)
                    this@loadImageAsync.refreshImageToMarker()
                }
            })
            .build()
    )
}
