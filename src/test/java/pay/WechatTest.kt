/*
 * Drives the cf_wechat and cf_wechat_pay channels through AppRun, first with no WeChat present and
 * then with it installed. Once it is installed, a pay call starts an activity whose intent carries
 * the prepay id. The call's reply only fills in after the test plays WeChat's answer back and
 * idles the looper.
 */
package pay

import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Apps
import testing.AppRun

@RunWith(RobolectricTestRunner::class)
class WechatTest {
    @Test
    fun payAndMiniProgramWithoutWechatInstalled() {
        val run = AppRun()
        assertEquals(false, run.call("cf_wechat", "openMiniProgram", mapOf("userName" to "gh_1", "path" to "/p")).value)
        assertEquals(false, run.call("cf_wechat_pay", "pay:isInstalled").value)
        val paid = run.call("cf_wechat_pay", "pay:pay", mapOf("data" to "{\"appid\":\"wx-app\",\"prepayid\":\"p1\",\"sign\":\"s\"}")).value as Map<*, *>
        assertEquals(listOf(false, -1, "未监测到微信"), listOf(paid["success"], paid["code"], paid["message"]))
    }

    @Test
    fun wechatPaysAndTheAppAnswersWithWechatsResult() {
        val run = AppRun()
        val app = RuntimeEnvironment.getApplication()
        Apps.install(app, Apps.WECHAT)
        assertEquals(true, run.call("cf_wechat_pay", "pay:isInstalled").value)
        // pay sends one order and checks that the started activity carries its prepay id. It then
        // answers with the given errCode and reads the reply only after run.idle, because the
        // reply stays empty until the answer is let through.
        fun pay(prepayId: String, errCode: Int): Map<*, *> {
            val order = "{\"appid\":\"wx-app\",\"partnerid\":\"1900000109\",\"prepayid\":\"$prepayId\",\"noncestr\":\"n\"," +
                "\"timestamp\":\"1700000000\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}"
            val reply = run.call("cf_wechat_pay", "pay:pay", mapOf("data" to order))
            val request = shadowOf(app).nextStartedActivity
            assertEquals(prepayId, request.getStringExtra("_wxapi_payreq_prepayid"))
            // The test alone builds WeChat's answer, a paid one too.
            Apps.weChatAnswers(app, request, PayResp().also { it.errCode = errCode; it.prepayId = prepayId })
            run.idle()
            return reply.value as Map<*, *>
        }
        // errCode 0 maps to success with code 0, while -2 keeps its code and comes with the cancel
        // message.
        assertEquals(listOf(true, 0), pay("p1", 0).let { listOf(it["success"], it["code"]) })
        assertEquals(listOf(false, -2, "支付取消"), pay("p2", -2).let { listOf(it["success"], it["code"], it["message"]) })
    }
}
