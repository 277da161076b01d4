/*
 * Reports whether the device is in power-saving mode. On Huawei and Xiaomi brands it reads a
 * vendor system setting, and on every other brand it asks PowerManager.
 */
package com.calnovex.heizai.utils

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import appcore.AppLogger

object PowerSaveUtil {

    fun isPowerSaveMode(context: Context): Boolean {
        try {
            // Settings.System.getInt without a default throws when the key is missing; the catch
            // turns that, or any other failure, into false.
            val result = when (Build.BRAND.lowercase()) {
                "huawei" -> Settings.System.getInt(context.contentResolver, "SmartModeStatus") == 4

                "xiaomi" -> Settings.System.getInt(context.contentResolver, "POWER_SAVE_MODE_OPEN") == 1

                else -> {
                    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                    powerManager.isPowerSaveMode
                }
            }
            return result
        } catch (e: Exception) {
            AppLogger.logInfo("PowerUtil", "获取是不是省电模式错误")
            return false
        }
    }
}
