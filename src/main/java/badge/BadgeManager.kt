/*
 * Sets the launcher badge count by broadcasting a badge update that carries the count and the
 * app's launch activity.
 */
package badge

import android.content.Context
import android.content.Intent

/** The launcher icon's badge count, through the launchers' shared badge broadcast. */
object BadgeManager {
    fun setBadge(context: Context, count: Int) {
        // With no launch intent for the package there is no component to name, so nothing is sent.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        context.sendBroadcast(Intent("android.intent.action.BADGE_COUNT_UPDATE").apply {
            putExtra("badge_count", count)
            putExtra("badge_count_package_name", launcher.packageName)
            putExtra("badge_count_class_name", launcher.className)
        })
    }
}
