/*
 * Covers the cf_login and cf_login_sso channels. WeChat sign-in is refused until WeChat is
 * installed; after that it is answered from a SendAuth response that the test plays back. QQ
 * sign-in goes out as an activity started for a result. Its reply fills in only after both QQ's
 * result intent and the union id lookup, answered through UnionInfo, have arrived. Phone-number
 * sign-in follows the carrier token flow, and its loginCallback codes change with the network
 * type.
 */
package social

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.tencent.connect.UnionInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import start.Apps
import testing.AppRun
import unnamed.CfSsoUIConfig
import wechat.callback.ShareCallback
import wechat.model.ShareResponse
import wechat.plugin.WechatManager

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun wechatLoginAnswersWithWechatsAuthCode() {
        val run = AppRun()
        // Privacy consent for platforms 0 and 1 is given first; in these calls, platform 0 is
        // WeChat.
        assertEquals(true, run.call("cf_login", "cf_login:privacy_ok", arrayListOf(0, 1)).value)
        assertEquals(false, run.call("cf_login", "cf_login:isInstall", mapOf("platform" to 0)).value)
        val refused = run.call("cf_login", "cf_login:auth", mapOf("platform" to 0)).value as Map<*, *>
        assertEquals(false, refused["success"])

        // With WeChat installed, the sign-in goes to WeChat, whose answer carries the auth code.
        Apps.install(app, Apps.WECHAT)
        val signIn = run.call("cf_login", "cf_login:auth", mapOf("platform" to 0))
        // The started activity is the request to WeChat. Answering it with errCode 0 and a code
        // makes the pending reply carry authCode auth-1 once the looper is idled.
        Apps.weChatAnswers(app, shadowOf(app).nextStartedActivity, SendAuth.Resp().apply { errCode = 0; code = "auth-1" })
        run.idle()
        assertEquals(listOf(true, "auth-1"), (signIn.value as Map<*, *>).let { listOf(it["success"], it["authCode"]) })

        // WeChat's other answers, as its entry activity hands them on.
        val answers = mutableListOf<ShareResponse>()
        val listener = object : ShareCallback {
            override fun onAuthResult(response: ShareResponse) {
                answers.add(response)
            }
        }
        // Between addCallback and removeCallback, the listener receives each handled response. An
        // errCode of -2 comes back with the cancel message and -4 with the failure message.
        WechatManager.addCallback(listener)
        WechatManager.handleResponse(app, SendAuth.Resp().apply { errCode = -2 })
        WechatManager.handleResponse(app, SendAuth.Resp().apply { errCode = -4 })
        WechatManager.removeCallback(listener)
        assertEquals(listOf(-2 to "授权取消", -4 to "授权失败"), answers.map { it.code to it.message })
        // Platform 7 makes auth answer a plain false rather than a map.
        assertEquals(false, run.call("cf_login", "cf_login:auth", mapOf("platform" to 7)).value)
    }

    @Test
    fun qqLoginRunsThroughQqsActivityResultAndTheUnionIdLookup() {
        // QQ is installed before AppRun starts, and initQQ is given the app id before any sign-in.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val run = AppRun()
        assertEquals(true, run.call("cf_tencent", "initQQ", "qq-app-1").value)
        assertEquals(true, run.call("cf_login", "cf_login:isInstall", mapOf("platform" to 1)).value)
        fun signIn(server: () -> Unit): Map<*, *> {
            val pending = run.call("cf_login", "cf_login:auth", mapOf("platform" to 1))
            val request = shadowOf(run.activity).nextStartedActivityForResult
            // The request must go out with code 11101. receiveResult then hands QQ's session back
            // to run.activity under that same request.
            assertEquals(11101, request.requestCode)
            // QQ answers with a session, then QQ's server answers the union id lookup.
            shadowOf(run.activity).receiveResult(request.intent, Activity.RESULT_OK,
                Intent().putExtra("key_response", "{\"access_token\":\"t-1\",\"openid\":\"o-1\",\"expires_in\":\"7776000\"}"))
            // The server lambda answers the union id lookup after the session has arrived, and the
            // reply stays unset until run.idle.
            server()
            run.idle()
            return pending.value as Map<*, *>
        }
        val signedIn = signIn { UnionInfo.answer("{\"openid\":\"o-1\",\"unionid\":\"u-1\"}") }
        assertEquals(listOf(true, "t-1", "o-1"), listOf(signedIn["success"], signedIn["accessToken"], signedIn["openId"]))
        // A failed lookup answers success false with errorCode 4, not the server's 100030.
        val refused = signIn { UnionInfo.fail(100030, "token expired") }
        assertEquals(listOf(false, 4), listOf(refused["success"], refused["errorCode"]))
    }

    @Test
    fun phoneNumberSignInOnMobileDataAnswersWithTheCarriersToken() {
        val run = AppRun()
        // Both init and setUIConfig must answer true before the auth calls.
        assertEquals(true, run.call("cf_login_sso", "sso:init").value)
        assertEquals(true, run.call("cf_login_sso", "sso:setUIConfig", mapOf("useDialog" to true)).value)
        // Robolectric's phone has a ready SIM and mobile data: the sign-in page shows (600001, no reply yet).
        assertEquals(true, run.call("cf_login_sso", "sso:isInstalled").value)
        fun signIn(answer: String): Map<*, *> {
            // auth does not reply at once. It sends the page-shown code 600001 to Dart, and the
            // reply waits for PhoneNumberAuthHelper.answer and an idle.
            val reply = run.call("cf_login_sso", "sso:auth")
            assertEquals("600001", (run.sentToDart("cf_login_sso", "loginCallback").last() as Map<*, *>)["resultCode"])
            assertEquals("no reply", reply.outcome)
            PhoneNumberAuthHelper.answer(answer)
            run.idle()
            return reply.value as Map<*, *>
        }
        val token = signIn("{\"code\":\"600000\",\"msg\":\"ok\",\"token\":\"tok-1\"}")
        assertEquals(listOf(true, mapOf("token" to "tok-1")), listOf(token["success"], token["data"]))
        // The user closes the page (700000, the cancel) or picks another way (700001).
        val cancel = signIn("{\"code\":\"700000\",\"msg\":\"cancel\"}")
        // A cancel answers status 2 with success false. Choosing another way answers status 3,
        // with clickOther true in extra.
        assertEquals(listOf(2, false), listOf(cancel["status"], cancel["success"]))
        val other = signIn("{\"code\":\"700001\",\"msg\":\"switch\"}")
        assertEquals(listOf(3, true), listOf(other["status"], (other["extra"] as Map<*, *>)["clickOther"]))

        // On Wi-Fi there is no carrier network.
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        assertEquals(false, run.call("cf_login_sso", "sso:isInstalled").value)
        val reply = run.call("cf_login_sso", "sso:auth").value as Map<*, *>
        assertEquals(listOf(1, false), listOf(reply["status"], reply["success"]))
        assertEquals("600008", (run.sentToDart("cf_login_sso", "loginCallback").last() as Map<*, *>)["resultCode"])

        // parseConfig maps maskClose onto maskCloseDialog and passes isLogoHidden and slogan
        // through unchanged.
        val config = CfSsoUIConfig.parseConfig(mapOf("isLogoHidden" to true, "maskClose" to false, "slogan" to "一键登录"))
        assertEquals(listOf(true, false, "一键登录"), listOf(config.isLogoHidden, config.maskCloseDialog, config.slogan))
    }
}
