/* Stand-in for the Xiaomi MiPush SDK: plain replacement written from the app's calls; supported on Xiaomi/Redmi builds, registering answers through the app's PushMessageReceiver by broadcast. */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
