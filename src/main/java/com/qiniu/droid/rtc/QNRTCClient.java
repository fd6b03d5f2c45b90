/*
 * Wraps a native RTC client handle and exposes room, track, stats, relay, messaging and
 * live-streaming operations to Java callers. Almost every public method first checks that the
 * handle is still nonzero and then forwards its arguments, with the handle, to a static native
 * method. After destroy() zeroes the handle, those methods do nothing, and the getters return
 * empty collections, null or DISCONNECTED instead of reaching native code. Live-streaming events
 * from native code go through a wrapper that reposts each one to the main looper, and the
 * Java-side argument checks report their failures through that same wrapper. A live-streaming
 * listener must be set before a bad start, stop or track update for that error to reach the
 * caller.
 */
package com.qiniu.droid.rtc;

import standin.qnrtc.NativeRtc;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.droid.rtc.core.RemoteAudioMixer;
import com.qiniu.droid.rtc.utils.RtcLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QNRTCClient {
    /**
     * Tag prepended to the handle value that the constructor logs.
     */
    private static final String TAG = "QNRTCClient";

    /**
     * Opaque native client handle passed to every native call; zero means the client is invalid or
     * already destroyed, which checkNativeHandle tests.
     */
    private long nativeClient;
    /**
     * Registration index returned by nativeSetLiveStreamingListener, kept so destroy() can
     * unregister it; zero means nothing is registered.
     */
    private long nativeLiveStreamingListener;
    /**
     * Registration index returned by nativeSetNetworkQualityListener; zero means nothing is
     * registered, and setNetworkQualityListener and destroy() clear it after unregistering.
     */
    private long nativeNetworkQualityListener;

    /**
     * Created on the first setLiveStreamingListener call and registered with native code only
     * once; it also carries the Java-side validation errors, so it stays null until a listener is
     * set and those errors are then only logged.
     */
    private QNLiveStreamingListenerWrapper mLiveStreamingListener;

    /**
     * The natives are static and take the handle as an argument, so each wrapper method must pass
     * the current nativeClient value and must not call them after it has been zeroed.
     */
    private static void nativeJoin(long nativeClient, String roomToken, String roomExtra) {
        NativeRtc.join(nativeClient, roomToken, roomExtra);
    }

    private static void nativeLeave(long nativeClient) {
        NativeRtc.leave(nativeClient);
    }

    private static void nativePublish(long nativeClient, List<QNLocalTrack> tracks,
                                             QNPublishResultCallback callback) {
        NativeRtc.publish(nativeClient, tracks, callback);
    }

    private static void nativeSubscribe(long nativeClient, List<QNRemoteTrack> tracks) {
        NativeRtc.subscribe(nativeClient, tracks);
    }

    private static void nativeUnPublish(long nativeClient, List<QNLocalTrack> tracks) {
        NativeRtc.unpublish(nativeClient, tracks);
    }

    private static void nativeUnSubscribe(long nativeClient, List<QNRemoteTrack> tracks) {
        NativeRtc.unsubscribe(nativeClient, tracks);
    }

    private static QNConnectionState nativeGetConnectionState(long nativeClient) {
        return (QNConnectionState) NativeRtc.connectionState(nativeClient);
    }

    private static void nativeSetAutoSubscribe(long nativeClient, boolean autoSubscribe) {
        NativeRtc.setAutoSubscribe(nativeClient, autoSubscribe);
    }

    /**
     * Returns a raw Map that the public getters hand back unchecked as typed maps; Java does not
     * verify the key and value types at runtime.
     */
    private static Map nativeGetUserNetworkQuality(long nativeClient) {
        return new HashMap<>(); // the stand-in library measures no network
    }

    private static void nativeEnableAudioVolumeIndication(long nativeClient, int interval) {
        // levels are silence in the stand-in library, so there is nothing to indicate
    }

    private static List<QNRemoteUser> nativeGetRemoteUsers(long nativeClient) {
        return (List) NativeRtc.remoteUsers(nativeClient);
    }

    private static QNRemoteUser nativeGetRemoteUser(long nativeClient, String userID) {
        return (QNRemoteUser) NativeRtc.remoteUser(nativeClient, userID);
    }

    private static List<QNTrack> nativeGetPublishedTracks(long nativeClient) {
        return (List) NativeRtc.publishedTracks(nativeClient);
    }

    private static Map nativeGetRemoteAudioTrackStats(long nativeClient) {
        return new HashMap<>(); // the stand-in library keeps no track stats
    }

    private static Map nativeGetLocalAudioTrackStats(long nativeClient) {
        return new HashMap<>(); // the stand-in library keeps no track stats
    }

    private static Map nativeGetRemoteVideoTrackStats(long nativeClient) {
        return new HashMap<>(); // the stand-in library keeps no track stats
    }

    private static Map nativeGetLocalVideoTrackStats(long nativeClient) {
        return new HashMap<>(); // the stand-in library keeps no track stats
    }

    private static void nativeSetClientRole(long nativeClient, QNClientRole role, QNClientRoleResultCallback callback) {
        NativeRtc.setClientRole(nativeClient, role, callback);
    }

    private static void nativeStartMediaRelay(long nativeClient, QNMediaRelayConfiguration configuration, QNMediaRelayResultCallback callback) {
        NativeRtc.mediaRelay(nativeClient, configuration.getDestRoomInfos(), false, callback);
    }

    private static void nativeStopMediaRelay(long nativeClient, QNMediaRelayResultCallback callback) {
        NativeRtc.mediaRelay(nativeClient, new HashMap<>(), true, callback);
    }

    private static void nativeUpdateMediaRelay(long nativeClient, QNMediaRelayConfiguration configuration, QNMediaRelayResultCallback callback) {
        NativeRtc.mediaRelay(nativeClient, configuration.getDestRoomInfos(), false, callback);
    }

    /**
     * Returns an index that identifies this registration and must be passed back to
     * nativeUnSetLiveStreamingListener.
     */
    private static long nativeSetLiveStreamingListener(long nativeClient, QNLiveStreamingListener listener) {
        return NativeRtc.setLiveStreamingListener(nativeClient, listener);
    }

    private static void nativeUnSetLiveStreamingListener(long nativeClient, long index) {
        NativeRtc.unsetLiveStreamingListener(nativeClient);
    }

    private static long nativeSetNetworkQualityListener(long nativeClient, QNNetworkQualityListener listener) {
        return NativeRtc.createMixer();
    }

    private static void nativeUnSetNetworkQualityListener(long nativeClient, long index) {
        // the stand-in reports no network quality, so there is nothing to unregister
    }

    private static void nativeSetTranscodingTracks(long nativeClient, String streamID, List<QNTranscodingLiveStreamingTrack> transcodingTracks) {
        NativeRtc.liveStreaming(nativeClient, streamID, "onTranscodingTracksUpdated");
    }

    private static void nativeRemoveTranscodingTracks(long nativeClient, String streamID, List<QNTranscodingLiveStreamingTrack> transcodingTracks) {
        NativeRtc.liveStreaming(nativeClient, streamID, "onTranscodingTracksUpdated");
    }

    private static void nativeSendMessage(long nativeClient, List<String> userIDList, String messageID, String content) {
        NativeRtc.sendMessage(nativeClient, userIDList, messageID, content);
    }

    private static void nativeStartTranscodingStreaming(long nativeClient, QNTranscodingLiveStreamingConfig config) {
        NativeRtc.liveStreaming(nativeClient, config.getStreamID(), "onStarted");
    }

    private static void nativeStartDirectStreaming(long nativeClient, QNDirectLiveStreamingConfig config) {
        NativeRtc.liveStreaming(nativeClient, config.getStreamID(), "onStarted");
    }

    private static void nativeStopTranscodingStreaming(long nativeClient, QNTranscodingLiveStreamingConfig config) {
        NativeRtc.liveStreaming(nativeClient, config.getStreamID(), "onStopped");
    }

    private static void nativeStopDirectStreaming(long nativeClient, QNDirectLiveStreamingConfig config) {
        NativeRtc.liveStreaming(nativeClient, config.getStreamID(), "onStopped");
    }

    private static void nativeDestroy(long nativeClient) {
        NativeRtc.destroy(nativeClient);
    }

    /**
     * A zero handle throws, so every instance starts with a nonzero handle, and only destroy()
     * sets it back to zero.
     */
    public QNRTCClient(long handle) {
        if (handle == 0) {
            throw new RuntimeException("Failed to create nativeClient!");
        }
        nativeClient = handle;
        RtcLogger.info(TAG + " " + handle);
    }

    /**
     * Guard shared by the entry points: it logs a warning naming this instance and returns false
     * once the handle is zero, for example after destroy().
     */
    private boolean checkNativeHandle() {
        if (nativeClient == 0) {
            RtcLogger.warning("Invalid native handle " + this + "; check !!!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Receives live-streaming callbacks on whichever thread native code uses and posts each one as
     * a Runnable to the given Handler. The user listener is read when the Runnable runs, not when
     * the event arrives, so swapping or clearing it also affects events that are already queued.
     */
    public static class QNLiveStreamingListenerWrapper implements QNLiveStreamingListener {

        private final Handler mMainHandler;
        /**
         * Replaced by setListener; while it is null, posted events are dropped.
         */
        private QNLiveStreamingListener mUserListener;

        public QNLiveStreamingListenerWrapper(Handler handler) {
            mMainHandler = handler;
        }

        @Override
        public void onStarted(String streamID) {
            mMainHandler.post(() -> {
                // Copied into a local so that the null check and the call use the same reference
                // even if setListener runs in between.
                QNLiveStreamingListener userListener = mUserListener;
                if (userListener != null) {
                    userListener.onStarted(streamID);
                }
            });
        }

        @Override
        public void onTranscodingTracksUpdated(String streamID) {
            mMainHandler.post(() -> {
                QNLiveStreamingListener userListener = mUserListener;
                if (userListener != null) {
                    userListener.onTranscodingTracksUpdated(streamID);
                }
            });
        }

        @Override
        public void onStopped(String streamID) {
            mMainHandler.post(() -> {
                QNLiveStreamingListener userListener = mUserListener;
                if (userListener != null) {
                    userListener.onStopped(streamID);
                }
            });
        }

        @Override
        public void onError(String streamID, QNLiveStreamingErrorInfo errorInfo) {
            mMainHandler.post(() -> {
                QNLiveStreamingListener userListener = mUserListener;
                if (userListener != null) {
                    userListener.onError(streamID, errorInfo);
                }
            });
        }

        /**
         * Passing null silences events without unregistering the wrapper from native code.
         */
        public void setListener(QNLiveStreamingListener listener) {
            mUserListener = listener;
        }
    }

    // Apis

    /**
     * Join a room
     *
     * @param roomToken The room token
     */
    public void join(String roomToken) {
        // Delegates with a null roomExtra.
        join(roomToken, null);
    }

    /**
     * Join a room
     *
     * @param roomToken The room token
     * @param roomExtra The extra info for room
     */
    public void join(String roomToken, String roomExtra) {
        if (!checkNativeHandle()) {
            return;
        }
        nativeJoin(nativeClient, roomToken, roomExtra);
    }

    /**
     * Leave the room
     */
    public void leave() {
        if (!checkNativeHandle()) {
            return;
        }
        nativeLeave(nativeClient);
    }

    /**
     * Publish multiple local tracks
     *
     * @param tracks Multiple local tracks
     */
    public void publish(QNLocalTrack... tracks) {
        // Delegates with a null callback, so the caller gets no publish result.
        publish(null, tracks);
    }

    /**
     * Publish multiple local tracks
     *
     * @param tracks Multiple local tracks
     */
    public void publish(List<QNLocalTrack> tracks) {
        publish(null, tracks);
    }

    /**
     * Publish multiple local tracks
     *
     * @param callback Callback result of publish action
     * @param tracks   Multiple local tracks
     */
    public void publish(QNPublishResultCallback callback, QNLocalTrack... tracks) {
        // Arrays.asList only wraps the varargs array, so it is copied into an ArrayList before
        // crossing to native code. Calling with no tracks forwards an empty list, with no
        // Java-side check.
        publish(callback, new ArrayList<>(Arrays.asList(tracks)));
    }

    /**
     * Publish multiple local tracks
     *
     * @param callback Callback result of publish action
     * @param tracks      Multiple local tracks
     */
    public void publish(QNPublishResultCallback callback, List<QNLocalTrack> tracks) {
        // No null or empty check is made on tracks here; native code receives whatever list is
        // given.
        if (!checkNativeHandle()) {
            return;
        }
        nativePublish(nativeClient, tracks, callback);
    }

    /**
     * Subscribe to remote tracks
     *
     * @param tracks the remote tracks
     */
    public void subscribe(QNRemoteTrack... tracks) {
        // Same varargs-to-ArrayList copy as publish; zero arguments produce an empty list.
        subscribe(new ArrayList<>(Arrays.asList(tracks)));
    }

    /**
     * Subscribe to remote tracks
     *
     * @param tracks the remote tracks
     */
    public void subscribe(List<QNRemoteTrack> tracks) {
        if (!checkNativeHandle()) {
            return;
        }
        nativeSubscribe(nativeClient, tracks);
    }

    /**
     * Unpublish local tracks
     *
     * @param tracks the local tracks
     */
    public void unpublish(QNLocalTrack... tracks) {
        // Same varargs copy as the other overloads before delegating to the List form.
        unpublish(new ArrayList<>(Arrays.asList(tracks)));
    }

    /**
     * Unpublish local tracks
     *
     * @param tracks the local tracks
     */
    public void unpublish(List<QNLocalTrack> tracks) {
        if (!checkNativeHandle()) {
            return;
        }
        nativeUnPublish(nativeClient, tracks);
    }

    /**
     * Unsubscribe the remote tracks
     *
     * @param tracks the remote tracks
     */
    public void unsubscribe(QNRemoteTrack... tracks) {
        // Same varargs copy as the other overloads before delegating to the List form.
        unsubscribe(new ArrayList<>(Arrays.asList(tracks)));
    }

    /**
     * Unsubscribe the remote tracks
     *
     * @param tracks the remote tracks
     */
    public void unsubscribe(List<QNRemoteTrack> tracks) {
        if (!checkNativeHandle()) {
            return;
        }
        nativeUnSubscribe(nativeClient, tracks);
    }

    /**
     * Get connection state with rtc server
     *
     * @return Connection state {@link  QNConnectionState}
     */
    public QNConnectionState getConnectionState() {
        if (!checkNativeHandle()) {
            // Reported as DISCONNECTED after destroy() instead of calling into a zeroed handle.
            return QNConnectionState.DISCONNECTED;
        }

        return nativeGetConnectionState(nativeClient);
    }

    /**
     * Set default behavior of auto subscribe
     *
     * @param autoSubscribe Whether to automatically subscribe to remote tracks.
     */
    public void setAutoSubscribe(boolean autoSubscribe) {

        if (!checkNativeHandle()) {
            return;
        }

        nativeSetAutoSubscribe(nativeClient, autoSubscribe);
    }

    /**
     * Get the network quality of all remote users
     *
     * @return Network quality of all remote users, {@link QNNetworkQuality}
     */
    public Map<String, QNNetworkQuality> getUserNetworkQuality() {
        if (!checkNativeHandle()) {
            // An empty mutable map rather than null, so callers can iterate without a null check
            // after destroy().
            return new HashMap<>();
        }

        // The raw native Map is returned directly as Map<String, QNNetworkQuality>, so its
        // contents are typed only by what native code builds.
        return nativeGetUserNetworkQuality(nativeClient);
    }

    /**
     * Call this method to enable the audio info callback
     *
     * @param interval The interval between two callbacks
     */
    public void enableAudioVolumeIndication(int interval) {
        if (!checkNativeHandle()) {
            return;
        }
        // interval is passed through unchecked; any range rules are applied on the native side.
        nativeEnableAudioVolumeIndication(nativeClient, interval);
    }

    /**
     * Get all joining remote users
     *
     * @return All joining remote users, {@link QNRemoteUser}
     */
    public List<QNRemoteUser> getRemoteUsers() {
        if (!checkNativeHandle()) {
            // Empty list after destroy(), matching the other collection getters.
            return new ArrayList<>();
        }
        return nativeGetRemoteUsers(nativeClient);
    }

    /**
     * Get the specific remote user
     *
     * @param userID The user ID of the specific remote user
     * @return The specific remote user
     */
    public QNRemoteUser getRemoteUser(String userID) {
        if (!checkNativeHandle()) {
            // Unlike the collection getters, this returns null after destroy(), so callers must
            // handle null here as well as for an unknown user.
            return null;
        }
        return nativeGetRemoteUser(nativeClient, userID);
    }

    /**
     * Get all published local tracks
     *
     * @return All published local tracks, {@link QNTrack}
     */
    public List<QNTrack> getPublishedTracks() {
        if (!checkNativeHandle()) {
            return new ArrayList<>();
        }
        // Returned as a List<QNTrack> exactly as native code builds it; there is no copy or
        // filtering in Java.
        return nativeGetPublishedTracks(nativeClient);
    }

    /**
     * Get remote audio track stats
     *
     * @return Remote audio track stats, {@link QNRemoteAudioTrackStats}
     */
    public Map<String, QNRemoteAudioTrackStats> getRemoteAudioTrackStats() {
        if (!checkNativeHandle()) {
            return new HashMap<>();
        }
        return nativeGetRemoteAudioTrackStats(nativeClient);
    }

    /**
     * Get local audio track stats
     *
     * @return Local audio track stats, {@link QNLocalAudioTrackStats}
     */
    public Map<String, QNLocalAudioTrackStats> getLocalAudioTrackStats() {
        if (!checkNativeHandle()) {
            return new HashMap<>();
        }
        return nativeGetLocalAudioTrackStats(nativeClient);
    }

    /**
     * Get remote video track stats
     *
     * @return Remote video track stats, {@link QNRemoteVideoTrackStats}
     */
    public Map<String, QNRemoteVideoTrackStats> getRemoteVideoTrackStats() {
        if (!checkNativeHandle()) {
            return new HashMap<>();
        }
        return nativeGetRemoteVideoTrackStats(nativeClient);
    }

    /**
     * Get local video track stats
     *
     * @return Local video track stats, {@link QNLocalVideoTrackStats}
     */
    public Map<String, List<QNLocalVideoTrackStats>> getLocalVideoTrackStats() {
        if (!checkNativeHandle()) {
            // Empty map after destroy(); on success each key maps to a list of stats rather than a
            // single entry.
            return new HashMap<>();
        }
        return nativeGetLocalVideoTrackStats(nativeClient);
    }

    /**
     * Set client role
     *
     * @param clientRole The client role.
     * @param callback   Callback when available client role switch
     */
    public void setClientRole(QNClientRole clientRole, QNClientRoleResultCallback callback) {
        if (!checkNativeHandle()) {
            return;
        }
        // The callback goes straight to native code; when the handle is zero it is never invoked.
        nativeSetClientRole(nativeClient, clientRole, callback);
    }

    /**
     * Start media relay
     *
     * @param mediaRelayConfiguration Media relay configuration
     * @param callback                The result of the API invoked
     */
    public void startMediaRelay(QNMediaRelayConfiguration mediaRelayConfiguration, QNMediaRelayResultCallback callback) {
        if (!checkNativeHandle()) {
            return;
        }
        // When the handle is zero this returns silently and the callback is never invoked, so
        // callers cannot rely on it firing.
        nativeStartMediaRelay(nativeClient, mediaRelayConfiguration, callback);
    }

    /**
     * Stop media relay
     *
     * @param callback The result of the API invoked
     */
    public void stopMediaRelay(QNMediaRelayResultCallback callback) {
        if (!checkNativeHandle()) {
            return;
        }
        nativeStopMediaRelay(nativeClient, callback);
    }

    /**
     * Update media relay
     *
     * @param mediaRelayConfiguration Media relay configuration
     * @param callback                The result of the API invoked
     */
    public void updateMediaRelay(QNMediaRelayConfiguration mediaRelayConfiguration, QNMediaRelayResultCallback callback) {
        if (!checkNativeHandle()) {
            return;
        }
        nativeUpdateMediaRelay(nativeClient, mediaRelayConfiguration, callback);
    }

    /**
     * Start transcoding streaming.
     *
     * @param transcodingLiveStreamingConfig Transcoding live streaming config
     */
    public void startLiveStreaming(QNTranscodingLiveStreamingConfig transcodingLiveStreamingConfig) {
        // A null config is reported as a START error with code 10053 and an empty stream ID, since
        // there is no config to read one from. The error goes through the wrapper, so it arrives
        // later on the main thread, and only if a listener was ever set.
        if (transcodingLiveStreamingConfig == null) {
            RtcLogger.warning("QNTranscodingLiveStreamingConfig can not be null");
            if (mLiveStreamingListener != null) {
                QNLiveStreamingErrorInfo errorInfo = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.START,
                        10053,
                        "Start live streaming failed because config is null.");
                mLiveStreamingListener.onError("", errorInfo);
            }
            return;
        }

        // Validation runs before the handle check. After destroy() the wrapper is null, so a null
        // config there is only logged.
        if (!checkNativeHandle()) {
            return;
        }

        nativeStartTranscodingStreaming(nativeClient, transcodingLiveStreamingConfig);
    }

    /**
     * Start direct streaming. You may specify audio, video or audio & video.
     *
     * @param directLiveStreamingConfig Direct live streaming config
     */
    public void startLiveStreaming(QNDirectLiveStreamingConfig directLiveStreamingConfig) {
        if (directLiveStreamingConfig == null) {
            RtcLogger.warning("QNDirectLiveStreamingConfig can not be null");
            if (mLiveStreamingListener != null) {
                QNLiveStreamingErrorInfo errorInfo = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.START,
                        10053,
                        "Start live streaming failed because config is null.");
                mLiveStreamingListener.onError("", errorInfo);
            }
            return;
        }

        // A direct stream needs at least one of the audio or video tracks; with both null, the
        // error carries the config's own stream ID rather than an empty string.
        if (directLiveStreamingConfig.getAudioTrack() == null && directLiveStreamingConfig.getVideoTrack() == null) {
            RtcLogger.warning("skip startLiveStreaming, QNDirectLiveStreamingConfig must contain one track at least");
            if (mLiveStreamingListener != null) {
                QNLiveStreamingErrorInfo errorInfo = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.START,
                        10053,
                        "Start live streaming failed because audio and video tracks are both null.");
                mLiveStreamingListener.onError(directLiveStreamingConfig.getStreamID(), errorInfo);
            }
            return;
        }

        if (!checkNativeHandle()) {
            return;
        }

        // Reached only with a non-null config that has at least one track and a live handle.
        nativeStartDirectStreaming(nativeClient, directLiveStreamingConfig);
    }

    /**
     * Stop transcoding streaming
     *
     * @param liveStreamingConfig Transcoding live streaming config
     */
    public void stopLiveStreaming(QNTranscodingLiveStreamingConfig liveStreamingConfig) {
        if (liveStreamingConfig == null) {
            RtcLogger.warning("QNTranscodingLiveStreamingConfig can not be null");
            if (mLiveStreamingListener != null) {
                // Same null check as the start path, but the error is tagged STOP.
                QNLiveStreamingErrorInfo errorInfo = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.STOP,
                        10053,
                        "Stop live streaming failed because config is null.");
                mLiveStreamingListener.onError("", errorInfo);
            }
            return;
        }
        if (!checkNativeHandle()) {
            return;
        }

        nativeStopTranscodingStreaming(nativeClient, liveStreamingConfig);
    }

    /**
     * Stop direct streaming
     *
     * @param liveStreamingConfig Direct live streaming config
     */
    public void stopLiveStreaming(QNDirectLiveStreamingConfig liveStreamingConfig) {
        if (liveStreamingConfig == null) {
            RtcLogger.warning("QNDirectLiveStreamingConfig can not be null");
            if (mLiveStreamingListener != null) {
                // Direct-stream stop reports a null config the same way as the transcoding stop,
                // with an empty stream ID and a STOP error.
                QNLiveStreamingErrorInfo errorInfo = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.STOP,
                        10053,
                        "Stop live streaming failed because config is null.");
                mLiveStreamingListener.onError("", errorInfo);
            }
            return;
        }
        if (!checkNativeHandle()) {
            return;
        }

        nativeStopDirectStreaming(nativeClient, liveStreamingConfig);
    }

    /**
     * QNRTCClient internal Destroy method
     */
    public void destroy() {
        // Both listeners are unregistered while the handle is still valid, then the native client
        // is destroyed and the handle zeroed. A second call skips all of this and only logs.
        if (checkNativeHandle()) {
            if (nativeLiveStreamingListener != 0) {
                nativeUnSetLiveStreamingListener(nativeClient, nativeLiveStreamingListener);
                nativeLiveStreamingListener = 0;
            }
            // Dropping the wrapper also stops Java-side validation errors from being reported
            // after destroy().
            mLiveStreamingListener = null;
            if (nativeNetworkQualityListener != 0) {
                nativeUnSetNetworkQualityListener(nativeClient, nativeNetworkQualityListener);
                nativeNetworkQualityListener = 0;
            }
            nativeDestroy(nativeClient);
            nativeClient = 0;
        }
        RtcLogger.info("destroy");
    }

    public void setLiveStreamingListener(QNLiveStreamingListener listener) {
        if (!checkNativeHandle()) {
            return;
        }

        // Only the first call creates the wrapper and registers it with native code. Later calls
        // just swap the user listener, and passing null keeps the native registration while
        // dropping events.
        if (mLiveStreamingListener == null) {
            mLiveStreamingListener = new QNLiveStreamingListenerWrapper(new Handler(Looper.getMainLooper()));
            nativeLiveStreamingListener = nativeSetLiveStreamingListener(nativeClient, mLiveStreamingListener);
        }

        // Runs on every call, so the latest listener wins, including null.
        mLiveStreamingListener.setListener(listener);
    }

    public void setNetworkQualityListener(QNNetworkQualityListener listener) {
        if (!checkNativeHandle()) {
            return;
        }
        // Unlike the live-streaming listener, this one is unregistered and re-registered with
        // native code on every call. Passing null leaves nothing registered and the index at zero.
        if (nativeNetworkQualityListener != 0) {
            nativeUnSetNetworkQualityListener(nativeClient, nativeNetworkQualityListener);
            nativeNetworkQualityListener = 0;
        }
        if (listener != null) {
            // The listener is registered directly, with no main-thread wrapper, so its callbacks
            // arrive on whichever thread native code uses.
            nativeNetworkQualityListener = nativeSetNetworkQualityListener(nativeClient, listener);
        }
    }

    /**
     * 设置远端音频混音数据回调监听器
     *
     * @param listener AudioFrame 回调监听器
     */
    public void setRemoteTracksMixedAudioListener(QNAudioFrameListener listener) {
        // Forwarded to a static setter on RemoteAudioMixer with no handle check, so it runs even
        // after destroy() and is not tied to this instance's handle.
        RemoteAudioMixer.setAudioFrameListener(listener);
    }

    /**
     * Set transcoding live streaming tracks
     *
     * @param streamID          StreamID of transcoding list
     * @param transcodingTracks Transcoding tracks
     */
    public void setTranscodingLiveStreamingTracks(String streamID,
                                                  List<QNTranscodingLiveStreamingTrack> transcodingTracks) {
        // A null or empty list is rejected as an UPDATE error with code 10053, reported under the
        // given stream ID. Unlike the remove path, nothing is logged.
        if (transcodingTracks == null || transcodingTracks.isEmpty()) {
            if (mLiveStreamingListener != null) {
                QNLiveStreamingErrorInfo errorInfo = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.UPDATE,
                        10053,
                        "Update live streaming tracks failed because transcodingTracks is invalid.");
                mLiveStreamingListener.onError(streamID, errorInfo);
            }
            return;
        }
        if (!checkNativeHandle()) {
            return;
        }
        // streamID itself is not checked in Java and may be null when passed to native code.
        nativeSetTranscodingTracks(nativeClient, streamID, transcodingTracks);
    }

    /**
     * Remove transcoding live streaming tracks
     *
     * @param streamID          StreamID of transcoding list
     * @param transcodingTracks Transcoding tracks
     */
    public void removeTranscodingLiveStreamingTracks(String streamID,
                                                     List<QNTranscodingLiveStreamingTrack> transcodingTracks) {

        // Same rejection as setTranscodingLiveStreamingTracks, but this path also logs a warning;
        // the error type is UPDATE here too.
        if (transcodingTracks == null || transcodingTracks.isEmpty()) {
            RtcLogger.warning("skip removeTranscodingLiveStreamingTracks, dummy parameters");
            if (mLiveStreamingListener != null) {
                QNLiveStreamingErrorInfo errorInfo = new QNLiveStreamingErrorInfo(QNLiveStreamingErrorInfo.Type.UPDATE,
                        10053,
                        "Update live streaming tracks failed because transcodingTracks is invalid.");
                mLiveStreamingListener.onError(streamID, errorInfo);
            }
            return;
        }

        if (!checkNativeHandle()) {
            return;
        }

        nativeRemoveTranscodingTracks(nativeClient, streamID, transcodingTracks);
    }

    /**
     * 往房间内用户发送自定义消息
     *
     * @param messageID 消息的 ID
     * @param content   消息的内容
     */
    public void sendMessage(String messageID, String content) {
        // Delegates with a null userIDList, which native code receives as the recipient list.
        sendMessage(null, messageID, content);
    }

    /**
     * 往房间内指定用户发送自定义消息
     *
     * @param userIDList 用户 uid 的列表
     * @param messageID  消息的 ID
     * @param content    消息的内容
     */
    public void sendMessage(List<String> userIDList, String messageID, String content) {
        if (!checkNativeHandle()) {
            return;
        }
        // Neither messageID nor content is checked in Java; nulls are passed through as given.
        nativeSendMessage(nativeClient, userIDList, messageID, content);
    }
}
