/*
 * Activity through which the WeChat SDK returns to the app. onCreate and onNewIntent pass the
 * current intent to WechatManager.handleIntent, with this activity as the argument. onReq and
 * onResp forward the request or response to WechatManager and log any exception. They finish the
 * activity in a finally block, so it closes whether forwarding succeeds or fails.
 */
package top.brimetor.cf_wechat

import util.traceText
import wechat.plugin.WechatManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.log.Logger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private fun handleIntent(intent: Intent) {
        WechatManager.handleIntent(this, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(getIntent())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes getIntent return the new one. Without it, the launch
        // intent would be handled again.
        setIntent(intent)
        handleIntent(getIntent())
    }

    override fun onReq(req: BaseReq?) {
        try {
            WechatManager.onRequest(req)
        } catch (e: Exception) {
            // The error is logged with its stack text and not rethrown, so finish still runs.
            Logger.logger().error("cf_wechat", e.traceText())
        } finally {
            finish()
        }
    }

    override fun onResp(resp: BaseResp?) {
        try {
            WechatManager.handleResponse(applicationContext, resp)
        } catch (e: Exception) {
            Logger.logger().error("cf_wechat", e.traceText())
        } finally {
            finish()
        }
    }
}
