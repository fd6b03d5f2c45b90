/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.qos;

public class PlatformEvent {
    public enum PlatformEventType {
        APIFired,
        DeviceChanged,
        AudioModeChanged,
        NetworkTypeChanged,
        VideoProcessingTime,
        SDKError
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
