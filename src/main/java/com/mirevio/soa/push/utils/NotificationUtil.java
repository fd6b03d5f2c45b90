/*
 * Reports whether the user allows this app to post notifications, delegating to the AndroidX
 * NotificationManagerCompat wrapper built from the given context.
 */
package com.mirevio.soa.push.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * @packageName com.mirevio.soa.push.utils
 **/
public class NotificationUtil {

    /**
     * 判断用户是否允许接收通知
     * @return 用户是否同意接收通知
     */
    public static boolean areNotificationsEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

}
