/*
 * Holds host-app settings for the SDK: channel, host name and version, debug flag, notification
 * small icon resource and an optional Bundle of extras. It is immutable except for the public
 * bundle field, and is only created through Builder.build, which copies the builder's current
 * values into a new instance.
 */
package com.cyvenor.diana.sdk.main;

import android.os.Bundle;

import androidx.annotation.Keep;

@Keep
public class DianaConfig {

    private String channel;
    private String hostVersion;
    private String hostName;
    private boolean isDebug;
    private int notifySmallIcon;//通知栏的小icon
    public Bundle bundle;

    public String getChannel() {
        return channel;
    }

    public String getHostVersion() {
        return hostVersion;
    }

    public String getHostName() {
        return hostName;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public int getNotifySmallIcon() {
        return notifySmallIcon;
    }

    private DianaConfig() {
    }

    @Keep
    public static class Builder {

        private String channel;
        private String hostVersion;
        private String hostName;
        /**
         * Unset fields keep Java defaults: isDebug false, notifySmallIcon 0, strings and bundle
         * null.
         */
        private boolean isDebug = false;
        private int notifySmallIcon;
        private Bundle bundle;


        /**
         * Each call returns a new config, so one builder can produce several configs that differ
         * only in later setter calls.
         */
        public DianaConfig build() {
            DianaConfig config = new DianaConfig();
            config.channel = channel;
            config.hostVersion = hostVersion;
            config.hostName = hostName;
            config.isDebug = isDebug;
            config.notifySmallIcon = notifySmallIcon;
            // Shares the builder's Bundle reference rather than copying it, so later changes to
            // that Bundle show through the config.
            config.bundle = bundle;
            return config;
        }


        public Builder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public Builder setHostName(String hostName) {
            this.hostName = hostName;
            return this;
        }

        public Builder setHostVersion(String hostVersion) {
            this.hostVersion = hostVersion;
            return this;
        }

        public Builder setNotifySmallIcon(int notifySmallIcon) {
            this.notifySmallIcon = notifySmallIcon;
            return this;
        }
    }
}
