/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.qos;

import org.qnwebrtc.NetworkMonitorAutoDetect;

public class PlatformEvent {
    public enum PlatformEventType {
        APIFired,
        DeviceChanged,
        AudioModeChanged,
        NetworkType,
        VideoProcessingTime,
        SDKError
    }

    /** A public API call, with its arguments as JSON when it has any. */
    public static class EventAPIFired {
        public enum API {
            AudioMixerStart,
            AudioMixerStop,
            AudioMixerPause,
            AudioMixerResume,
            AudioMixerSeekTo,
            AudioMixerSetMixingVolume,
            AudioMixerSetPlayingVolume,
            AudioMixerGetCurrentPosition,
            AudioMixerGetDuration
        }

        public final API api;
        public final String extra;

        public EventAPIFired(API api) {
            this(api, null);
        }

        public EventAPIFired(API api, String extra) {
            this.api = api;
            this.extra = extra;
        }
    }

    public static class EventNetworkType {
        public final NetworkMonitorAutoDetect.ConnectionType type;

        public EventNetworkType(NetworkMonitorAutoDetect.ConnectionType type) {
            this.type = type;
        }
    }

    public static class EventSDKError {
        public final int errorCode;
        public final String errorMessage;

        public EventSDKError(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }
}
