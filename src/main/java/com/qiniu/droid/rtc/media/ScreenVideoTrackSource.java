/*
 * Supplies a screen capturer to the base track source. The capturer is created once, and only when
 * screen capture is supported; otherwise this returns null. Disposing releases the capturer and
 * clears the field, so a later request builds a new one.
 */
package com.qiniu.droid.rtc.media;

import com.qiniu.droid.rtc.FeatureFlags;
import com.qiniu.droid.rtc.capture.screen.ScreenCapturerFactory;

import org.qnwebrtc.VideoCapturer;

public final class ScreenVideoTrackSource extends RTCVideoTrackSource {
    private VideoCapturer screenCapturer;

    @Override
    public final VideoCapturer createVideoCapturer() {
        if (this.screenCapturer != null) {
            return this.screenCapturer;
        }
        if (FeatureFlags.isScreenCaptureSupported()) {
            this.screenCapturer = ScreenCapturerFactory.createCapturer();
        }
        return this.screenCapturer;
    }

    @Override
    public final void dispose() {
        super.dispose();
        if (this.screenCapturer != null) {
            this.screenCapturer.dispose();
            this.screenCapturer = null;
        }
    }
}
