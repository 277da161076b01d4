package install

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/** Whether Alipay is installed: its package, or an app that opens `alipays://` links. */
object AlipayInstallChecker {
    fun isInstalled(context: Context): Boolean {
        val installed = runCatching { context.packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0) }.isSuccess
        return installed || Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
            .resolveActivity(context.packageManager) != null
    }
}
