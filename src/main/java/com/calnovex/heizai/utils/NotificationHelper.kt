/*
 * Builds notifications that open the app's main activity with caller-supplied extras when tapped.
 * On Android O and above it first makes sure a notification channel exists. buildNotification
 * calls createChannel, which either reuses a registered channel with the same id or registers a
 * new high-importance one. Both go through the one lazily created NotificationManagerCompat. The
 * builder is returned without being posted, so callers choose when and under which id to show it.
 */
package com.calnovex.heizai.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import appcore.AppApplication
import com.calnovex.heizai.MainActivity
import com.calnovex.heizai.R
import kotlin.random.Random

object NotificationHelper {
    /**
     * Created on first use from the application instance, so that instance must exist before any
     * method here runs.
     */
    @get:JvmName("lazyNotificationManager")
    private val notificationManager by lazy { NotificationManagerCompat.from(AppApplication.getInstance()) }


    fun buildNotification(
        title: String?,
        body: String?,
        ongoing: Boolean = true,
        extraMap: Map<String, String> = mutableMapOf<String, String>(),
        channelId: String = "heizai_app_channel",
        channelName: String = "Heizai应用通知",
        useSound: Boolean = false
    ): Notification.Builder {
        val intent = Intent(AppApplication.getInstance(), MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The explicit component is built from the package name plus ".MainActivity" and replaces
        // the component set by the constructor.
        intent.setComponent(  ComponentName(AppApplication.getInstance().packageName,AppApplication.getInstance().packageName+".MainActivity"))
        // Every map entry becomes a string extra; the default empty map adds none.
        for (key in extraMap.keys) {
            intent.putExtra(key,extraMap[key])
        }
        // 根据不同版本使用不同API构造Notification
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created with isSilent false, so lights and vibration are on, and
            // sound follows useSound.
            val notificationChannel = createChannel(channelId,channelName,false,useSound)
            // Each PendingIntent gets a random request code, so notifications with different
            // extras are unlikely to match and reuse one another's pending intent.
            builder = Notification.Builder(AppApplication.getInstance(), notificationChannel.id)
                .setContentTitle(title)  //标题
                .setContentText(body)    //文本
                .setSmallIcon(R.mipmap.notification_icon)  //图标
                .setAutoCancel(true)    //自动消失
                .setOngoing(ongoing)
                .setChannelId(notificationChannel.id)
                .setContentIntent(
                    PendingIntent.getActivity(
                        AppApplication.getInstance(),
                        Random.Default.nextInt(),
                        intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
        } else {
            // Below O there is no channel, so channelId, channelName and useSound have no effect
            // in this branch.
            builder = Notification.Builder(AppApplication.getInstance())
                .setContentTitle(title)  //标题
                .setContentText(body)    //文本
                .setSmallIcon(R.mipmap.notification_icon)  //图标
                .setAutoCancel(true)     //自动消失
                .setContentIntent(
                    PendingIntent.getActivity(
                        AppApplication.getInstance(),
                        Random.Default.nextInt(),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
        }
        return builder
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel(id: String, name: String, isSilent: Boolean, useSound: Boolean): NotificationChannel {
        // An existing channel is returned unchanged, so a later call with a different name,
        // silence or sound setting does not alter it.
        val oldChannel = getNotificationManager().getNotificationChannel(id)
        if (oldChannel != null) {
            return oldChannel
        }
        val channel = NotificationChannel(
            id,
            name,
            NotificationManager.IMPORTANCE_HIGH
        )
        // 配置通知渠道的属性
        channel.enableLights(!isSilent)
        // 设置通知出现时的闪灯（如果 android 设备支持的话）
        channel.enableVibration(!isSilent) // 设置是否应在绘制通知气泡时振动
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE // 在锁屏界面显示此通知
        if (useSound) {
            // The sound must be a raw resource named tone in this package, because the URI points
            // at it by name.
            val soundUri = Uri.parse("android.resource://" + AppApplication.getInstance().packageName + "/raw/" + "tone")
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION) // 通知
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            channel.setSound(soundUri, audioAttributes)
        }
        // 创建通知渠道
        getNotificationManager().createNotificationChannel(channel)
        return channel
    }

    fun getNotificationManager():NotificationManagerCompat{
        return notificationManager
    }
}
