/*
 * Loads images into an ImageView with Coil from network or file URLs, Flutter asset keys or plain
 * asset paths. load fixes a cross-fade transition and delegates to loadWithOptions. That function
 * resolves the source, builds one cached request, applies the caller's builder block and enqueues
 * it. The view is set and onSuccess is called either from the custom target or, on an HTTP 403,
 * with a bundled fallback image.
 */
package com.calnovex.heizai.utils

import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import coil.Coil
import coil.network.HttpException
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Size
import coil.target.Target
import coil.transition.CrossfadeTransition
import coil.transition.Transition
import io.flutter.FlutterInjector
import com.calnovex.heizai.R
import app.log.Logger

object CoilImageLoader {
    /**
     * 加载图片到ImageView
     * 
     * @param url 图片URL，支持HTTP/HTTPS地址和assets路径
     */
    
    fun load(url: String, view: ImageView, configBlock : ImageRequest.Builder.() -> Unit = {}, onSuccess: () -> Unit) {
        
        // Uses a cross-fade as the transition; every other option keeps its default.
        loadWithOptions(
            url = url,
            view = view,
            transition = CrossfadeTransition.Factory(),
            configBlock = configBlock,
            onSuccess = onSuccess
        )
    }


    /**
     * The default size is 81 x 60 dp converted to pixels with the view's context, and it is
     * applied only when usePlaceholder is true.
     */
    fun loadWithOptions(
        url: String,
        view: ImageView,
        transition: Transition.Factory? = null,
        configBlock: ImageRequest.Builder.() -> Unit = {},
        onSuccess: () -> Unit,
        usePlaceholder: Boolean = true,
        size : Size = Size(
            dp2pxConvert(81f, view.context).toInt(),
            dp2pxConvert(60f, view.context).toInt()),
    ) {
        // Prefix checks ignore case. An "assets/" URL is mapped to its asset key before it is opened,
        // and if reading fails the raw string is passed on instead.
        val finalUrl = if (url.startsWith("assets/", ignoreCase = true)) {
            // 获取 assets 资源的实际查找路径
            val realPath = FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(url)
            // The asset's bytes are read fully into memory and passed to Coil as a ByteArray; if
            // the asset cannot be opened, the original "assets/..." string is passed instead.
            kotlin.runCatching {
                view.context.assets.open(realPath).use { it.readBytes() }
            }.getOrNull() ?: url
        }else if (url.startsWith("http://", ignoreCase = true)
            || url.startsWith("https://", ignoreCase = true)
            || url.startsWith("file://", ignoreCase = true)
        ) {
            url
        } else {
            // Any other string is opened directly as an asset path, skipping the Flutter lookup
            // key.
            runCatching {
                view.context.assets.open(url).use { it.readBytes() }
            }.getOrNull() ?: url
        }

        val builder = ImageRequest.Builder(view.context)
            .data(finalUrl)
            .allowHardware(false)
            .listener(object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) {

                }

                override fun onCancel(request: ImageRequest) {
                }

                override fun onError(request: ImageRequest, result: ErrorResult) {
                    Log.d("myth","loadImage:req->" + request + ",res:${result}" + " ")
                   val throwable = result.throwable
                    // 通过 is 判断是否为 HTTP 异常
                    if (throwable is HttpException) {
                        val statusCode = throwable.response.code
                        // Only a 403 is handled, by showing the fallback image and calling
                        // onSuccess; other errors leave the view as it was and skip onSuccess.
                        if (statusCode == 403) {
                            view.setImageResource(R.drawable.xb_code_1_2x)
                            Log.e("Coil", "HTTP 403 Forbidden error: " + throwable.message)
                            onSuccess()
                        }
                    }
                }

                override fun onSuccess(request: ImageRequest, result: SuccessResult) {

                }
            })
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .allowConversionToBitmap(true)
            .target(object : Target {
                override fun onError(drawable: Drawable?) {

                }

                override fun onStart(drawable: Drawable?) {

                }

                override fun onSuccess(drawable: Drawable) {
                    Logger.getDefault().log("ImageLoader","加载成功 " + this@CoilImageLoader.javaClass.name)
                    // Because a custom target is set, Coil does not update the view itself, so the
                    // drawable must be set here before onSuccess runs.
                    view.setImageDrawable(drawable)
                    onSuccess()
                }

            })
            .crossfade(true)

        if (transition != null) {
            builder.transitionFactory(transition)
        }
        // configBlock runs after the built-in options so it can override them, but before size, so
        // a size it sets is replaced when usePlaceholder is true.
        builder.apply(configBlock)

        if (usePlaceholder){
            builder.size(size)
        }

        val imageLoader = Coil.imageLoader(view.context)
        imageLoader.enqueue(builder.build())
    }

}
