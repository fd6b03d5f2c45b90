/*
 * Runs in-room voice chat for a mini app on the QNRTC SDK, driven by the JS actions that
 * handleJsApi dispatches. A join fetches a room token on a background thread, then builds the
 * client and microphone track on the UI thread and calls join. From there, connectionListener
 * takes over: CONNECTED publishes localTracks and resolves the pending joinCallback, and
 * DISCONNECTED resolves a pending leaveCallback or fails a join that never connected. After a
 * successful publish, publishCallback starts a scheduler that polls track volume levels to report
 * who is speaking. The SDK callbacks, the background tasks and the UI-thread code all read and
 * write the same fields, mainly remoteAudioTracks, speakerIds, joined, published and the two
 * one-shot callbacks.
 */
package com.cyvenor.diana.sdk.api.rtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.main.RTCVoipService;
import com.cyvenor.diana.sdk.service.EventSender;
import com.cyvenor.diana.sdk.utils.CollectionsUtils;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.UserInfoUtils;
import com.qiniu.droid.rtc.QNAudioQualityPreset;
import com.qiniu.droid.rtc.QNAudioVolumeInfo;
import com.qiniu.droid.rtc.QNClientEventListener;
import com.qiniu.droid.rtc.QNConnectionDisconnectedInfo;
import com.qiniu.droid.rtc.QNConnectionState;
import com.qiniu.droid.rtc.QNCustomMessage;
import com.qiniu.droid.rtc.QNLocalTrack;
import com.qiniu.droid.rtc.QNMediaRelayState;
import com.qiniu.droid.rtc.QNMicrophoneAudioTrack;
import com.qiniu.droid.rtc.QNMicrophoneAudioTrackConfig;
import com.qiniu.droid.rtc.QNNetworkQuality;
import com.qiniu.droid.rtc.QNNetworkQualityListener;
import com.qiniu.droid.rtc.QNPublishResultCallback;
import com.qiniu.droid.rtc.QNRTC;
import com.qiniu.droid.rtc.QNRTCClient;
import com.qiniu.droid.rtc.QNRemoteAudioTrack;
import com.qiniu.droid.rtc.QNRemoteTrack;
import com.qiniu.droid.rtc.QNRemoteUser;
import com.qiniu.droid.rtc.QNRemoteVideoTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a single room session at a time; every field is reused across joins, so values such as the
 * mute flags and elapsedMillis carry over unless a join overwrites them.
 */
public class QNRTCInterface extends AbsRTCInterface {

    public final String tag = "rtc_qn";
    public MiniAppInfo appInfo;

    /**
     * The speaker set last sent to the page; notifySpeakersChanged compares each new set with it
     * and replaces the reference only when they differ, and joinRoom clears it so the first tick
     * of a session starts from empty.
     */
    public Set<String> speakerIds = new HashSet<>();
    // 用户 id -> 远程音频轨道，订阅成功时加入，用户离开或取消发布时移除，断开连接时清空
    public Map<String, QNRemoteAudioTrack> remoteAudioTracks = new ConcurrentHashMap<>();
    /**
     * Created once by createClient and set back to null only by the no-argument joinRoom teardown;
     * isRunning reports whether it is non-null.
     */
    public QNRTCClient rtcClient;
    public QNMicrophoneAudioTrack microphoneTrack;
    /**
     * Set true by onPublished and false when a join starts and in cleanUp; it is also passed to
     * setMusicEnabled, so music mixing is enabled only while the local tracks are published.
     */
    public boolean published = false;

    // 是否静音麦克风
    public boolean muteMicrophone = false;
    // 是否静音外放
    public boolean muteEarphone = false;

    /**
     * Rebuilt by createMicrophoneTrack, handed to publish when the state reaches CONNECTED, and
     * destroyed by releaseTracks.
     */
    public List<QNLocalTrack> localTracks;
    /**
     * At most one polling executor is kept: onPublished shuts down any earlier one before creating
     * its replacement, and DISCONNECTED and cleanUp shut it down.
     */
    public ScheduledExecutorService scheduler;

    /**
     * Volatile because the scheduler thread reads it while SDK callbacks and cleanUp write it.
     */
    public volatile boolean joined = false;
    /**
     * Grows by 1000 on each scheduler tick while joined, so five ticks in a session add 5000.
     */
    public long elapsedMillis = 0L;
    /**
     * A level must be strictly greater than 0.4 to count as speaking, so a track at exactly 0.4 is
     * left out.
     */
    public final float volumeThreshold = 0.4f;

    public String roomId;
    public String roomToken;
    public String userId;
    public String roomType;
    /**
     * Set to 0 when joinRoom starts and to the current time inside its background task; timeCosted
     * in the reports is the current time minus this value.
     */
    public long joinStartTime = 0;

    /**
     * One-shot: stored on the UI thread just before join, then either resolved by CONNECTED or
     * failed by DISCONNECTED, and set to null in both cases so it fires once.
     */
    public ICallback joinCallback;
    /**
     * Stored by exitRoom(JSONObject, ICallback) before the leave starts, so that the DISCONNECTED
     * state change can report success.
     */
    public ICallback leaveCallback;
    // 麦克风 track 创建失败后的重试次数
    public int micRetryCount = 0;
    /**
     * Only exitRoom(JSONObject, ICallback) writes this, resetting it to 0.
     */
    public long sessionStartTime = 0;

    /**
     * Creates the client only when none exists, so a later call keeps the existing client and its
     * auto-subscribe setting even if defaultSub differs.
     */
    public final void createClient(String profile, boolean defaultSub) {
        if (rtcClient == null) {
            rtcClient = RTCHelper.getInstance().createClient(
                    ProcessUtils.getContext(), connectionListener);
            rtcClient.setAutoSubscribe(defaultSub);
            rtcClient.setNetworkQualityListener(networkQualityListener);
        }
    }

    /**
     * Receives every SDK room event; most of them end up in notifyMembersChanged or in changes to
     * remoteAudioTracks.
     */
    public final QNClientEventListener connectionListener =
            new QNClientEventListener() {
                // If put throws, the exception is only printed, and the partially filled object is
                // still returned.
                public final JSONObject buildPayload(int code, String data) {
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("code", code);
                        payload.put("data", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return payload;
                }

                @Override
                public void onConnectionStateChanged(
                        QNConnectionState state, @Nullable QNConnectionDisconnectedInfo info) {
                    MiniLog.i(tag, "onConnectionStateChanged:" + state.name());
                    if (info != null) {
                        MiniLog.i(tag, "onConnectionStateChanged: -->info: " + info.getErrorMessage());
                    }
                    // 失败/成功回调之前 通知实时状态
                    try {
                        // The code sent to the page is the enum ordinal, so its value follows the
                        // declaration order of QNConnectionState.
                        JSONObject data = buildPayload(state.ordinal(), state.name());
                        if (info != null) {
                            data.put("errMsg", info.getErrorMessage());
                            data.put("errCode", info.getErrorCode());
                        }
                        String dataStr = data.toString();
                        // eventSender stays null until joinVoIPChat arrives from a bridge that
                        // implements EventSender, and until then state events are only logged.
                        if (eventSender != null) {
                            eventSender.send("onVoIPChatStateChanged", dataStr);
                        }
                        MiniLog.d(tag, "evt: voip_state_changed ->: " + dataStr);
                    } catch (Exception e) {
                        MiniLog.e(e);
                    }
                    // Runs on every state change, including DISCONNECTED, so the page receives a
                    // member list that reflects the current remote users.
                    notifyMembersChanged();
                    switch (state) {
                        case CONNECTED:
                            // Publishes the tracks that createMicrophoneTrack built; the outcome
                            // comes back through publishCallback, which sets published and starts
                            // speaker polling.
                            rtcClient.publish(publishCallback, localTracks);
                            joined = true;
                            // Null when CONNECTED arrives without a pending join, in which case
                            // nothing is resolved or reported.
                            if (joinCallback != null) {
                                MiniLog.e(tag, "join 回调成功");
                                joinCallback.onSuccess(null);

                                try {
                                    Map<String, String> session = buildBaseParams();
                                    JSONObject msgObject = new JSONObject();
                                    msgObject.put("cmd", "join");
                                    msgObject.put("isOk", "1");
                                    msgObject.put("msg", "join success");
                                    msgObject.put("roomState", state.ordinal() + "");
                                    msgObject.put("timeCosted", System.currentTimeMillis() - joinStartTime);
                                    session.put("message", msgObject.toString());
                                    addReportParams(session);
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                            // Cleared even when it was already null, so a later DISCONNECTED in
                            // the same session cannot also fail this join.
                            joinCallback = null;

                            // Phone-state listening starts only once the connection has been
                            // established.
                            listenPhoneState();

                            break;
                        // The joined flag is left unchanged while the client is reconnecting.
                        case RECONNECTING:
                            break;
                        // Restores joined without publishing again, unlike CONNECTED.
                        case RECONNECTED:
                            joined = true;
                            break;
                        case DISCONNECTED:
                            try {
                                if (scheduler != null) {
                                    // Stops speaker polling; the executor is not set to null here,
                                    // and onPublished replaces it on the next publish.
                                    scheduler.shutdownNow();
                                }
                            } catch (Exception e) {
                                MiniLog.e(e);
                            } finally {
                                // A pending leave counts as successful on any disconnect, whatever
                                // reason info gives.
                                if (leaveCallback != null) {
                                    MiniLog.e(tag, "leaven 回调成功，状态：" + state.name());
                                    leaveCallback.onSuccess(null);

                                    try {
                                        Map<String, String> session = buildBaseParams();
                                        JSONObject msgObject = new JSONObject();
                                        msgObject.put("cmd", "exit");
                                        msgObject.put("isOk", "1");
                                        msgObject.put("roomState", state.ordinal() + "");
                                        msgObject.put("msg", "leave ok");
                                        session.put("message", msgObject.toString());
                                        addReportParams(session);
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                                // The leave callback, joined and the subscribed tracks are all
                                // reset before a failed join is handled, so the members and
                                // speakers seen afterwards start empty.
                                leaveCallback = null;
                                joined = false;
                                remoteAudioTracks.clear();
                                // 加入房间回调出错
                                if (joinCallback != null) {
                                    String errorMsg = "";
                                    int errorCode = 1005;
                                    // With no info or no reason, the join fails with 1005 and the
                                    // "unknown" message, and no report is sent; the other branches
                                    // report before they choose a code.
                                    if (info == null
                                            || info.getReason() == null) {
                                        errorMsg = "unknown, can not get reaon";
                                    } else {
                                        try {
                                            Map<String, String> session = buildBaseParams();
                                            JSONObject msgObject = new JSONObject();
                                            msgObject.put("cmd", "join");
                                            msgObject.put("isOk", "0");
                                            msgObject.put("msg", "join failed, code:" + info.getErrorCode());
                                            msgObject.put("roomState", state.ordinal() + "");
                                            msgObject.put("timeCosted", System.currentTimeMillis() - joinStartTime);
                                            session.put("message", msgObject.toString());
                                            addReportParams(session);
                                        } catch (Exception e) {
                                            // ignore
                                        }
                                        MiniLog.e(tag, "joinCallback 回调 （未执行）:" + info.getErrorCode());
                                        // The reason decides the code: ERROR gives 1005 with the
                                        // SDK error code in the message, ROOM_FULL gives 1004 with
                                        // errorMessages.get(1004), and any other reason gives 1005
                                        // with the SDK code.
                                        if (info.getReason() == QNConnectionDisconnectedInfo.Reason.ERROR) {
                                            errorCode = 1005;
                                            errorMsg = "操作失败，错误码：" + info.getErrorCode();
                                        } else if (info.getReason() == QNConnectionDisconnectedInfo.Reason.ROOM_FULL) {
                                            errorCode = 1004;
                                            errorMsg = AbsRTCInterface.errorMessages.get(1004);
                                        } else {
                                            errorMsg = "unknown, original errCode:" + info.getErrorCode();
                                        }
                                    }
                                    joinCallback.onApiError(new CommonApiError(errorCode, errorMsg));
                                    joinCallback = null;
                                }
                            }
                            // Adds log detail only for the ERROR reason; no branch of this switch
                            // changes state or callbacks.
                            if (info != null && info.getReason() == QNConnectionDisconnectedInfo.Reason.ERROR) {
                                switch (info.getErrorCode()) {
                                    case 10054:
                                        MiniLog.e(tag, "the device not support");
                                        MiniLog.e(tag, "unknown err.");
                                        break;
                                    case 21001:
                                        MiniLog.e(tag, "服务验证时出错，可能为服务网络异常");
                                        break;
                                    case 21003:
                                        MiniLog.e(tag, "reconnected times too more.");
                                        MiniLog.e(tag, "errorCode:" + info.getErrorCode() + " description:" + info.getErrorMessage());
                                        break;
                                    case 10001:
                                        MiniLog.e(tag, "roomToken err");
                                        break;
                                    case 10002:
                                        MiniLog.e(tag, "roomToken expired");
                                        break;
                                    case 10022:
                                        MiniLog.e(tag, "the same user enter again");
                                        break;
                                    case 21005:
                                        MiniLog.e(tag, "unknown err.");
                                        break;
                                    default:
                                        MiniLog.e(tag, "errorCode:" + info.getErrorCode() + " description:" + info.getErrorMessage());
                                        break;
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onUserJoined(String userId, String userData) {

                }

                @Override
                public void onUserReconnecting(String userId) {
                }

                @Override
                public void onUserReconnected(String userId) {

                }

                @Override
                public void onUserLeft(String userId) {
                    MiniLog.d(tag, "onUserLeft, remove :" + userId);
                    // remove from subscribe list
                    remoteAudioTracks.remove(userId);
                    notifyMembersChanged();
                }

                @Override
                public void onUserPublished(String userId, List<QNRemoteTrack> list) {
                    MiniLog.d(tag, "onUserPublished 远端用户上线: remoteUserId:" + userId);
                    // The track is not stored here; with auto-subscribe on, it reaches
                    // remoteAudioTracks through onSubscribed.
                    notifyMembersChanged();
                }

                @Override
                public void onSubscribed(
                        String userId, List<QNRemoteAudioTrack> audioTracks, List<QNRemoteVideoTrack> videoTracks) {
                    MiniLog.d(tag, "onSubscribed 订阅远程成功，更新列表 回调" + userId);

                    // Users who arrive with no audio track are never stored, so they never appear
                    // as speakers.
                    if (audioTracks != null && audioTracks.size() > 0) {
                        remoteAudioTracks.put(userId, audioTracks.get(0));
                    }
                }

                @Override
                public void onUserUnpublished(String userId, List<QNRemoteTrack> list) {
                    MiniLog.d(tag, "onUserUnpublished : remoteUserId:" + userId);
                    // remove from subscribe list
                    remoteAudioTracks.remove(userId);
                    notifyMembersChanged();
                }

                @Override
                public void onMediaRelayStateChanged(String roomName, QNMediaRelayState rtcMediaRelayState) {

                }

                @Override
                public void onMessageReceived(QNCustomMessage qnCustomMessage) {

                }

                @Override
                public void onUserVolumeIndication(List<QNAudioVolumeInfo> volumes) {
                }
            };

    /**
     * Runs after the publish triggered by CONNECTED; on success it starts the per-second speaker
     * polling.
     */
    public final QNPublishResultCallback publishCallback =
            new QNPublishResultCallback() {
                @Override
                public void onPublished() {
                    // 发布成功回调
                    published = true;
                    RTCHelper.getInstance().setMusicEnabled(published);
                    try {
                        JSONArray audioArray = RTCHelper.getInstance().audioArray;
                    } catch (Exception e) {
                        // ignore
                    }
                    // canInterrupt comes from the "interrupted" option of the join, which defaults
                    // to true.
                    startRtcNotify(canInterrupt, getActivity());
                    // Shuts down any earlier executor first, so a second publish in the same
                    // session does not leave two tickers running.
                    if (scheduler != null) {
                        scheduler.shutdownNow();
                        scheduler = null;
                    }
                    scheduler = MiniAppProcess.getInstance().getThreadManager().newScheduledExecutor();
                    // The first run comes 500 ms after publish and each later run 1000 ms after
                    // the previous one ends; each run only posts notifySpeakersChanged to a
                    // background thread.
                    scheduler.scheduleWithFixedDelay(() -> {
                        if (joined) {
                            elapsedMillis += 1000;
                            // 刷新说话人列表
                            notifySpeakersChanged();
                        }
                    }, 500, 1000, TimeUnit.MILLISECONDS);

                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }
            };

    public final QNNetworkQualityListener networkQualityListener =
            new QNNetworkQualityListener() {
                @Override
                public void onNetworkQualityNotified(QNNetworkQuality networkQuality) {
                }
            };

    /**
     * Destroys the microphone track and every published local track, then drops both references so
     * the next createMicrophoneTrack starts from nothing.
     */
    public final void releaseTracks() {
        if (microphoneTrack != null) {
            microphoneTrack.destroy();
        }
        microphoneTrack = null;

        // 发布的 track 回收
        if (localTracks != null && localTracks.size() > 0) {
            for (QNLocalTrack tmx : localTracks) {
                tmx.destroy();
            }
        }
        localTracks = null;
    }

    /**
     * Works differently from the no-argument exitRoom. With a live connection it calls release,
     * which leaves the room, and success arrives later through the DISCONNECTED branch. If the
     * client is already DISCONNECTED the callback fails at once with 1001, and with no client at
     * all it fails with 1000.
     */
    public final void exitRoom(@NonNull JSONObject param, @NonNull ICallback callback) {
        sessionStartTime = 0;
        // Must be stored before release, because leave may trigger DISCONNECTED before this method
        // returns.
        leaveCallback = callback;
        if (rtcClient != null) {
            MiniLog.d(tag, "state:" + rtcClient.getConnectionState());
        }
        // 非 DISCONNECTED，改为调 release
        if (rtcClient != null && rtcClient.getConnectionState() != QNConnectionState.DISCONNECTED) {
            release(ProcessUtils.getContext());
        } else {
            if (rtcClient != null) {
                MiniLog.e(tag, "leave 回调调用失败，状态：" + rtcClient.getConnectionState());
                leaveCallback.onApiError(new CommonApiError(
                        1001,
                        errorMessages.get(1001)));
                leaveCallback = null;

                try {
                    Map<String, String> session = buildBaseParams();
                    JSONObject msgObject = new JSONObject();
                    msgObject.put("cmd", "exit");
                    msgObject.put("isOk", "0");
                    msgObject.put("msg", "leave failed, engine is DISCONNECTED.");
                    // rtcClient is non-null in this branch, so roomState is the ordinal of the
                    // DISCONNECTED state.
                    msgObject.put("roomState", (rtcClient == null ? -1 : rtcClient.getConnectionState().ordinal()) + "");
                    session.put("message", msgObject.toString());
                    addReportParams(session);
                } catch (Exception e) {
                    // ignore
                }
            } else {
                leaveCallback = null;
                callbackError(callback, 1000,
                        errorMessages.get(1000));

                try {
                    Map<String, String> session = buildBaseParams();
                    JSONObject msgObject = new JSONObject();
                    msgObject.put("cmd", "exit");
                    msgObject.put("isOk", "0");
                    msgObject.put("msg", "leave failed, not init.");
                    // rtcClient is null in this branch, so roomState is always "-1".
                    msgObject.put("roomState", (rtcClient == null ? -1 : rtcClient.getConnectionState().ordinal()) + "");
                    session.put("message", msgObject.toString());
                    addReportParams(session);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Returns a new map on every call, so each caller can add its own "message" entry without
     * affecting other reports.
     */
    public final Map<String, String> buildBaseParams() {
        Map<String, String> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("uuid", userId);
        map.put("engine", "qn");
        return map;
    }

    /**
     * Returns the members as JSON for the page together with the same ids as a set. The local
     * userId always comes first, and remote users with empty ids are skipped. Example: self "u1"
     * with remote users "u2" and "" gives {"openIdList":["u1","u2"]} and the set {u1,u2}.
     */
    public final Pair<String, Set<String>> buildMembersPayload() {
        JSONObject oidListObj = new JSONObject();
        JSONArray oidList = new JSONArray();
        Set<String> result = new HashSet<>();
        oidList.put(userId);
        result.add(userId);

        if (rtcClient != null) {
            List<QNRemoteUser> remoteUsers = rtcClient.getRemoteUsers();
            if (remoteUsers != null && remoteUsers.size() > 0) {
                for (QNRemoteUser ruser : remoteUsers) {
                    if (!TextUtils.isEmpty(ruser.getUserID())) {
                        oidList.put(ruser.getUserID());
                        result.add(ruser.getUserID());
                    }
                }
            }
        }
        try {
            oidListObj.put("openIdList", oidList);
        } catch (JSONException ignored) {
        }

        return new Pair<>(oidListObj.toString(), result);
    }

    public final void getInterruptedInfo(JSONObject param, ICallback callback) {
        // Replies with an empty string when no interruption has been recorded.
        callback.onSuccess(interruptInfo == null ? "" : interruptInfo.toString());
    }

    /**
     * Builds the single local microphone track and places it in a new localTracks list, ready for
     * publish. A null result from the SDK is retried up to three times, so there are at most four
     * attempts.
     */
    public final void createMicrophoneTrack(String profile) {
        micRetryCount = 0;
        // Releasing first leaves microphoneTrack null, so the create call below always runs as the
        // first attempt.
        releaseTracks();
        localTracks = new ArrayList<>();
        QNMicrophoneAudioTrackConfig config = new QNMicrophoneAudioTrackConfig("mic");
        config.setAudioQuality(QNAudioQualityPreset.STANDARD);
        if (microphoneTrack == null) {
            microphoneTrack = QNRTC.createMicrophoneAudioTrack(config);
        }

        // 创建失败时重试，最多 3 次
        try {
            // A report goes out after every retry, including a retry that succeeds. Example: if
            // the first two attempts return null and the third returns a track, micRetryCount ends
            // at 2 and two reports are sent.
            while (microphoneTrack == null && micRetryCount < 3) {
                micRetryCount++;
                microphoneTrack = QNRTC.createMicrophoneAudioTrack(config);
                Map<String, String> session = buildBaseParams();
                JSONObject msgObject = new JSONObject();
                msgObject.put("cmd", "init");
                msgObject.put("isOk", "0");
                msgObject.put("msg", String.format("createMicrophoneAudioTrack failed, return null, then reTry, times:%s"
                        , micRetryCount));
                msgObject.put("roomState", (rtcClient == null ? -1 : rtcClient.getConnectionState().ordinal()) + "");
                session.put("message", msgObject.toString());
                addReportParams(session);
            }
        } catch (Exception e) {
            // ignore
        }
        microphoneTrack.setMicrophoneEventListener((error, message) -> {
        });
        // The track must be in localTracks, because CONNECTED publishes exactly this list.
        localTracks.add(microphoneTrack);
    }

    /**
     * Starts a join. Preconditions: the stored user id must be at least 3 characters long, or the
     * call fails with -1, and the client must be missing or DISCONNECTED, or it fails with 1002.
     * The token fetch runs on a background thread and the client setup on the UI thread. The
     * callback is resolved later by connectionListener.
     */
    public final void joinRoom(IBridge iBridge, @NonNull JSONObject data, @NonNull ICallback callback) {
        userId = UserInfoUtils.getUserInfoType3(ProcessUtils.getContext());

        if (TextUtils.isEmpty(userId) || userId.length() < 3) {
            callbackError(callback, -1, "The user is not logged in. please log in first");
            return;
        }

        if (rtcClient != null && rtcClient.getConnectionState() != QNConnectionState.DISCONNECTED) {
            MiniLog.w(tag, "failed, already in room 2, rejoin");
            callbackError(callback, 1002,
                    errorMessages.get(1002));
            return;
        }
        // Clearing the previous speakers makes the first poll of the new session report anyone who
        // is speaking.
        speakerIds.clear();
        joinStartTime = 0;

        MiniAppProcess.getInstance().getThreadManager().runInBackground(() -> {
            joinStartTime = System.currentTimeMillis();
            // Set before the token fetch and then overwritten from the "interrupted" option, which
            // defaults to true.
            canInterrupt = true;
            roomType = data.optString("roomType");
            roomId = data.optString("groupId");

            // 获取房间 token
            roomToken = RTCHelper.getInstance().fetchRoomToken(
                    iBridge.getDianaFacade().miniAppInfo.getAppId(), userId, roomId);
            MiniLog.d(tag, String.format("join-> token:%s, uuid:%s, roomId:%s", roomToken, userId, roomId));
            // An empty token fails the join with 1003 before any client or track is created.
            if (TextUtils.isEmpty(roomToken)) {
                callbackError(callback, 1003,
                        errorMessages.get(1003));
                return;
            }
            canInterrupt = data.optBoolean("interrupted", true);
            // 组件配置
            JSONObject muteConfig = data.optJSONObject("muteConfig");
            final boolean defaultSub = data.optBoolean("autoSubscribe", true);
            // When muteConfig is absent, the mute flags keep the values left by the previous
            // session or the last updateMuteConfig.
            if (muteConfig != null) {
                muteMicrophone = muteConfig.optBoolean("muteMicrophone", false);
                muteEarphone = muteConfig.optBoolean("muteEarphone", false);
            }
            if (iBridge.getDianaFacade() == null) {
                callback.onApiError(new CommonApiError(-1, "unknown err."));
                return;
            }
            final Activity activity = iBridge.getDianaFacade().getActivity();
            MiniAppProcess.getInstance().getThreadManager().runOnUiThread(() -> {
                // If the activity is gone or finishing, no client is created and this task does
                // not invoke the callback.
                if (activity != null && !activity.isFinishing()) {
                    try {
                        // 创建客户端与麦克风音轨
                        createClient(roomType, defaultSub);
                        createMicrophoneTrack(roomType);
                        // 静音麦克风
                        microphoneTrack.setMuted(muteMicrophone);

                        // 静音外放
                        QNRTC.setSpeakerphoneMuted(muteEarphone);

                        // The flags are reset and joinCallback is stored before join is called, so
                        // a CONNECTED or DISCONNECTED event raised by join finds the pending
                        // callback.
                        joined = false;
                        published = false;
                        RTCHelper.getInstance().setMusicEnabled(false);
                        joinCallback = callback;
                        if (rtcClient != null) {
                            rtcClient.join(roomToken);
                        }
                        Map<String, String> session = buildBaseParams();
                        JSONObject msgObject = new JSONObject();
                        msgObject.put("cmd", "init");
                        msgObject.put("isOk", "1");
                        msgObject.put("timeCosted", (System.currentTimeMillis() - joinStartTime) + "");
                        session.put("message", msgObject.toString());
                        addReportParams(session);
                    } catch (Exception e) {
                        MiniLog.e(e);
                        joinCallback = null;
                        callbackError(callback, -1, "unknown err.");
                    }
                }
            });
        });

    }

    /**
     * Sends the whole current member list each time, not a difference from the last list, from a
     * background thread.
     */
    public final void notifyMembersChanged() {
        MiniAppProcess.getInstance().getThreadManager().runInBackground(() -> {
            try {
                Pair<String, Set<String>> result = buildMembersPayload();
                Set<String> ids = result.second;
                if (eventSender != null) {
                    eventSender.send("onVoIPChatMembersChanged", result.first);
                }
                MiniLog.d(tag, "evt: voip_chat_members_changed ->: " + result.first);
            } catch (Exception e) {
                MiniLog.e(e);
            }
        });
    }

    /**
     * Releases the tracks, stops the mixers and leaves the room. leave is what later produces the
     * DISCONNECTED callback that resolves a pending exit. The client object itself is kept, and
     * the front notification is cancelled only while the service is running.
     */
    public final void cleanUp() {
        releaseTracks();
        if (rtcClient != null) {
            try {
                RTCHelper.getInstance().stopEffects();
                RTCHelper.getInstance().stopMusic();
                rtcClient.leave();
            } catch (Exception e) {
                // ignore
            }
        }
        joined = false;
        published = false;
        try {
            if (ProcessUtils.isServiceRunning(ProcessUtils.getContext(), RTCVoipService.class.getName())) {
                Intent intent = new Intent(ProcessUtils.getContext(), RTCVoipService.class);
                intent.putExtra("cmd", "cancelRTCFrontNotify");
                ProcessUtils.getContext().startService(intent);
            }
            if (scheduler != null) {
                scheduler.shutdownNow();
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }


    @Override
    public void init(Context context) {
        // Initialises the SDK helper with the process context instead of the context passed in.
        RTCHelper.getInstance().initRtc(ProcessUtils.getContext());
    }

    @Override
    public boolean isRunning() {
        return rtcClient != null;
    }

    /**
     * Works out who is speaking from the current track levels and tells the page only when that
     * set changes. Example: the previous set is {u1}, u1 now reads 0.3 and u2 reads 0.6, so the
     * new set is {u2} and ["u2"] is sent.
     */
    public final void notifySpeakersChanged() {
        MiniAppProcess.getInstance().getThreadManager().runInBackground(() -> {
            try {
                Set<String> nextSpeakerIds = new HashSet<>();
                // The local user counts only while the microphone is unmuted and its level is
                // above the threshold.
                if (microphoneTrack != null
                        && !microphoneTrack.isMuted()
                        && microphoneTrack.getVolumeLevel() > volumeThreshold) {
                    nextSpeakerIds.add(userId);
                }
                // Without a client nothing is compared or sent, so even the local user's speaking
                // is not reported.
                if (rtcClient != null) {
                    for (Map.Entry<String, QNRemoteAudioTrack> entry : remoteAudioTracks.entrySet()) {
                        String key = entry.getKey();
                        QNRemoteAudioTrack val = entry.getValue();
                        if (val.getVolumeLevel() > volumeThreshold) {
                            nextSpeakerIds.add(key);
                        }
                    }
                    // The event fires and speakerIds is replaced only when the element sets
                    // differ, so a stable speaker set produces no repeated events.
                    if (!CollectionsUtils.containsSameElements(nextSpeakerIds, speakerIds)) {
                        JSONObject ret = new JSONObject();
                        JSONArray oidList = new JSONArray();
                        // A HashSet has no defined iteration order, so the order of ids in
                        // openIdList can change between events.
                        Iterator<String> iterator = nextSpeakerIds.iterator();
                        while (iterator.hasNext()) {
                            oidList.put(iterator.next());
                        }
                        ret.put("openIdList", oidList);
                        String payloadStr = ret.toString();

                        if (eventSender != null) {
                            eventSender.send("onVoIPChatSpeakersChanged", payloadStr);
                        }
                        speakerIds = nextSpeakerIds;
                    }

                }
            } catch (Exception e) {
                MiniLog.e(e);
            }
        });
    }

    /**
     * Brings the subscribed users in line with the requested list. Tracks of users not in the list
     * are unsubscribed, and the first audio track of each listed user is subscribed if it is not
     * already. Example: current {a,b} and request [b,c] unsubscribe a, leave b untouched and
     * subscribe c; c enters remoteAudioTracks only when onSubscribed fires.
     */
    public final void updateSubscriptions(JSONArray jsonArray, @NonNull ICallback callback) {
        Set<String> newSubs = new HashSet<>(jsonArray.length());
        StringBuilder debug = new StringBuilder();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Duplicate ids in the request collapse into one entry in the set.
            newSubs.add(jsonArray.optString(i, ""));
            debug.append(jsonArray.optString(i, ""));
            debug.append(",");
        }
        // 移除不在新列表中的订阅
        List<QNRemoteTrack> moveSubs = new ArrayList<>();
        // This is a live view of the concurrent map, so removing entries while looping over it
        // does not throw.
        Set<String> current = remoteAudioTracks.keySet();
        MiniLog.d(tag, ">>>>>>> unsubscribe start  >>>>>>> ");
        for (String str : current) {
            if (!newSubs.contains(str)) {
                // The entry is removed from the map before the SDK call, so the speaker poll stops
                // reading that user right away.
                moveSubs.add(remoteAudioTracks.remove(str));
                MiniLog.d(tag, "unsubscribe user:" + str);
            }
        }
        MiniLog.d(tag, "unsubscribe size:" + moveSubs.size());
        // 去除未订阅的信息
        rtcClient.unsubscribe(moveSubs);
        MiniLog.d(tag, "<<<<<<<< unsubscribe end <<<<<<<<");
        // 根据列表订阅
        MiniLog.d(tag, ">>>>>>> need subscribe:" + debug.toString());
        List<QNRemoteTrack> subs = new ArrayList<>();
        Iterator<String> iterator = newSubs.iterator();
        while (iterator.hasNext()) {
            String userId = iterator.next();
            // An id with no remote user object, such as the local user's own id, produces an empty
            // list and so no subscription.
            QNRemoteUser remoteUser = rtcClient.getRemoteUser(userId);
            // 不在房间内的用户（如自己）没有远端用户对象
            List<QNRemoteAudioTrack> remoteUserAudioTracks =
                    remoteUser == null ? new ArrayList<>() : remoteUser.getAudioTracks();
            MiniLog.d(tag, String.format("subscribe user: %s, UserNotNull:%s, hasAudioTracks:%s",
                    userId, remoteUser != null, remoteUserAudioTracks.size()));
            if (remoteUserAudioTracks.size() > 0) {
                QNRemoteAudioTrack remoteAudioTrack = remoteUserAudioTracks.get(0);
                if (!remoteAudioTrack.isSubscribed()) {
                    subs.add(remoteAudioTrack);
                }
            }
        }
        if (subs.size() > 0) {
            rtcClient.subscribe(new ArrayList<>(subs));
        }
        MiniLog.d(tag, "<<<<<<<< need subscribe:>>>>>>>>");

        if (callback != null) {
            // The callback always runs on the main thread, after both the unsubscribe and
            // subscribe requests have been issued.
            MiniAppProcess.getInstance().getThreadManager().postToMainThread(() -> {
                callback.onSuccess(null);
            });
        } else {
            MiniLog.e(tag, "<<< subscribe user, second time end");
        }
        RTCHelper.getInstance().audioArray = null;
    }

    /**
     * With no client the call fails with -1. A missing openIdList is treated as an empty list,
     * which unsubscribes every current remote track.
     */
    public final void subscribeMembers(@NonNull JSONObject data, @NonNull ICallback callback) {
        JSONArray jsonArray = data.optJSONArray("openIdList");
        if (rtcClient == null) {
            MiniLog.d(tag, "subscribeVoIPMembers failed. room empty.");
            if (callback != null) {
                callback.onApiError(new CommonApiError(-1, "It's not in the room yet."));
            }
            return;
        }
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        final JSONArray fjsonArray = jsonArray;
        // Runs on a background thread; an exception there is only logged, and the callback then
        // gets no reply.
        MiniAppProcess.getInstance().getThreadManager().runInBackground(() -> {
            try {
                updateSubscriptions(fjsonArray, callback);
            } catch (Exception e) {
                MiniLog.e("rtc_qn", "" + e);
            }
        });
    }

    /**
     * Without "muteConfig" the previous flags stay; with it, missing mute keys read as false, which
     * unmutes. With a client present, a missing microphone track is reported and created again
     * before the mute state is applied, and the call succeeds. With no client it fails with -1 and
     * sends a report.
     */
    public final void updateMuteConfig(@NonNull JSONObject data, @NonNull ICallback callback) {
        JSONObject muteConfig = data.optJSONObject("muteConfig");
        if (muteConfig != null) {
            muteMicrophone = muteConfig.optBoolean("muteMicrophone");
            muteEarphone = muteConfig.optBoolean("muteEarphone");
        }
        if (rtcClient != null) {
            if (microphoneTrack == null) {
                try {
                    Map<String, String> session = buildBaseParams();
                    JSONObject msgObject = new JSONObject();
                    msgObject.put("cmd", "updateMuted");
                    msgObject.put("isOk", "0");
                    msgObject.put("msg", "mMicrophoneTrack is null then reTry");
                    msgObject.put("roomState", (rtcClient == null ? -1 : rtcClient.getConnectionState().ordinal()) + "");
                    session.put("message", msgObject.toString());
                    addReportParams(session);
                } catch (Exception e) {
                    // ignore
                }
                // retry here
                QNMicrophoneAudioTrackConfig config = new QNMicrophoneAudioTrackConfig("mic");
                config.setAudioQuality(QNAudioQualityPreset.STANDARD);
                microphoneTrack = QNRTC.createMicrophoneAudioTrack(config);
            }
            if (microphoneTrack != null) {
                microphoneTrack.setMuted(muteMicrophone);
            }
            QNRTC.setSpeakerphoneMuted(muteEarphone);
            MiniLog.d(tag,
                    String.format("muteMic:%s, muteEarPhone:%s, isPub:%s", muteMicrophone, muteEarphone, published));
            callback.onSuccess(null);
        } else {
            callbackError(callback, -1, "The VoIP engine is not ready.");
            try {
                Map<String, String> session = buildBaseParams();
                JSONObject msgObject = new JSONObject();
                msgObject.put("cmd", "updateMuted");
                msgObject.put("isOk", "0");
                msgObject.put("msg", String.format(
                        "hasClient:%s, hasMicTrack=%s", rtcClient != null, microphoneTrack != null));
                msgObject.put("roomState", (rtcClient == null ? -1 : rtcClient.getConnectionState().ordinal()) + "");
                session.put("message", msgObject.toString());
                addReportParams(session);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void handleJsApi(IBridge iBridge, String actionName, JSONObject params, @NonNull ICallback callback) {
        // appInfo is refreshed on every action, but eventSender is captured only on joinVoIPChat
        // and only from a bridge that implements EventSender.
        appInfo = iBridge.getDianaFacade().miniAppInfo;
        if ("joinVoIPChat".equals(actionName)) {
            if (iBridge instanceof EventSender) {
                eventSender = (EventSender) iBridge;
            }
            joinRoom(iBridge, params, callback);
        } else if ("exitVoIPChat".equals(actionName)) {
            exitRoom(params, callback);
        } else if ("updateVoIPChatMuteConfig".equals(actionName)) {
            updateMuteConfig(params, callback);
        } else if ("getVoIPChatInterruptedInfo".equals(actionName)) {
            getInterruptedInfo(params, callback);
        } else if ("subscribeVoIPChatMembers".equals(actionName)) {
            subscribeMembers(params, callback);
        } else if ("createAudioMusicMixer".equals(actionName)) {
            // The volume defaults to 1.0, and this branch does not invoke the callback.
            String url = params.optString("url", "");
            float volume = (float) params.optDouble("volume", 1d);
            RTCHelper.getInstance().mixMusic(microphoneTrack, volume, url);

            MiniLog.d(tag, String.format("isPublished:" + published));
        } else if ("createAudioEffectMixer".equals(actionName)) {
            String url = params.optString("url", "");
            float volume = (float) params.optDouble("volume", 1d);
            // An effect is played only when a microphone track exists and the url is non-empty;
            // otherwise the call is silently ignored.
            if (microphoneTrack != null && !TextUtils.isEmpty(url)) {
                RTCHelper.getInstance().playEffectAsync(microphoneTrack, volume, url);
            }
        } else if ("removeAudioMusicMixer".equals(actionName)) {
            RTCHelper.getInstance().stopMusic();
            callback.onSuccess(null);
        } else if ("removeAudioEffectMixer".equals(actionName)) {
            RTCHelper.getInstance().stopEffects();
            // The remove actions always report success, whether or not anything was playing.
            callback.onSuccess(null);
        }
    }

    /**
     * Tears the session down completely. It runs cleanUp, stops phone-state listening, releases
     * the helper and drops eventSender. The finally block nulls the client and the track, so
     * isRunning returns false and the next join builds a new client.
     */
    @Override
    public void joinRoom() {
        try {
            cleanUp();
            TelephonyManager phoneManager =
                    (TelephonyManager) ProcessUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneStateListener != null && phoneManager != null) {
                phoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = null;
            RTCHelper.getInstance().release();
            eventSender = null;
        } catch (Exception e) {
            MiniLog.e(e);
        } finally {
            microphoneTrack = null;
            rtcClient = null;
        }
    }

    /**
     * Does not leave the room; when a microphone track exists it only reports an interruption with
     * code -1 and a background message.
     */
    @Override
    public void exitRoom() {
        if (microphoneTrack != null) {
            try {
                notifyInterrupted(-1, "mini app entered background", "mini app entered background");
            } catch (Exception e) {
                MiniLog.e("" + e.getMessage());
            }
        }
    }

    /**
     * Only runs cleanUp, so the client is kept and a later join can reuse it once it reports
     * DISCONNECTED.
     */
    @Override
    public void release(Context context) {
        cleanUp();
    }
}
