package notification

import android.content.Context
import android.os.Build
import com.calnovex.heizai.utils.NotificationHelper

/** Push set-up: the app's notification channel, where channels exist. */
object NotificationInitializer {
    fun initialize(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannel("heizai_app_channel", "Heizai应用通知", false, false)
        }
    }
}
