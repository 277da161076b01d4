package social

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        assertEquals(true, run.call("cf_login", "cf_login:privacy_ok", arrayListOf(0, 1)).value)
        assertEquals(false, run.call("cf_login", "cf_login:isInstall", mapOf("platform" to 0)).value)
        val refused = run.call("cf_login", "cf_login:auth", mapOf("platform" to 0)).value as Map<*, *>
        assertEquals(false, refused["success"])

        // With WeChat installed, the sign-in goes to WeChat, whose answer carries the auth code.
        Apps.install(app, Apps.WECHAT)
        val signIn = run.call("cf_login", "cf_login:auth", mapOf("platform" to 0))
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
        WechatManager.addCallback(listener)
        WechatManager.handleResponse(app, SendAuth.Resp().apply { errCode = -2 })
        WechatManager.handleResponse(app, SendAuth.Resp().apply { errCode = -4 })
        WechatManager.removeCallback(listener)
        assertEquals(listOf(-2 to "授权取消", -4 to "授权失败"), answers.map { it.code to it.message })
        assertEquals(false, run.call("cf_login", "cf_login:auth", mapOf("platform" to 7)).value)
    }

    @Test
    fun qqLoginRunsThroughQqsActivityResult() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val run = AppRun()
        assertEquals(true, run.call("cf_tencent", "initQQ", "qq-app-1").value)
        assertEquals(true, run.call("cf_login", "cf_login:isInstall", mapOf("platform" to 1)).value)
        val pending = run.call("cf_login", "cf_login:auth", mapOf("platform" to 1))
        val request = shadowOf(run.activity).nextStartedActivityForResult
        assertEquals(11101, request.requestCode)
        // QQ answers with a session; the union id lookup cannot reach QQ's server, so the sign-in fails.
        shadowOf(run.activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra("key_response", "{\"access_token\":\"t\",\"openid\":\"o\"}"))
        assertEquals(mapOf("success" to false, "errorCode" to 4), (pending.value as Map<*, *>).filterKeys { it in setOf("success", "errorCode") })
    }

    @Test
    fun phoneNumberSignInNeedsACarrierNetwork() {
        val run = AppRun()
        assertEquals(true, run.call("cf_login_sso", "sso:init").value)
        assertEquals(false, run.call("cf_login_sso", "sso:isInstalled").value)
        val reply = run.call("cf_login_sso", "sso:auth").value as Map<*, *>
        assertEquals(listOf(1, false), listOf(reply["status"], reply["success"]))
        assertEquals("600008", (run.sentToDart("cf_login_sso", "loginCallback").single() as Map<*, *>)["resultCode"])

        val config = CfSsoUIConfig.parseConfig(mapOf("isLogoHidden" to true, "maskClose" to false, "slogan" to "一键登录"))
        assertEquals(listOf(true, false, "一键登录"), listOf(config.isLogoHidden, config.maskCloseDialog, config.slogan))
    }
}
