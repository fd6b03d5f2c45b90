/*
 * Base for all tracks, holding a native handle plus cached copies of the ids, tag, kind and mute
 * state read from native code. While the handle is non-zero, every getter reads the value again
 * from native code and stores it in the cache. Once destroy() sets the handle to zero, the getters
 * return the last cached values, and subclasses check isNativeAlive() before any native call. All
 * reads and writes of the handle happen under this object's lock, so a getter never uses a handle
 * that destroy() is clearing at the same moment.
 */
package com.qiniu.droid.rtc.track;

import standin.qnrtc.NativeRtc;

import com.qiniu.droid.rtc.QNTrack;
import com.qiniu.droid.rtc.utils.RtcLogger;

import org.qnwebrtc.CalledByNative;

public class TrackImpl implements QNTrack {
    private volatile long nativeHandle;
    private String userId;
    private String trackId;
    private String tag;
    private boolean video;
    private boolean muted;

    /**
     * Snapshots every cached field right away, so the getters still have values after destroy().
     */
    public TrackImpl(long handle) {
        this.nativeHandle = handle;
        this.trackId = nativeGetTrackID(nativeHandle);
        this.userId = nativeGetUserID(nativeHandle);
        this.tag = nativeGetTag(nativeHandle);
        // Reads handle directly; it is the same value as nativeHandle at this point.
        this.video = nativeIsVideo(handle);
        this.muted = nativeIsMuted(handle);
    }

    public final boolean isNativeAlive() {
        boolean alive;
        synchronized (this) {
            alive = nativeHandle != 0;
        }
        return alive;
    }

    public final void logMissingNativeTrack() {
        RtcLogger.warn("No native track for " + this + " !");
    }

    public final synchronized String getLocalID() {
        // Unlike the other getters, this one caches nothing, and returns an empty string once the
        // track is destroyed.
        return nativeHandle != 0 ? nativeGetLocalID(nativeHandle) : "";
    }

    public synchronized void destroy() {
        nativeHandle = 0;
    }

    @CalledByNative
    public synchronized long getNativeTrack() {
        return nativeHandle;
    }

    @Override
    public synchronized String getTag() {
        if (nativeHandle != 0) {
            tag = nativeGetTag(nativeHandle);
        }
        return tag;
    }

    @Override
    public synchronized String getTrackID() {
        if (nativeHandle != 0) {
            trackId = nativeGetTrackID(nativeHandle);
        }
        return trackId;
    }

    @Override
    public synchronized String getUserID() {
        if (nativeHandle != 0) {
            userId = nativeGetUserID(nativeHandle);
        }
        return userId;
    }

    @Override
    public boolean isAudio() {
        boolean isVideo;
        synchronized (this) {
            if (nativeHandle != 0) {
                video = nativeIsVideo(nativeHandle);
            }
            isVideo = video;
        }
        return !isVideo;
    }

    @Override
    public synchronized boolean isMuted() {
        if (nativeHandle != 0) {
            muted = nativeIsMuted(nativeHandle);
        }
        return muted;
    }

    @Override
    public synchronized boolean isVideo() {
        if (nativeHandle != 0) {
            video = nativeIsVideo(nativeHandle);
        }
        return video;
    }

    private static String nativeGetLocalID(long nativeTrack) {
        return NativeRtc.trackId(nativeTrack);
    }

    private static String nativeGetTrackID(long nativeTrack) {
        return NativeRtc.trackId(nativeTrack);
    }

    private static String nativeGetUserID(long nativeTrack) {
        return NativeRtc.userId(nativeTrack);
    }

    private static String nativeGetTag(long nativeTrack) {
        return NativeRtc.tag(nativeTrack);
    }

    private static boolean nativeIsVideo(long nativeTrack) {
        return NativeRtc.isVideo(nativeTrack);
    }

    private static boolean nativeIsMuted(long nativeTrack) {
        return NativeRtc.isMuted(nativeTrack);
    }
}
