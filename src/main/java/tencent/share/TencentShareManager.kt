/*
 * Holds the single Tencent SDK instance and drives QQ login and share. Each launch parks its
 * listener in one pending slot, and onActivityResult hands the activity result to that listener
 * and clears the slot. Login outcomes reach the StreamEventListener entries in callbacks through
 * AuthUiListener. initTencent must run before login or share, or both report an error at once.
 */
package tencent.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.log.Logger
import com.tencent.connect.UnionInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import errors.ErrorCode
import tencent.share.model.ShareContent
import listeners.StreamEventListener

object TencentShareManager {

    val callbacks = mutableListOf<StreamEventListener>()

    /**
     * Returns a copy so that listeners may add or remove callbacks while a dispatch iterates.
     * Callers that already hold the lock re-enter it, which JVM monitors allow.
     */
    val callbacksSnapshot: List<StreamEventListener>
        get() = synchronized(callbacks) {
            callbacks.toList()
        }

    private var tencent: Tencent? = null
    /**
     * There is one slot per kind. A second login or share before the first result overwrites the
     * slot, and only the latest listener gets the result.
     */
    private var pendingShareListener: ShareUiListener? = null
    private var pendingUiListener: IUiListener? = null

    fun getTencent() = tencent

    fun addCallback(callback: StreamEventListener) {
        synchronized(callbacks) { callbacks.add(callback) }
    }

    fun removeCallback(callback: StreamEventListener) {
        synchronized(callbacks) { callbacks.remove(callback) }
    }

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        return when (requestCode) {
            // 1) 授权/登录
            11101,
            10102 -> {
                // When nothing is pending, returning false lets Flutter offer the result to other
                // listeners. The slot is cleared after dispatch even if the SDK reports the result
                // as unhandled.
                val listener = pendingUiListener ?: return false
                val handled = Tencent.onActivityResultData(
                    requestCode, resultCode, data, listener
                )
                pendingUiListener = null
                handled
            }

            // 2) 分享（QQ / QZONE）
            10103,
            10104 -> {
                val listener = pendingShareListener ?: return false
                val handled = Tencent.onActivityResultData(
                    requestCode, resultCode, data, listener
                )
                pendingShareListener = null
                handled
            }

            else -> false
        }
    }

    fun isQQInstalled(context: Context) = tencent?.isQQInstalled(context) ?: false

    fun initTencent(context: Context, appId: String) {
        Logger.instance.log(
            "cf_tencent",
            "initTencent :${appId}"
        )
        // The first call wins, so a later call with a different appId keeps the existing instance.
        // The authority comes from the package, so package a.b gives "a.b.fileprovider".
        if (tencent != null) return
        Tencent.setIsPermissionGranted(true)
        tencent = Tencent.createInstance(appId, context, "${context.packageName}.fileprovider")
    }

    private suspend fun buildQChatShare(activity: Activity, params: Bundle, data: ShareContent) {
        // Only types 1 and 2 write params, and any other type leaves the Bundle empty, which share
        // treats as failure. Type 1 always sets req_type, so it goes ahead even when no local
        // image path is found.
        when (data.type) {
            1 -> {
                data.localImagePath(activity)?.let {
                    params.putString("imageLocalUrl", it)
                }
                params.putInt("req_type", 5)
            }

            // 链接分享
            2 -> {
                if (data.title.isNullOrBlank()) {
                    data.title = data.appName()
                }
                params.putInt("req_type", 1)
                params.putString("title", data.title)
                params.putString("targetUrl", data.targetUrl ?: "https://www.default-share.example")
                data.remoteImageUrl(activity)?.let {
                    params.putString("imageUrl", it)
                }
                params.putString("summary", data.summary)
                data.remoteImageUrl(activity)?.let {
                    params.putString("imageLocalUrl", it)
                }
            }
        }
    }

    private suspend fun buildQZoneShare(activity: Activity, params: Bundle, data: ShareContent) {
        // Types 0 and 1 publish a local image with the app name as summary. Type 2 sets no
        // req_type and is later sent through shareToQzone instead of publishToQzone. Any other
        // type leaves the Bundle empty.
        when (data.type) {
            0,
            1 -> {
                data.localImagePath(activity)?.let { path ->
                    val images = arrayListOf(path)
                    params.putStringArrayList("imageUrl", images)
                }
                params.putInt("req_type", 3)
                params.putString("summary", data.appName() ?: "")
            }

            // 链接分享
            2 -> {
                if (data.title.isNullOrBlank()) {
                    data.title = data.appName()
                }
                params.putString("title", data.title)
                params.putString("targetUrl", data.targetUrl ?: "https://www.default-share.example")
                params.putString("summary", data.summary)
                data.remoteImageUrl(activity)?.let {
                    params.putStringArrayList("imageUrl", arrayListOf(it))
                }
            }
        }
    }

    fun login(activity: Activity) {
        Logger.instance.log(
            "cf_tencent",
            "开始授权登录qq，auth"
        )
        val listener = AuthUiListener()
        if (tencent != null && isQQInstalled(activity)) {
            val loginListener = LoginListener(listener, activity)
            // A return value of 0 or 1 counts as launched and parks loginListener for
            // onActivityResult. Any other value reports failure through AuthUiListener.onError to
            // every callback.
            if (tencent?.login(activity, "all", loginListener).let { it == 0 || it == 1 }) {
                pendingUiListener = loginListener
            } else {
                listener.onError(null)
            }
        } else {
            synchronized(callbacks) {
                callbacksSnapshot.forEach {
                    it.onStreamError(ErrorCode.create(msg = ""))
                }
            }
        }
    }

    fun share(activity: Activity, data: ShareContent, sharePlatform: SharePlatform) {
        Logger.instance.log(
            "cf_tencent",
            ""
        )
        MainScope().launch(Dispatchers.Main) {
            val tencent = tencent
            val listener = ShareUiListener()
            if (!isQQInstalled(activity) || tencent == null) {
                listener.onError(null)
                return@launch
            }
            if (sharePlatform == SharePlatform.QChat) {
                if (!Tencent.isSupportShareToQQ(activity)) {
                    listener.onError(null)
                    return@launch
                }
            }
            if (sharePlatform == SharePlatform.QZone) {
                if (!Tencent.isSupportPushToQZone(activity)) {
                    listener.onError(null)
                    return@launch
                }
            }
            val params = Bundle()
            if (sharePlatform == SharePlatform.QZone) {
                buildQZoneShare(activity, params, data)
            } else {
                buildQChatShare(activity, params, data)
            }
            // For example, type 0 sent to QChat leaves params empty, so the share ends here
            // without touching pendingShareListener.
            if (params.isEmpty) {
                listener.onError(null)
                return@launch
            }
            // This is set before the SDK call so that a result arriving through onActivityResult
            // finds the listener.
            pendingShareListener = listener
            when (sharePlatform) {
                SharePlatform.QZone -> {
                    if (data.type == 2) {
                        tencent.shareToQzone(activity, params, listener)
                    } else {
                        tencent.publishToQzone(activity, params, listener)
                    }
                    listener.finish(true)
                }

                SharePlatform.QChat -> {
                    tencent.shareToQQ(activity, params, listener)
                    listener.finish(true)
                }

                else -> {
                    pendingShareListener?.onCancel()
                    pendingShareListener = null
                }
            }
        }
    }

    fun cancelPending() {
        // Each listener's onCancel runs before its slot is cleared. For a login, LoginListener
        // forwards the cancel to AuthUiListener, which reports an error to every callback.
        pendingUiListener?.onCancel()
        pendingUiListener = null
        pendingShareListener?.onCancel()
        pendingShareListener = null
    }

    class LoginListener(
        private val authListener: AuthUiListener,
        private val activity: Activity,
    ) : IUiListener {

        override fun onCancel() {
            authListener.onCancel()
        }

        /**
         * A non-JSONObject response returns without notifying authListener. Otherwise the session
         * is cached and saved, and the access token is stored on authListener before the union-id
         * request so its onComplete can include it.
         */
        override fun onComplete(response: Any?) {
            if (response !is JSONObject) return
            tencent?.initSessionCache(response)
            tencent?.saveSession(response)
            if (tencent?.isSessionValid() == true) {
                authListener.accessToken = response.optString("access_token")
                val qqToken = tencent?.qqToken
                UnionInfo(activity, qqToken).getUnionId(authListener)
            } else {
                authListener.onError(null)
            }
        }

        override fun onError(error: UiError?) {
            authListener.onError(null)
        }

        override fun onWarning(code: Int) {
        }
    }
}
