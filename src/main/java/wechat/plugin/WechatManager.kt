/*
 * Wraps a single process-wide WeChat OpenSDK IWXAPI for login, payment, sharing and launching mini
 * programs. init must run first: until it sets api, each request path reports an error to the
 * callbacks or returns false. Requests are handed to the SDK with sendReq, which returns at once.
 * Outcomes arrive later as BaseResp objects passed to handleResponse, which dispatches by response
 * type and broadcasts a ShareResponse to every registered callback. Listeners must therefore be
 * added before a request and stay registered until its result arrives.
 */
package wechat.plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import androidx.core.content.ContextCompat
import app.log.Logger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import wechat.callback.ShareCallback
import wechat.model.ShareContent
import wechat.model.ShareResponse
import java.util.concurrent.CopyOnWriteArrayList

object WechatManager {
  /**
   * Every outcome, including early errors, goes to all entries, so a listener also sees results of
   * requests it did not start.
   */
  val callbacks: MutableList<ShareCallback> = CopyOnWriteArrayList()
  /**
   * Set only by init and never replaced afterwards; while it is null, every request fails fast.
   */
  var api: IWXAPI? = null
    private set

  private fun buildRequestId(type: String?): String {
    return if (type == null) System.currentTimeMillis().toString()
    else "type" + System.currentTimeMillis()
  }

  private fun isSupportedOs(): Boolean {
    return true
  }

  /**
   * Requires an initialised api and a wxAppSupportAPI of at least the fixed threshold. share uses
   * this check to decide whether a large saved image is passed as a share URI or as a raw file
   * path.
   */
  private fun isSupportApiAvailable(): Boolean {
    return api != null && api!!.wxAppSupportAPI >= 654314752
  }

  /**
   * The response always keeps resp.errCode. 0 adds the auth code under "authCode", -2 gets its own
   * message, and anything else, for example -4, is a generic failure carrying -4.
   */
  private fun handleAuthResponse(resp: SendAuth.Resp) {
    Logger.getInstance().info(TAG, "handleAuthCallback：resp：${ResponseFormatter.formatAuth(resp)}")
    val shareResponse: ShareResponse =
      when (resp.errCode) {
        0 -> {
          ShareResponse().apply {
            setCode(resp.errCode)
            setMessage("授权成功")
            setData(mapOf("authCode" to resp.code))
          }
        }

        -2 -> {
          ShareResponse().apply {
            setCode(resp.errCode)
            setMessage("授权取消")
          }
        }

        else -> {
          ShareResponse().apply {
            setCode(resp.errCode)
            setMessage("授权失败")
          }
        }
      }
    for (callback in callbacks.toList()) {
      callback.onAuthResult(shareResponse)
    }
  }

  /**
   * Success (0) and the user's cancel (-2) keep their codes; any other code, for example the
   * error -1, is reported as -1 with the failure message. prepayId, returnKey and extData are attached whatever the outcome.
   */
  private fun handlePayResponse(resp: PayResp) {
    Logger.getInstance().info(TAG, "微信支付回调：resp：$resp")
    val shareResponse: ShareResponse =
      when (resp.errCode) {
        0 -> {
          ShareResponse().apply {
            setCode(resp.errCode)
            setMessage("支付成功")
          }
        }

        -2 -> {
          ShareResponse().apply {
            setCode(resp.errCode)
            setMessage("支付取消")
          }
        }

        else -> {
          ShareResponse().apply {
            setCode(-1)
            setMessage("支付失败")
          }
        }
      }
    shareResponse.setData(
      mapOf(
        "prepayId" to resp.prepayId,
        "returnKey" to resp.returnKey,
        "extData" to resp.extData
      )
    )
    for (callback in callbacks.toList()) {
      callback.onPayResult(shareResponse)
    }
  }

  /**
   * Saved share images are cleared only when errCode is 0; any other code is forwarded in the
   * failure response.
   */
  private fun handleShareResponse(context: Context, resp: SendMessageToWX.Resp) {
    Logger.getInstance().info(TAG, "微信分享回调：data：$resp")
    val shareResponse: ShareResponse =
      if (resp.errCode == 0) {
        ImageHelper.clearSharedImages(context)
        ShareResponse.success("分享成功")
      } else {
        ShareResponse.fail(resp.errCode, "分享失败")
      }
    for (callback in callbacks.toList()) {
      callback.onShareResult(shareResponse)
    }
  }

  fun addCallback(callback: ShareCallback) {
    callbacks.add(callback)
  }

  /**
   * Fails at once to all callbacks when the manager is not initialised or the app is missing.
   * Otherwise it sends a SendAuth request with scope snsapi_userinfo. The auth code itself arrives
   * later through handleResponse.
   */
  fun login(context: Context) {
    Logger.getInstance().info(TAG, "开始授权登录微信，auth")
    val appInstalled = WechatManager.isAppInstalled(context)
    if (WechatManager.api == null || !appInstalled) {
      Logger.getInstance().error(TAG, "auth error: wxApi=> ${WechatManager.api}, appInstalled=> $appInstalled")
      for (callback in WechatManager.callbacks.toList()) {
        callback.onAuthResult(ShareResponse.error(message = "授权失败"))
      }
      return
    }
    val req =
      SendAuth.Req().apply {
        scope = "snsapi_userinfo"
      }
    val sendReq = WechatManager.api!!.sendReq(req)
    Logger.getInstance().info(TAG, "sendReq() return: $sendReq")

    // A false return means the request never reached WeChat, so no later response will come; the
    // failure is reported here instead.
    if (!sendReq) {
      for (callback in WechatManager.callbacks.toList()) {
        callback.onAuthResult(ShareResponse.error(message = "授权失败"))
      }
    }
  }

  fun onRequest(req: BaseReq?) {}

  /**
   * With no api, the safe call skips handling and only a null result is logged.
   */
  fun handleIntent(eventHandler: IWXAPIEventHandler, intent: Intent?) {
    val result = api?.handleIntent(intent, eventHandler)
    Logger.getInstance().info(TAG, "handleIntent: $intent, result: $result")
  }

  fun handleResponse(context: Context, resp: BaseResp?) {
    Logger.getInstance().info(TAG, "收到微信回调 handleResponse => ${resp?.let { ResponseFormatter.format(resp) }}")
    // A null response is ignored. Mini-program launch responses and unlisted types are accepted
    // but notify no callback.
    if (resp == null) return
    when (resp) {
      is SendAuth.Resp -> {
        handleAuthResponse(resp)
      }

      is PayResp -> {
        handlePayResponse(resp)
      }

      is SendMessageToWX.Resp -> {
        handleShareResponse(context, resp)
      }

      is WXLaunchMiniProgram.Resp -> {}
    }
  }

  /**
   * A second call is ignored even when it passes a different appId, so the first appId stays in
   * force. registerApp runs now and again each time the refresh broadcast arrives. From API 33 the
   * platform overload with an explicit flag is used; below that, ContextCompat registers the
   * receiver.
   */
  fun init(context: Context, appId: String) {
    Logger.getInstance().info(TAG, "initWechat: $appId")
    if (WechatManager.api != null) {
      Logger.getInstance().error(TAG, "initWechat more than once")
      return
    }
    val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(context, appId)
    Logger.getInstance().info(TAG, "registerApp($appId): ${iwxapi.registerApp(appId)}")
    if (Build.VERSION.SDK_INT >= 33) {
      context.registerReceiver(
        RefreshReceiverApi33(appId, iwxapi),
        IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),
        Context.RECEIVER_EXPORTED
      )
    } else {
      ContextCompat.registerReceiver(
        context,
        RefreshReceiverLegacy(appId, iwxapi),
        IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),
        ContextCompat.RECEIVER_EXPORTED
      )
    }
    WechatManager.api = iwxapi
  }

  /**
   * The context is not used. The result is false whenever api is null, so this also serves as the
   * initialisation check in login, pay and share.
   */
  fun isAppInstalled(ignore: Context): Boolean {
    val installed = WechatManager.api != null && WechatManager.api!!.isWXAppInstalled
    Logger.getInstance().debug(TAG, "isAppInstalled: $installed")
    return installed
  }

  /**
   * Returns false without an api; otherwise returns sendReq's result. true only means the request
   * was handed off, and no callback reports the launch result.
   */
  fun openMiniProgram(userName: String, path: String): Boolean {
    Logger.getInstance().info(TAG, "openMini userName:$userName, path:$path")
    val wxApi = WechatManager.api
    if (wxApi == null) {
      Logger.getInstance().error(TAG, "openMini error: wxApi is null")
      return false
    }
    val req =
      WXLaunchMiniProgram.Req().apply {
        this.userName = userName
        this.path = path
        this.miniprogramType = 0
      }
    return wxApi.sendReq(req)
  }

  /**
   * The install check runs first, so an uninitialised manager reports the "not detected" error
   * rather than incomplete parameters.
   */
  fun pay(context: Context, payData: String) {
    Logger.getInstance().info(TAG, "发起微信支付：payData：$payData")
    if (!WechatManager.isAppInstalled(context)) {
      for (callback in WechatManager.callbacks.toList()) {
        callback.onPayResult(ShareResponse.error(message = "未监测到微信"))
      }
      return
    }
    // Text that is not a JSON object, such as "abc", fails to parse and is reported like a payload
    // missing "appid" or "sign", such as "{}". Other fields that are missing become empty strings
    // through optString.
    val result = runCatching { JSONObject(payData) }
    val jsonObject = result.getOrNull()
    if (WechatManager.api == null || jsonObject == null || jsonObject.has("appid").not() || jsonObject.has("sign").not()) {
      for (callback in WechatManager.callbacks.toList()) {
        callback.onPayResult(ShareResponse.error(message = "参数不完整"))
      }
      return
    }

    val req =
      PayReq().apply {
        appId = jsonObject.optString("appid") ?: ""
        prepayId = jsonObject.optString("prepayid") ?: ""
        nonceStr = jsonObject.optString("noncestr") ?: ""
        packageValue = jsonObject.optString("package") ?: ""
        partnerId = jsonObject.optString("partnerid") ?: ""
        timeStamp = jsonObject.optString("timestamp") ?: ""
        sign = jsonObject.optString("sign") ?: ""
      }
    // "!= true" treats both a null api and a false return as a failed launch; a true result leaves
    // the outcome to handlePayResponse.
    if (WechatManager.api?.sendReq(req) != true) {
      for (callback in WechatManager.callbacks.toList()) {
        callback.onPayResult(ShareResponse.error(message = "wechat 内部错误,发起支付失败"))
      }
    }
  }

  fun removeCallback(callback: ShareCallback) {
    callbacks.remove(callback)
  }

  /**
   * Work runs on Dispatchers.IO in a fresh MainScope. The call therefore returns immediately,
   * image loading happens off the caller's thread, and callbacks fire on a background thread.
   */
  fun share(context: Context, data: ShareContent, sharePlatform: SharePlatform) {
    Logger.getInstance().info(TAG, "发起微信分享")
    MainScope().launch(Dispatchers.IO) {
      if (WechatManager.api == null || !WechatManager.isAppInstalled(context)) {
        for (callback in WechatManager.callbacks.toList()) {
          callback.onShareResult(ShareResponse.error(message = "分享失败"))
        }
        return@launch
      }
      val req: SendMessageToWX.Req =
        SendMessageToWX.Req().apply {
          scene =
            when (sharePlatform) {
              SharePlatform.WechatCircle -> 1
              SharePlatform.Wechat -> 0
            }
        }

      // The type selects the message kind: 0 text, 1 image, 2 webpage, 3 mini program. Any other
      // value leaves message null, which is rejected below.
      when (data.type) {
        0 -> {
          val obj: WXTextObject =
            WXTextObject().apply {
              text = data.text ?: ""
            }
          val msg: WXMediaMessage =
            WXMediaMessage().apply {
              mediaObject = obj
              description = data.description ?: ""
            }
          req.message = msg
        }

        1 -> {
          val msg: WXMediaMessage =
            WXMediaMessage().apply {
              title = data.title ?: ""
              description = data.description ?: ""
              setThumbImage(data.loadThumbImage())
            }
          // byteCount is the decoded pixel size, not the file size. A 1000×1000 ARGB_8888 bitmap
          // is 4,000,000 bytes, above the 1,048,576 limit, so it is saved to a file and shared by
          // reference. Smaller bitmaps are embedded directly.
          val bitmap: Bitmap? = data.loadImage()
          val obj =
            if (bitmap != null && bitmap.byteCount > IMAGE_SIZE_LIMIT_BYTES) {
              WXImageObject().apply {
                val imagePath = ImageHelper.saveBitmap(context, bitmap)
                // When the support check passes, the saved path is converted to a share URI by
                // ImageHelper; otherwise the raw path is used.
                if (isSupportApiAvailable() && isSupportedOs()) {
                  setImagePath(ImageHelper.getShareUri(context, imagePath))
                } else {
                  setImagePath(imagePath)
                }
              }
            } else {
              bitmap?.let { WXImageObject(it) }
            }

          msg.mediaObject = obj
          req.message = msg
        }

        2 -> {
          val webObj: WXWebpageObject =
            WXWebpageObject().apply {
              webpageUrl = data.webpageUrl ?: ""
            }
          val msg: WXMediaMessage =
            WXMediaMessage(webObj).apply {
              description = data.description ?: ""

              title = data.title ?: ""

              val bitmap: Bitmap? = data.loadThumbImage()
              setThumbImage(bitmap)
            }
          req.message = msg
        }

        3 -> {
          val mMiniProgramObj: WXMiniProgramObject =
            WXMiniProgramObject().apply {
              webpageUrl = data.webpageUrl
              // isPreview switches between two miniprogramType values; userName and path are
              // passed through even when null.
              miniprogramType =
                if (!data.isPreview) 0 else 2
              userName = data.userName
              path = data.path
            }
          val msg: WXMediaMessage =
            WXMediaMessage(mMiniProgramObj).apply {
              description = data.description ?: ""
              title = data.title ?: ""
              description = data.description ?: ""
              setThumbImage(data.loadThumbImage())
            }

          req.transaction = buildRequestId("miniProgram")
          req.message = msg
        }

        else -> {
          req.message = null
        }
      }
      if (req.message == null) {
        for (callback in WechatManager.callbacks.toList()) {
          callback.onShareResult(ShareResponse.error(message = "不支持的消息类型"))
        }
        return@launch
      }

      // api is read again here. A false sendReq is reported at once, while success waits for
      // handleShareResponse.
      val iwxapi = WechatManager.api
      if (iwxapi == null || !iwxapi.sendReq(req)) {
        for (callback in WechatManager.callbacks.toList()) {
          callback.onShareResult(ShareResponse.error(message = "分享失败"))
        }
      }
    }
  }
  private const val TAG = "cf_wechat"
  /**
   * 1024 × 1024 bytes, compared against the bitmap's decoded byteCount.
   */
  private const val IMAGE_SIZE_LIMIT_BYTES = 1048576

  /**
   * Re-registers the same appId on the instance created in init each time the refresh broadcast is
   * received. init uses this class below API 33.
   */
  private class RefreshReceiverLegacy(
    private val appId: String,
    private val wxApi: IWXAPI
  ) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      val registered = wxApi.registerApp(appId)
      Logger.getInstance().info(TAG, "registerApp($appId) from content receiver: $registered")
    }
  }

  /**
   * Same behaviour as RefreshReceiverLegacy; init uses this class from API 33.
   */
  private class RefreshReceiverApi33(
    private val appId: String,
    private val wxApi: IWXAPI
  ) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      val registered = wxApi.registerApp(appId)
      Logger.getInstance().info(TAG, "registerApp($appId) from content receiver: $registered")
    }
  }
}
