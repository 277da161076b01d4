/*
 * Bridges Flutter method calls to PhoneNumberAuthHelper for one-tap phone-number login.
 * handleMethodCall picks a branch by method name: sso:init sets the auth info and a UI click
 * listener, sso:setUIConfig converts a map argument into an AuthUIConfig through applyUiConfig,
 * sso:isInstalled reports environment availability, and sso:auth opens the login page. For
 * sso:auth, a ChannelTokenListener keeps the pending Result and sends both success and failure
 * JSON to handleAuthResult, which turns the result code into a LoginResult map. Both the click
 * listener and handleAuthResult also invoke loginCallback on the channel with the parsed JSON plus
 * a resultCode entry.
 */
package app.sso

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.ImageView
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import io.flutter.FlutterInjector
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import login.LoginHandler
import login.LoginResult
import login.LoginStatus
import brimetor.top.cf_base_manifest.ManifestLoader
import org.json.JSONObject
import unnamed.CfSsoUIConfig as SsoUIConfig

object SsoLoginHandler : LoginHandler() {
    /**
     * Each call asks PhoneNumberAuthHelper.getInstance for a helper and passes a listener whose
     * callbacks do nothing. Code that needs token results installs its own listener with
     * setAuthListener afterwards.
     */
    private fun createAuthHelper(context: Context): PhoneNumberAuthHelper {
        return PhoneNumberAuthHelper.getInstance(
            context,
            object : TokenResultListener {
                override fun onTokenSuccess(token: String) {}
                override fun onTokenFailed(reason: String) {}
            },
        )
    }

    private fun invokeLoginCallback(
        channel: MethodChannel?,
        resultCode: String,
        context: android.content.Context,
        json: String,
    ) {
        // With no channel the event is dropped. The json has to be a JSON object, because
        // parseJsonMap builds a JSONObject from it.
        if (channel != null) {
            val data = parseJsonMap(json)
            // resultCode is added after parsing, so it replaces any resultCode key the JSON
            // already had.
            data["resultCode"] = resultCode
            channel.invokeMethod("loginCallback", data)
        }
    }

    private fun isJsonObject(json: String): Boolean {
        // Checks only the first and last characters: "{}" passes, while " {}" with a leading space
        // or "[1]" fails. Passing does not prove the text parses.
        return json.startsWith("{") && json.endsWith("}")
    }

    /// Json字符串转换成Map
    private fun parseJsonMap(jsonStr: String): MutableMap<String, Any> {
        // JSONObject throws JSONException for text that is not a JSON object, and the exception
        // propagates to the caller.
        val json = JSONObject(jsonStr)
        val map: MutableMap<String, Any> = mutableMapOf()
        val it = json.keys()
        while (it.hasNext()) {
            val key = it.next()
            // Values are stored as json.get returns them, so nested objects and arrays stay
            // JSONObject and JSONArray rather than becoming maps or lists.
            val value = json.get(key)
            map[key] = value
        }
        return map
    }

    /// 加载assets的图片
    private fun loadAssetDrawable(
        context: Context,
        path: String,
    ): Drawable? {
        // Any exception, such as a missing asset, is printed and turned into null, so callers skip
        // that setting instead of failing the whole configuration.
        return try {
            val assetsManager = context.assets
            val loader = FlutterInjector.instance().flutterLoader()
            // Flutter assets are packaged under a lookup key, so the Flutter-side path is mapped
            // before it is opened through the AssetManager.
            val key = loader.getLookupKeyForAsset(path)
            val open = assetsManager.open(key)
            val drawable = Drawable.createFromStream(open, null)
            open.close()
            drawable
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // 设置UI
    private fun applyUiConfig(
        context: Context,
        config: AuthUIConfig.Builder,
        uiConfig: SsoUIConfig,
    ) {
        /// 基本UI设置
        config.setProtocolAction("cf_sso_web_action")
        config.setPackageName(context.packageName)
        config.setLogBtnToastHidden(true)
        // toInt drops any fraction, so a size of 13.7 becomes 13. The same applies to every font
        // size below.
        uiConfig.privacyFontSize?.let { config.setPrivacyTextSize(it.toInt()) }
        config.setProtocolGravity(Gravity.START)
        /// 弹窗UI
        if (uiConfig.useDialog != null && uiConfig.useDialog == true) {
            // Dialog width and height come from frame whenever it is present, whether or not the
            // dialog sits at the bottom.
            uiConfig.frame?.let {
                config.setDialogWidth(it.width())
                config.setDialogHeight(it.height())
            }
            // A bottom dialog ignores frame.left and frame.top; otherwise they become the dialog's
            // X and Y offsets.
            if (uiConfig.dialogBottomStyle != null && uiConfig.dialogBottomStyle == true) {
                config.setDialogBottom(true)
            } else {
                uiConfig.frame?.let {
                    config.setDialogOffsetX(it.left)
                    config.setDialogOffsetY(it.top)
                }
            }
            // Tapping the mask to close the page is configured only in dialog mode.
            uiConfig.maskCloseDialog?.let { config.setTapAuthPageMaskClosePage(it) }
        }
        /// 设置导航栏
        uiConfig.navColor?.let {
            // %08X writes the ARGB int as eight hex digits with alpha first. For example,
            // 0xFF2196F3 becomes "#FF2196F3", which parseColor accepts.
            val colorStr = String.format("#%08X", it)
            // One color string drives the nav bar, status bar, web nav bar and web view status
            // bar, so all four match.
            config.setNavColor(Color.parseColor(colorStr))
            config.setStatusBarColor(Color.parseColor(colorStr))
            config.setWebNavColor(Color.parseColor(colorStr))
            config.setWebViewStatusBarColor(Color.parseColor(colorStr))
        }
        uiConfig.navTitle?.let { config.setNavText(it) }
        uiConfig.navTitleColor?.let {
            val colorStr = String.format("#%08X", it)
            config.setNavTextColor(Color.parseColor(colorStr))
        }
        uiConfig.navTitleFontSize?.let { config.setNavTextSize(it.toInt()) }
        // The return image and its FIT_XY scale are set only if the asset loads. navBackImageFrame
        // sizes the image on its own, even when no image is given.
        uiConfig.navBackImage?.let {
            val drawable = loadAssetDrawable(context, it)
            if (drawable != null) {
                config.setNavReturnImgDrawable(drawable)
                config.setNavReturnScaleType(ImageView.ScaleType.FIT_XY)
            }
        }
        uiConfig.navBackImageFrame?.let {
            config.setNavReturnImgWidth(it.width())
            config.setNavReturnImgHeight(it.height())
        }
        // isNavHidden is passed directly rather than through let, so it is applied on every call,
        // as are isSloganHidden and isChangeBtnHidden below.
        config.setNavHidden(uiConfig.isNavHidden)

        /// 背景
        uiConfig.backgroundImage?.let {
            val bg = loadAssetDrawable(context, it)
            if (bg != null) {
                config.setPageBackgroundDrawable(bg)
            }
        }

        /// Logo
        uiConfig.isLogoHidden?.let { config.setLogoHidden(it) }
        uiConfig.logoImage?.let {
            val logoImage = loadAssetDrawable(context, it)
            if (logoImage != null) {
                config.setLogoImgDrawable(logoImage)
            }
        }
        // Width and height size the logo, and only frame.top positions it; frame.left is not used.
        uiConfig.logoImageFrame?.let {
            config.setLogoWidth(it.width())
            config.setLogoHeight(it.height())
            config.setLogoOffsetY(it.top)
        }

        /// Slogan
        uiConfig.slogan?.let { config.setSloganText(it) }
        config.setSloganHidden(uiConfig.isSloganHidden)
        uiConfig.sloganColor?.let {
            val colorStr = String.format("#%08X", it)
            config.setSloganTextColor(Color.parseColor(colorStr))
        }
        uiConfig.sloganFontSize?.let { config.setSloganTextSize(it.toInt()) }
        // As with the number, privacy and switch rows below, only frame.top is applied; frame.left
        // and the frame's size are not used.
        uiConfig.sloganFrame?.let { config.setSloganOffsetY(it.top) }

        /// 手机号
        run {
            // Unlike the other colors, numberColor is formatted without a let, so this step runs
            // on every call.
            val colorStr = String.format("#%08X", uiConfig.numberColor)
            config.setNumberColor(Color.parseColor(colorStr))
        }
        uiConfig.numberFontSize?.let { config.setNumberSize(it.toInt()) }
        uiConfig.numberFrame?.let { config.setNumFieldOffsetY(it.top) }

        /// 登录按钮
        uiConfig.loginBtnText?.let { config.setLogBtnText(it) }
        uiConfig.loginBtnTextColor?.let {
            val colorStr = String.format("#%08X", it)
            config.setLogBtnTextColor(Color.parseColor(colorStr))
        }
        uiConfig.loginBtnTextFontSize?.let { config.setLogBtnTextSize(it.toInt()) }
        config.setLogoScaleType(ImageView.ScaleType.FIT_XY)
        // The login button is the only element here that takes all four frame values: width,
        // height, and both X and Y offsets.
        uiConfig.loginBtnFrame?.let {
            config.setLogBtnWidth(it.width())
            config.setLogBtnHeight(it.height())
            config.setLogBtnOffsetX(it.left)
            config.setLogBtnOffsetY(it.top)
        }
        uiConfig.loginBtnBgImgs?.let {
            // Only the first image of loginBtnBgImgs is used; an empty list leaves the background
            // unset.
            if (it.isNotEmpty()) {
                val loginBtnImage = loadAssetDrawable(context, it[0])
                if (loginBtnImage != null) {
                    config.setLogBtnBackgroundDrawable(loginBtnImage)
                }
            }
        }

        /// 隐私协议
        uiConfig.privacyOne?.let {
            // Each privacy entry must hold at least two elements; the first two are passed in
            // order to setAppPrivacyOne, Two or Three.
            config.setAppPrivacyOne(it[0], it[1])
        }
        uiConfig.privacyTwo?.let {
            config.setAppPrivacyTwo(it[0], it[1])
        }
        uiConfig.privacyThree?.let {
            config.setAppPrivacyThree(it[0], it[1])
        }
        uiConfig.privacyConnectTexts?.let {
            config.setPrivacyConectTexts(it.toTypedArray<String>())
        }
        // setAppPrivacyColor runs only when both privacyColor and privacyOneColor are present; if
        // either is null, no privacy color is set.
        uiConfig.privacyColor?.let { colorUI ->
            uiConfig.privacyOneColor?.let { colorWeb ->
                val colorStrUI = String.format("#%08X", colorUI)
                val colorStrWeb = String.format("#%08X", colorWeb)
                config.setAppPrivacyColor(Color.parseColor(colorStrUI), Color.parseColor(colorStrWeb))
            }
        }
        uiConfig.privacyPreText?.let { config.setVendorPrivacyPrefix(it) }
        uiConfig.privacySufText?.let { config.setVendorPrivacySuffix(it) }
        uiConfig.privacyFrame?.let { config.setPrivacyOffsetY(it.top) }

        /// checkbox
        uiConfig.checkBoxImgs?.let {
            // Index 0 is the checked image and index 1 the unchecked one; each is set only if its
            // asset loads.
            val check = loadAssetDrawable(context, it[0])
            if (check != null) {
                config.setCheckedImgDrawable(check)
            }
            val uncheck = loadAssetDrawable(context, it[1])
            if (uncheck != null) {
                config.setUncheckedImgDrawable(uncheck)
            }
        }

        /// 其他登录方式
        config.setSwitchAccHidden(uiConfig.isChangeBtnHidden)
        uiConfig.changeBtnColor?.let {
            val colorStr = String.format("#%08X", it)
            config.setSwitchAccTextColor(Color.parseColor(colorStr))
        }
        uiConfig.changeBtnTitle?.let { config.setSwitchAccText(it) }
        uiConfig.changeBtnFontSize?.let { config.setSwitchAccTextSize(it.toInt()) }
        uiConfig.changeBtnFrame?.let { config.setSwitchOffsetY(it.top) }
    }

    fun handleMethodCall(
        context: android.content.Context,
        channel: MethodChannel?,
        call: MethodCall,
        result: Result,
    ) {
        // sso:init reads the auth info from the manifest key sso/android/auth and calls
        // createAuthHelper again for each step. It replies true as soon as these calls return,
        // without checking any SDK outcome.
        if (call.method.equals("sso:init")) {
            val secret = ManifestLoader.getInstance().getString("sso/android/auth", "")
            createAuthHelper(context).setAuthSDKInfo(secret)
            // Inside this lambda, context is the value the SDK passes in, which shadows the method
            // parameter. Every UI click event goes to Flutter through invokeLoginCallback.
            createAuthHelper(context).setUIClickListener { code, context, json ->
                invokeLoginCallback(
                    channel,
                    code,
                    context,
                    json,
                )
            }
            createAuthHelper(context).setAuthPageUseDayLight(false)
            result.success(true)
        } else if (call.method.equals("sso:auth")) {
            // An open login page is closed first. Then a listener bound to this call's Result is
            // installed before getLoginToken starts, so the SDK's answer resolves this call. The
            // Result is answered later from ChannelTokenListener, not in this branch.
            val authHelper = createAuthHelper(context)
            authHelper.quitLoginPage()
            authHelper.setAuthListener(ChannelTokenListener(authHelper, channel, result))
            authHelper.getLoginToken(context, 3000)
        } else if (call.method.equals("sso:isInstalled")) {
            val available = isEnvAvailable(context)
            result.success(available)
        } else if (call.method.equals("sso:setUIConfig")) {
            // A map argument is parsed, applied to a fresh builder and answered with true. Any
            // other argument applies nothing and gets false.
            val argument = call.arguments
            if (argument is Map<*, *>) {
                val uiConfig = SsoUIConfig.parseConfig(argument)
                val config = AuthUIConfig.Builder()
                applyUiConfig(context, config, uiConfig)
                val builder = config.create()
                createAuthHelper(context).setAuthUIConfig(builder)
            }
            result.success(argument is Map<*, *>)
        } else {
            result.notImplemented()
        }
    }

    private fun handleAuthResult(
        authHelper: PhoneNumberAuthHelper,
        json: String,
        channel: MethodChannel?,
        result: Result,
    ) {
        if (isJsonObject(json)) {
            val jsonObject = JSONObject(json)
            // getString throws if code or msg is missing, so both keys are required even on
            // success.
            val code = jsonObject.getString("code")
            val msg = jsonObject.getString("msg")
            // For example, {"code":"700000","msg":"x"} replies cancel with message x. Code 600000
            // replies ok with the token and closes the page, 600008 replies notSupport, 700001
            // replies other with clickOther set and closes the page, and any other code replies
            // fail with msg.
            when (code) {
                "600000" -> {
                    // The token key is read only for code 600000, and its absence throws here
                    // before any reply is sent.
                    result.success(LoginResult(LoginStatus.ok, "", true, mapOf("token" to jsonObject.getString("token"))).toMap())
                    authHelper.quitLoginPage()
                }
                "600001" -> {
                    // no reply for this code
                }
                "600008" -> {
                    result.success(LoginResult(LoginStatus.notSupport, msg, false, emptyMap()).toMap())
                }
                "700000" -> {
                    result.success(LoginResult(LoginStatus.cancel, msg, false, emptyMap()).toMap())
                }
                "700001" -> {
                    result.success(LoginResult(LoginStatus.other, "其他方式登录", false, emptyMap(), mapOf("clickOther" to true)).toMap())
                    authHelper.quitLoginPage()
                }
                else -> {
                    result.success(LoginResult(LoginStatus.fail, msg, false, emptyMap()).toMap())
                }
            }
            // Each parsed result, including 600001, which gets no reply, is also sent to Flutter
            // as loginCallback with resultCode set to the code.
            if (channel != null) {
                val data = parseJsonMap(json)
                data["resultCode"] = code
                channel.invokeMethod("loginCallback", data)
            }
        } else {
            // Text that does not look like a JSON object gets a fixed failure message, and no
            // loginCallback is sent for it.
            result.success(LoginResult(LoginStatus.fail, "未知错误，请稍后再试", false, emptyMap()).toMap())
        }
    }

    override fun isEnvAvailable(context: android.content.Context): Boolean {
        // Returns whatever checkEnvAvailable reports on a helper from a fresh createAuthHelper
        // call; sso:isInstalled replies with this value.
        return createAuthHelper(context).checkEnvAvailable()
    }

    /**
     * Keeps one call's Result so the asynchronous token callback can answer that call. Success and
     * failure share handleAuthResult because the code inside the JSON decides the outcome.
     */
    private class ChannelTokenListener(
        private val authHelper: PhoneNumberAuthHelper,
        private val channel: MethodChannel?,
        private val result: Result,
    ) : TokenResultListener {
        override fun onTokenSuccess(json: String) {
            handleAuthResult(authHelper, json, channel, result)
        }

        override fun onTokenFailed(json: String) {
            handleAuthResult(authHelper, json, channel, result)
        }
    }
}
