package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Rect
import android.provider.Settings

object DeviceUtils {
    /** The display's size in pixels. */
    fun getScreenSize(context: Context): Rect {
        val metrics = context.resources.displayMetrics
        return Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
    }

    /** ANDROID_ID, or [default] when the system has none. */
    @SuppressLint("HardwareIds")
    fun getAid(context: Context, default: String): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: default

    /** Appended to the install channel; this app ships one variant per channel, so there is none. */
    fun getChannelSuffix(context: Context, channel: String): String = ""

    fun getPackageInfo(context: Context): PackageInfo =
        context.packageManager.getPackageInfo(context.packageName, 0)
}
