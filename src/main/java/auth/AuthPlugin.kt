/*
 * Routes Flutter method-channel calls for privacy consent, login and install checks to the WeChat
 * or QQ managers. The platform arrives as an integer matched against Platform ordinals, so the
 * enum order is part of the contract with Dart. Every branch first needs ActivityTracker.activity
 * and answers false when there is none. Privacy consent is where each chosen SDK is initialised
 * with its app ID from the manifest. Login registers a callback with the manager, starts the
 * login, and answers Flutter later from that callback with an AuthState map.
 */
package auth

import android.util.Log
import brimetor.top.cf_base_manifest.ManifestLoader
import wechat.callback.ShareCallback
import wechat.model.ShareResponse
import login.ActivityTracker
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import tencent.share.TencentShareManager
import listeners.StreamEventListener
import wechat.plugin.WechatManager
import errors.ErrorCode

class AuthPlugin {
    /**
     * Turns an ordinal sent from Dart into the enum: 1 gives qq, while 5 or -1 give null, which
     * callers answer as false.
     */
    private fun findPlatform(index: Int): Platform? {
        for (it in Platform.entries) {
            if (it.ordinal == index) {
                return it
            }
        }
        return null
    }

    fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "cf_login:privacy_ok" -> {
                val activity = ActivityTracker.activity ?: kotlin.run {
                    result.success(false)
                    return
                }

                // Arguments are a list of platform ordinals. Unknown ordinals are skipped, and a
                // repeated ordinal runs that SDK's init again.
                val list = call.arguments as ArrayList<Int>
                list.forEach {
                    Platform.entries.forEach { p ->
                        if (p.ordinal == it) {
                            when (p) {
                                Platform.wechat -> {
                                    WechatManager.init(
                                        activity,
                                        ManifestLoader.getInstance().getString("wechat/android/appId", "")
                                    )
                                }

                                Platform.qq -> {
                                    TencentShareManager.initTencent(
                                        activity,
                                        ManifestLoader.getInstance().getString("tencent/appId", "")
                                    )
                                }
                            }
                        }
                    }
                }

                // Answers true once the list has been walked, whatever it held, an empty list
                // included.
                result.success(true)
            }

            "cf_login:auth" -> {
                val activity = ActivityTracker.activity ?: kotlin.run {
                    result.success(false)
                    return
                }

                // Expects an Int under the "platform" key of a map argument.
                val platform =
                    findPlatform((call.arguments as Map<*, *>)["platform"] as Int)
                        ?: kotlin.run {
                            result.success(false)
                            return
                        }
                when (platform) {
                    Platform.wechat -> {
                        // Declared nullable before assignment so the object can refer to itself
                        // and unregister.
                        var callback: ShareCallback? = null
                        callback = object : ShareCallback {
                            override fun onAuthResult(wxResponse: ShareResponse) {
                                // Unregisters before replying, so later WeChat responses do not
                                // reach this listener and answer a result that was already used.
                                callback?.let { WechatManager.removeCallback(it) }
                                callback = null
                                // An error code of 0 means success, and the reply carries authCode
                                // from the response data. Any other code replies with that code
                                // and the message.
                                if (wxResponse.errorCode() == 0) {
                                    result.success(
                                        AuthState(
                                            true,
                                            errorCode = 0,
                                            authCode = wxResponse.data()!!["authCode"] as String
                                        ).toMap()
                                    )
                                    return
                                }
                                result.success(
                                    AuthState(
                                        false,
                                        errorCode = wxResponse.errorCode(),
                                        msg = wxResponse.message()
                                    ).toMap()
                                )
                            }

                            // Share and pay results are ignored, so only an auth response
                            // completes the call.
                            override fun onShareResult(response: ShareResponse) {

                            }

                            override fun onPayResult(response: ShareResponse) {

                            }

                        }
                        // Registered before login starts, so a fast response still finds the
                        // listener.
                        WechatManager.addCallback(callback!!)
                        WechatManager.login(activity)
                    }

                    Platform.qq -> {
                        var callback: StreamEventListener? = null
                        callback = object : StreamEventListener {

                            // Resets are ignored and never answer the pending result.
                            override fun onStreamReset(errorCode: ErrorCode) {

                            }

                            // This method carries the QQ login outcome. Code 0 replies with
                            // accessToken and openId from the data; any other code replies with
                            // the code and the message.
                            override fun onStreamError(tencentResult: ErrorCode) {
                                Log.i(
                                    "cyber",
                                    "auth result:" + tencentResult.message() + "--" + tencentResult.errorCode()
                                )
                                // Removes itself first for the same reason as the WeChat listener:
                                // each result is answered only once.
                                callback?.let { TencentShareManager.removeCallback(it) }
                                callback = null
                                if (tencentResult.errorCode() == 0) {
                                    result.success(
                                        AuthState(
                                            true,
                                            accessToken = tencentResult.data()!!["accessToken"] as String,
                                            openId = tencentResult.data()!!["openId"] as String
                                        ).toMap()
                                    )
                                    return
                                }
                                result.success(
                                    AuthState(
                                        false,
                                        errorCode = tencentResult.errorCode(),
                                        msg = tencentResult.message()
                                    ).toMap()
                                )
                            }
                        }
                        // Added before login for the same ordering reason as the WeChat path.
                        TencentShareManager.addCallback(callback!!)
                        TencentShareManager.login(activity)
                    }
                }
            }

            "cf_login:isInstall" -> {
                val activity = ActivityTracker.activity ?: kotlin.run {
                    result.success(false)
                    return
                }

                val platform =
                    findPlatform((call.arguments as Map<*, *>)["platform"] as Int)
                Log.i("cyber", "plat form:" + (call.arguments as Map<*, *>)["platform"] as Int)
                // An ordinal with no matching platform answers false instead of an install status.
                if (platform == null) {
                    result.success(false)
                    return
                }

                when (platform) {
                    Platform.wechat -> {
                        // Replies with the manager's installed check as a boolean.
                        result.success(WechatManager.isAppInstalled(activity))
                    }

                    Platform.qq -> {
                        result.success(TencentShareManager.isQQInstalled(activity))
                    }
                }
            }

            else -> {
                // Any other method name is reported as not implemented, so Dart gets a
                // missing-implementation error.
                result.notImplemented()
            }
        }
    }
}
