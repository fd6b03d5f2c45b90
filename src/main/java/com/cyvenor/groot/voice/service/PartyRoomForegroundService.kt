/*
 * Keeps a party room alive as a foreground service with an ongoing notification. start launches it
 * only while PartyRoomManager reports a running room. onCreate registers the notification channel,
 * then each onStartCommand builds the notification and promotes the service to the foreground,
 * stopping itself if that throws.
 */
package com.cyvenor.groot.voice.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder

import android.app.NotificationChannel
import com.velrolix.core.manager.time.TimeManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.R
import com.cyvenor.groot.voice.global.PartyRoomManager

/**
 * 功能说明: 组局模式的前台服务
 */
class PartyRoomForegroundService: Service() {

    companion object {
        fun startService(ctx: Context) {
            // A null result means no room is running, so no service is started and no notification
            // appears.
            if (PartyRoomManager.isRoomPartyRunning() == null) return
            val intent = Intent(ctx, PartyRoomForegroundService::class.java)
            // On API 26+ a service started this way must call startForeground soon afterwards,
            // which onStartCommand does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ctx.startForegroundService(intent)
            } else {
                ctx.startService(intent)
            }
        }

        fun stopService(ctx: Context) {
            ctx.stopService(Intent(ctx, PartyRoomForegroundService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    fun createNotificationChannel() {
        // 构建一个渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel's visible name is the app label, and its id must match the one set in
            // buildNotification.
            val builder = StringBuilder()
            builder.append(
                BaseApp.app.applicationContext.packageManager.getApplicationLabel(
                    BaseApp.app.applicationContext.applicationInfo
                )
            )
            TimeManager.ensureInit()
            val channel = NotificationChannel(
                "party_channel_id",
                builder.toString(),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // If the system service is not a NotificationManager, the channel is not created and
            // no error is raised.
            val nm = BaseApp.app.getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
            nm?.createNotificationChannel(channel)
        }
    }

    /**
     * 构建前台通知
     */
    fun buildNotification(): Notification {
        val appName = BaseApp.app.applicationContext.packageManager
            .getApplicationLabel(BaseApp.app.applicationContext.applicationInfo).toString()
        // 构建前台服务通知
        val appInfo = BaseApp.app.applicationContext.applicationInfo
        var resid = appInfo.icon
        try {
            val bitmap = BitmapFactory.decodeResource(BaseApp.app.resources, resid)
            // decodeResource returns null when the icon can't be decoded as a bitmap, so such
            // icons, like a decode that throws, fall back to the bundled launcher mipmap.
            if (bitmap == null || bitmap.byteCount == 0) {
                resid = R.mipmap.ic_launcher
            }
        } catch (e: Exception) {
            resid = R.mipmap.ic_launcher
        }
        val roomMsg = PartyRoomManager.isRoomPartyRunning()
        val builder: Notification.Builder = Notification.Builder(this)
            .setContentText(roomMsg?.roomName ?: appName)
            .setOngoing(true)
            .setPriority(Notification.PRIORITY_HIGH)
            .setSmallIcon(resid)
            .setTicker(appName)
            .setWhen(System.currentTimeMillis())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("party_channel_id")
        }
        // Without a launch intent the notification simply has no tap action.
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            // FLAG_UPDATE_CURRENT keeps the pending intent usable for every tap, and FLAG_IMMUTABLE
            // is required for PendingIntents on Android 12 and above.
            builder.setContentIntent(
                PendingIntent.getActivity(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        return builder.build()
    }

    override fun onCreate() {
        super.onCreate()
        // Registering the channel here ensures it exists before onStartCommand posts a
        // notification that refers to it.
        createNotificationChannel()
    }

    /**
     * 以前台通知启动服务，失败时停止服务
     */
    fun startForegroundNotification() {
        try {
            val notification = buildNotification()
            // The typed overload declares media playback, camera and microphone use; both branches
            // pass the same notification id, so repeated calls update a single notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 及以上版本
                startForeground(
                    1234567811,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK or
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                )
            } else {
                startForeground(1234567811, notification)
            }
        } catch (e: Exception) {
            // Any failure, such as a rejected foreground start, stops the service instead of
            // leaving it running in the background.
            stopSelf()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start command, so each call to start rebuilds the notification with the
        // current room name.
        startForegroundNotification()
        return super.onStartCommand(intent, flags, startId)
    }
}
