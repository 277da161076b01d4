package pay

import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import top.brimetor.cf_wechat.WXEntryActivity
import testing.AppRun
import wechat.callback.ShareCallback
import wechat.model.ShareResponse
import wechat.plugin.WechatManager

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
    fun wechatsPayAnswersReachTheListenersThroughTheEntryActivity() {
        AppRun()
        val seen = mutableListOf<Pair<Int, String?>>()
        val listener = object : ShareCallback {
            override fun onPayResult(response: ShareResponse) {
                seen.add(response.code to response.message)
                WechatManager.removeCallback(this)
            }
        }
        for (code in listOf(0, -2, -1)) {
            WechatManager.addCallback(listener)
            val entry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
            entry.onResp(PayResp().apply { errCode = code })
            assertEquals(true, entry.isFinishing)
        }
        assertEquals(listOf(0 to "支付成功", -2 to "支付取消", -1 to "支付失败"), seen)
    }
}
