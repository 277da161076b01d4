/*
 * Puts a service into the foreground on Android O and later, with a notification text chosen by
 * battery level and locate mode.
 */
package com.calnovex.heizai.utils

import android.annotation.SuppressLint
import android.app.Service
import android.os.Build
import appcore.AppApplication
import com.calnovex.heizai.model.LocateMode
import monitor.BatteryReceiver

object ForegroundNotifier {

    @SuppressLint("ForegroundServiceType")
    fun startForeground(service: Service, notify: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val batteryLevel = BatteryReceiver.instance
                .getBatteryLevel(AppApplication.getInstance().getActivityStack())
            // A level of 20 or below picks the low-battery text, but real-time locate mode always
            // shows the guarding text.
            var content = if (batteryLevel <= 20) "电量过低，请及时充电保证定位准确哦" else "正在守护您和家人的平安，请勿关闭"
            if (AuthStore.getLocationSet() == LocateMode.RealTime.key) {
                content = "正在守护您和家人的平安，请勿关闭"
            }

            // Exceptions from building or posting the notification are discarded.
            runCatching {
                service.startForeground(
                    1,
                    NotificationHelper.buildNotification("HeiZai", content).build()
                )
            }
        }
    }
}
