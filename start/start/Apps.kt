package start

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import com.tencent.mm.opensdk.constants.Build as WxBuild

/** The host's other apps on the phone (the start's `install` and `wxresp` lines, and the tests). */
object Apps {
    const val WECHAT = "com.tencent.mm"

    /**
     * The phone has that app, as its maker ships it: WeChat signed with the certificate that the
     * OpenSDK checks, naming the OpenSDK version it supports and its pay entry.
     */
    fun install(app: Application, pkg: String) {
        val info = PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; metaData = Bundle() }
        }
        if (pkg == WECHAT) {
            val certificate = ReflectionHelpers.getStaticField<String>(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE")
            info.signatures = arrayOf(Signature(certificate))
            info.applicationInfo!!.metaData.apply {
                putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", WxBuild.SDK_INT)
                putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity")
            }
        }
        shadowOf(app.packageManager).installPackage(info)
    }

    /**
     * WeChat answers [request], which the SDK handed to it, with [response] (built by the caller:
     * the start builds no paid pay): it starts the app's entry activity with the response, as the
     * OpenSDK's handleIntent reads it.
     */
    fun weChatAnswers(app: Application, request: Intent, response: BaseResp) {
        val type = request.getIntExtra("_wxapi_command_type", 0)
        response.transaction = request.getStringExtra("_wxapi_basereq_transaction")
        val entry = "${app.packageName}.wxapi.${if (type == ConstantsAPI.COMMAND_PAY_BY_WX) "WXPayEntryActivity" else "WXEntryActivity"}"
        val intent = Intent().setClassName(app.packageName, entry).putExtras(Bundle().also(response::toBundle))
            .putExtra("_mmessage_sdkVersion", WxBuild.SDK_INT)
            .putExtra("_mmessage_appPackage", WECHAT)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, WxBuild.SDK_INT, WECHAT))
        // Android resolves the manifest's alias to the activity it names.
        val target = app.packageManager.getActivityInfo(ComponentName(app, entry), 0).let { it.targetActivity ?: it.name }
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(target) as Class<Activity>, intent).setup()
    }
}
