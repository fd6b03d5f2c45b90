/* Stand-in for the Xiaomi MiPush SDK: plain replacement written from the app's calls; supported on Xiaomi/Redmi builds, registering answers through the app's PushMessageReceiver by broadcast. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface loggerInterface) {
        logger = loggerInterface;
    }
}
