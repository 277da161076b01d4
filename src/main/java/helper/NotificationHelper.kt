/*
 * Builds the ongoing notification for the tracking service, reading the icon, title and text from
 * the NotifyData that LocationMonitor received at launch.
 */
package helper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi
import brimetor.top.cf_contin_loca.LocationMonitor

/** The tracking service's foreground notification, from what the app gave at launch. */
object NotificationHelper {
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannelBuilder(channelId: String, channelName: String, description: String): Notification.Builder {
        val monitor = LocationMonitor.instance
        // LocationMonitor must already hold its context, that is, onAppLaunch must have run;
        // otherwise the !! throws.
        val context = monitor.context!!
        // Low importance, so the notification appears without sound; creating a channel that
        // already exists only updates its name and description.
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
        channel.description = description
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        val data = monitor.notifyData
        return Notification.Builder(context, channelId)
            .setSmallIcon(data.notifyDrawable)
            .setContentTitle(data.appName)
            .setContentText(data.notifyContent)
            .setOngoing(true)
    }
}
