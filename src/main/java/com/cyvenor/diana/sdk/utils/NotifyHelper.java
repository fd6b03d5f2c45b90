/*
 * Creates notification channels and builds a notification builder for a low-priority, ongoing,
 * full-screen-capable notification. On Android O and later, a channel with the id given to
 * buildNotification has to exist before the built notification is posted, which
 * createOngoingChannels or createChannel provides. buildNotification only configures and returns
 * the builder; posting it is left to the caller.
 */
package com.cyvenor.diana.sdk.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.cyvenor.diana.R;

public final class NotifyHelper {
    /**
     * Needs API 26 for NotificationChannel; createOngoingChannels checks SDK_INT before calling
     * this.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context context, String channelId, String channelName,
        int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
            importance);

        notificationChannel.setShowBadge(false);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // The channel shows no badge or light but vibrates, shows its content on the lock screen
        // and asks to bypass Do Not Disturb.
        notificationChannel.setBypassDnd(true);

        NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
    }

    public static NotificationCompat.Builder buildNotification(Context context, int smallRes,
        int largeRes, String title, String subText, String content, RemoteViews remoteViews,
        String channelId, PendingIntent fullPendingIntent) {
        NotificationCompat.Builder builder;
        // The channel-id constructor is used only from O on; older versions have no channels and
        // take the context-only builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // Resource ids of zero or less fall back to the bundled default drawable; for example,
        // largeRes 0 decodes diana_default_app. Empty strings become null, so that field stays
        // unset instead of showing blank.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                largeRes > 0 ? largeRes : R.drawable.diana_default_app))
            .setSmallIcon(smallRes > 0 ? smallRes : R.drawable.diana_default_app)
            .setContentText(TextUtils.isEmpty(content) ? null : content)
            .setContentTitle(TextUtils.isEmpty(title) ? null : title)
            .setSubText(TextUtils.isEmpty(subText) ? null : subText)
            .setPriority(Notification.PRIORITY_LOW)
            .setVisibility(Notification.VISIBILITY_SECRET)
            .setContent(remoteViews)
            .setOngoing(true)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(false)
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setFullScreenIntent(fullPendingIntent, true)
            .setOnlyAlertOnce(true)
            .setContentIntent(fullPendingIntent);
        return builder;
    }

    public static void createOngoingChannels(Context context) {
        // Does nothing below O, where channels do not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotifyHelper.createChannel(context, "diana_ongoing", "diana",
                NotificationManager.IMPORTANCE_LOW);
            NotifyHelper.createChannel(context, "diana_ongoing", "diana",
                NotificationManager.IMPORTANCE_DEFAULT);
        }
    }
}
