/*
 * Connects a mini app's JavaScript VoIP calls to an RtcEngineEx voice engine. handleJsApi sends
 * each action name to a handler that joins or leaves a main voice channel, joins or leaves one
 * extra channel, changes mute settings, chooses which members are heard, or mixes music and
 * effects through SWHelper. A join fetches a token off the main thread, creates the engine through
 * init and finishes later: the main channel handler settles joinCallback and exitCallback when the
 * connection state changes, and the sub channel handler settles them for the extra channel. Both
 * handlers gather loud speakers into the shared speakerIds and push member, speaker and state
 * events to the page through eventSender. Most outcomes are also reported as string maps through
 * addReportParams.
 */
package com.cyvenor.diana.sdk.api.rtc_s;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.rtc.AbsRTCInterface;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.main.RTCVoipService;
import com.cyvenor.diana.sdk.service.EventSender;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.UserInfoUtils;
import com.qiniu.droid.rtc.QNConnectionState;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.LeaveChannelOptions;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineEx;
import io.agora.rtc2.UserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherited fields such as miniAppInfo, eventSender, canInterrupt, interruptInfo,
 * phoneStateListener, userInfoType and errorMessages carry the page context, and errorMessages
 * supplies the text for codes 1000 to 1003 used below.
 */
public class SWRTCInterface extends AbsRTCInterface {
    private final String logTag = "rtc_sw";
    /**
     * Application id passed to RtcEngine.create in init; the engine is built with whatever value
     * this field holds.
     */
    private String appId = "YOUR_AGORA_APP_ID";
    /**
     * Main channel token; it is set only after fetchToken returns a non-empty first element in
     * joinVoipChat.
     */
    private String token;
    /**
     * Main channel id, read from the "groupId" parameter, and also the "roomId" value in every
     * report map.
     */
    private String roomId;
    private String roomType;
    /**
     * Account used to join both channels and to name members and speakers; joinVoipChat rejects an
     * empty value or one shorter than 3 characters.
     */
    private String userId;
    /**
     * Mirrors the main connection state. Only onConnectionStateChanged writes it, and joinVoipChat
     * and handleExitChat read it to decide whether a join or an exit may go ahead. Its ordinal is
     * sent to the page as "code".
     */
    private MyConnectionState connectionState = MyConnectionState.DISCONNECTED;
    /**
     * Pending exit result. handleExitChat sets it, and it is settled once, by the main handler on
     * DISCONNECTED or by the sub handler on leave or error, then cleared so it cannot fire twice.
     */
    private ICallback exitCallback;
    /**
     * Pending join result, shared by main and extra channel joins; whichever event comes first
     * (CONNECTED, DISCONNECTED, extra channel join success, or a non-OK join return) settles it
     * and clears it.
     */
    private ICallback joinCallback;
    private Set<String> lastSpeakerIds = new HashSet<>();
    /**
     * A speaker counts only when the reported volume is strictly above this: a report of 95 is
     * listed, a report of exactly 80 is not.
     */
    private final float volumeThreshold = 80f;
    /**
     * Null until init succeeds and again after leaveMainChannel; isRunning and most handlers treat
     * a non-null value as "engine ready".
     */
    private RtcEngineEx rtcEngine;
    /**
     * The extra channel's connection. It is built on the main looper, gets localUid on join
     * success and is cleared by the sub handler's onLeaveChannel. While it is non-null,
     * updateMuteConfig and exitSubChannel act on the extra channel.
     */
    private RtcConnection subConnection;
    /**
     * Accounts seen in the main channel. Local registration and user info updates add to it, user
     * offline events remove from it, and buildOpenIdListJson serialises it.
     */
    private Set<String> memberIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Loud speakers gathered since the last sendSpeakersChanged, filled by both handlers' volume
     * indications.
     */
    private Set<String> speakerIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * Volatile because engine callbacks and executor tasks write it. It turns true on local
     * registration and false on join start, leave, release and any DISCONNECTED state.
     */
    private volatile boolean userRegistered = false;
    /**
     * Mute wishes set by joinVoipChat and updateMuteConfig. Every channel option built later
     * derives publishing from !muteMicrophone and subscribing from !muteEarphone.
     */
    private boolean muteMicrophone = false;
    private boolean muteEarphone = false;
    /**
     * Start of the current join, used as timeCosted = now minus this; a join begun at 1000 ms and
     * connected at 1800 ms reports 800.
     */
    private long joinStartTime = 0;

    /**
     * Runs on the main looper. joinSubChannel posts message 1 carrying the channel id after 400 ms
     * and removes any earlier one first, so several calls within that window lead to one join of
     * the last id.
     */
    private Handler subJoinHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // If the activity is finishing or the engine is gone the message is dropped, and
                // joinCallback stays pending.
                if (getActivity() != null && !getActivity().isFinishing() && rtcEngine != null) {
                    MiniLog.e(logTag, "confirm join sub...");
                    // Before the extra join, the main channel stops publishing and subscribing
                    // audio and mutes all streams, so only the extra channel is heard.
                    ChannelMediaOptions mediaOptions = new ChannelMediaOptions();
                    mediaOptions.publishMicrophoneTrack = false;
                    mediaOptions.autoSubscribeAudio = false;
                    rtcEngine.updateChannelMediaOptions(mediaOptions);
                    rtcEngine.muteLocalAudioStream(true);
                    rtcEngine.muteAllRemoteAudioStreams(true);
                    // Capture stays on unless the microphone is muted, because the extra channel
                    // publishes from the same microphone.
                    rtcEngine.enableLocalAudio(!muteMicrophone);
                    subConnection = new RtcConnection();
                    subConnection.channelId = (String) msg.obj;
                    ChannelMediaOptions subMediaOptions = new ChannelMediaOptions();
                    // Joins as broadcaster so the microphone can be published, and takes publish
                    // and subscribe from the current mute flags.
                    subMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    // 只订阅其他用户的音频，不接收频道中其他用户的视频。
                    subMediaOptions.publishCameraTrack = false;
                    // Example: with muteMicrophone false and muteEarphone true, the user is heard
                    // in the extra channel but hears nobody there.
                    subMediaOptions.publishMicrophoneTrack = !muteMicrophone;
                    subMediaOptions.autoSubscribeAudio = !muteEarphone;
                    subMediaOptions.autoSubscribeVideo = false;
                    // The token fetch runs on the executor. The join's result code is only logged,
                    // and the join outcome arrives through subChannelHandler; any exception here
                    // fails the pending join.
                    MiniAppProcess.getInstance().getExecutors().execute(() -> {
                        try {
                            final Pair<String, Integer> tokenPair = SWHelper.getInstance().fetchToken(miniAppInfo.getAppId(), userId, subConnection.channelId);
                            MiniLog.e(logTag, String.format("subJoinResult:%s, channelId:%s, uUUid:%s", rtcEngine.joinChannelWithUserAccountEx(tokenPair.first, subConnection.channelId, userId, subMediaOptions, subChannelHandler), subConnection.channelId, userId));
                        } catch (Exception e) {
                            MiniLog.e(e);
                            if (joinCallback != null) {
                                joinCallback.onApiError(new CommonApiError(-1, "join subChannel failed."));
                                joinCallback = null;
                            }
                        }
                    });
                }
            }
        }
    };

    @Override
    public void init(Context context) {
        // The engine is created only once; later calls keep the existing one. A creation failure
        // is logged and leaves rtcEngine null, which joinVoipChat checks before joining.
        if (rtcEngine == null) {
            try {
                //context, appId, mainChannelHandler
                rtcEngine = (RtcEngineEx) RtcEngine.create(getActivity(), appId, mainChannelHandler);
                rtcEngine.setParameters("{\"rtc.enable_effect_download\": true}");
                // Chat room audio scenario, set before any channel is joined.
                rtcEngine.setAudioScenario(Constants.AUDIO_SCENARIO_CHATROOM);
            } catch (Exception e) {
                MiniLog.e(logTag, e.getMessage() + "");
            }
        }
    }

    /**
     * Tears down rather than joins: it stops the call-state listener, leaves both channels and
     * releases SWHelper.
     */
    @Override
    public void joinRoom() {
        //若需要在会议中停止监听所有来电，只需要再次调用监听方法设置 PhoneStateListener 的状态 为 LISTEN_NONE
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) ProcessUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneStateListener != null && mTelephonyMgr != null) {
                // LISTEN_NONE unregisters the listener, and the field is nulled so a later call
                // does not unregister it again.
                mTelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = null;
        } catch (Exception e) {
            MiniLog.e(logTag, e.getMessage() + "");
        }
        // Nulls rtcEngine, so later page calls get "not ready" errors until a new join creates an
        // engine.
        leaveMainChannel(ProcessUtils.getContext());
        SWHelper.getInstance().release();
    }

    @Override
    public void exitRoom() {
        // Only with an engine does this report an interruption, code -1 with a background message;
        // a failure is only logged.
        if (rtcEngine != null) {
            try {
                notifyInterrupted(-1, "mini app entered background", "mini app entered background");
            } catch (Exception e) {
                MiniLog.e(e.getMessage() + "");
            }
        }
    }

    @Override
    public void release(Context context) {
        // Cleared before leaving so nothing reads the flag as registered during teardown.
        userRegistered = false;
        leaveMainChannel(context);
        try {
            // Only a running RTCVoipService gets the "cancelRTCFrontNotify" command, delivered
            // through startService with the "cmd" extra.
            if (ProcessUtils.isServiceRunning(ProcessUtils.getContext(), RTCVoipService.class.getName())) {
                Intent intent = new Intent(ProcessUtils.getContext(), RTCVoipService.class);
                intent.putExtra("cmd", "cancelRTCFrontNotify");
                ProcessUtils.getContext().startService(intent);
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    @Override
    public boolean isRunning() {
        // True as soon as an engine exists, even before or without a connection.
        return rtcEngine != null;
    }

    @Override
    public void handleJsApi(IBridge mBridge, String action, JSONObject params, @NonNull ICallback callback) {
        // Refreshed on every call because token fetches later read miniAppInfo.getAppId().
        miniAppInfo = mBridge.getDianaFacade().miniAppInfo;
        // Each action settles the callback itself; an action name not listed here gets no
        // callback.
        if ("joinVoIPChat".equals(action)) {
            // Events go only to bridges that are EventSender; any other bridge leaves the previous
            // eventSender in place.
            if (mBridge instanceof EventSender) {
                eventSender = (EventSender) mBridge;
            }
            // Speaker history starts fresh for each join.
            lastSpeakerIds.clear();
            MiniLog.d(logTag, "joinVoipChat..");
            joinVoipChat(params, callback);
        } else if ("exitVoIPChat".equals(action)) {
            handleExitChat(params, callback);
        } else if ("joinVoIPChannel".equals(action)) {
            joinSubChannel(params, callback);
        } else if ("exitVoIPChannel".equals(action)) {
            exitSubChannel(params, callback);
        } else if ("updateVoIPChatMuteConfig".equals(action)) {
            updateMuteConfig(params, callback);
        } else if ("getVoIPChatInterruptedInfo".equals(action)) {
            getInterruptedInfo(params, callback);
        } else if ("subscribeVoIPChatMembers".equals(action)) {
            subscribeMembers(params, callback);
        } else if ("createAudioMusicMixer".equals(action)) {
            // Needs a non-empty URL, and volume defaults to 1.0. Success is reported even when
            // nothing is mixed because the URL is empty or there is no engine.
            String musicUrl = params.optString("url", "");
            float volume = (float) params.optDouble("volume", 1d);
            if (rtcEngine != null && !TextUtils.isEmpty(musicUrl)) {
                SWHelper.getInstance().mixMusic(rtcEngine, volume, musicUrl);
            }
            callback.onSuccess(null);
        } else if ("createAudioEffectMixer".equals(action)) {
            // Same contract as the music mixer, but plays a sound effect through
            // SWHelper.playEffect.
            String musicUrl = params.optString("url", "");
            float volume = (float) params.optDouble("volume", 1d);
            if (rtcEngine != null && !TextUtils.isEmpty(musicUrl)) {
                SWHelper.getInstance().playEffect(rtcEngine, volume, musicUrl);
            }
            callback.onSuccess(null);
        } else if ("removeAudioMusicMixer".equals(action)) {
            // Stopping goes through SWHelper and always reports success.
            SWHelper.getInstance().stopMixing(rtcEngine);
            callback.onSuccess(null);
        } else if ("removeAudioEffectMixer".equals(action)) {
            SWHelper.getInstance().stopEffects(rtcEngine);
            callback.onSuccess(null);
        }
    }

    /**
     * Exit needs an engine and a state other than DISCONNECTED. release then runs 200 ms later on
     * the executor, and exitCallback is left for a state or leave event to settle.
     */
    private void handleExitChat(JSONObject params, ICallback callback) {
        MiniLog.d(logTag, String.format("exitVoIPChat"));
        this.exitCallback = callback;
        if (rtcEngine != null) {
            if (connectionState != MyConnectionState.DISCONNECTED) {
                MiniAppProcess.getInstance().getExecutors().executeDelayed(() -> {
                    release(ProcessUtils.getContext());
                }, 200);
            } else {
                // Already DISCONNECTED: fails with 1001 right away and reports isOk "0" with the
                // current state ordinal.
                MiniLog.e(logTag, "leave 回调调用失败，状态：" + QNConnectionState.DISCONNECTED);
                exitCallback.onApiError(new CommonApiError(1001, errorMessages.get(1001)));
                exitCallback = null;
                try {
                    Map<String, String> map = buildResultMap();
                    JSONObject messageObj = new JSONObject();
                    messageObj.put("cmd", "exit");
                    messageObj.put("isOk", "0");
                    messageObj.put("msg", "leave failed, engine is DISCONNECTED.");
                    messageObj.put("roomState", "" + (connectionState != null ? connectionState.ordinal() : -1));
                    map.put("message", messageObj.toString());
                    addReportParams(map);
                } catch (Exception e) {
                }
            }
        } else {
            // No engine: fails with 1000 and reports "not init."
            callbackError(callback, 1000, errorMessages.get(1000));
            try {
                Map<String, String> map = buildResultMap();
                JSONObject messageObj = new JSONObject();
                messageObj.put("cmd", "exit");
                messageObj.put("isOk", "0");
                messageObj.put("msg", "leave failed, not init.");
                messageObj.put("roomState", "" + (connectionState != null ? connectionState.ordinal() : -1));
                map.put("message", messageObj.toString());
                addReportParams(map);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Base of every report: room, user and a fixed engine tag; callers add "message". Before any
     * join, roomId and userId may still be null.
     */
    private Map<String, String> buildResultMap() {
        Map<String, String> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("uuid", userId);
        map.put("engine", "sw");
        return map;
    }

    /**
     * Leaves the extra channel first, if any, then the main one, then drops the engine reference;
     * errors are ignored.
     */
    private void leaveMainChannel(Context context) {
        if (rtcEngine != null) {
            try {
                if (subConnection != null && rtcEngine != null) {
                    rtcEngine.leaveChannelEx(subConnection);
                }
                if (rtcEngine != null) {
                    rtcEngine.leaveChannel();
                    MiniLog.d(logTag, "leave main channel.");
                }
                rtcEngine = null;
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 获取房间中的用户ID
     */
    private String buildOpenIdListJson() {
        // Produces {"openIdList":[...]}; the order follows the HashSet, and an empty set gives an
        // empty array.
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        synchronized (memberIds) {
            for (String openId : memberIds) {
                jsonArray.put(openId);
            }
        }
        try {
            json.put("openIdList", jsonArray);
        } catch (JSONException ignore) {
        }
        return json.toString();
    }

    /**
     * Success is reported before leaving, without waiting for onLeaveChannel; subConnection is
     * cleared later by the sub handler. Without a prior extra join it fails with -1.
     */
    private void exitSubChannel(JSONObject params, ICallback callback) {
        if (subConnection != null) {
            callback.onSuccess(null);
            MiniLog.d(logTag, "leave sub channel id: " + subConnection.channelId + " channel uid: " + subConnection.localUid);
            // 退出频道并配置是否停止本地音频的采集。
            LeaveChannelOptions option = new LeaveChannelOptions();
            // Recording continues, because the main channel goes on using the microphone.
            option.stopMicrophoneRecording = false;
            rtcEngine.leaveChannelEx(subConnection, option);
            //恢复主channel的静音状态
            rtcEngine.muteLocalAudioStream(false);
            rtcEngine.muteAllRemoteAudioStreams(muteEarphone);
            //按当前静音配置重置主频道的发布与订阅
            ChannelMediaOptions mediaOptions = new ChannelMediaOptions();
            mediaOptions.publishMicrophoneTrack = !muteMicrophone;
            mediaOptions.autoSubscribeAudio = !muteEarphone;
            rtcEngine.updateChannelMediaOptions(mediaOptions);
        } else {
            callback.onApiError(new CommonApiError(-1, "must be call joinVoIPChannel first."));
        }
    }

    /**
     * Chooses whom to hear: every remote stream is muted first, then each listed account is
     * unmuted. A missing list becomes empty, which leaves everyone muted, and duplicates collapse
     * in the set.
     */
    private void subscribeMembers(JSONObject params, ICallback callback) {
        JSONArray selectJsonArray = params.optJSONArray("openIdList");
        if (rtcEngine == null) {
            callback.onApiError(new CommonApiError(-1, "It's not in the room yet."));
        } else {
            if (selectJsonArray == null) {
                selectJsonArray = new JSONArray();
            }
            Set<String> subOpenIds = new HashSet<>(selectJsonArray.length());
            StringBuilder subUidsStr = new StringBuilder();
            for (int i = 0; i < selectJsonArray.length(); i++) {
                // Entries that are not strings read as "".
                subOpenIds.add(selectJsonArray.optString(i, ""));
                subUidsStr.append(selectJsonArray.optString(i, "")).append(",");
            }
            MiniLog.d(logTag, "need subscribe:" + subUidsStr.toString());
            try {
                rtcEngine.muteAllRemoteAudioStreams(true);
                // 遍历需要订阅音频的用户
                for (String openId : subOpenIds) {
                    // The user's own account is skipped, since it has no remote stream.
                    if (openId.equals(userId)) {
                        continue;
                    }
                    UserInfo userInfo = new UserInfo();
                    // Resolves the account to the engine's numeric uid, which
                    // muteRemoteAudioStream needs.
                    rtcEngine.getUserInfoByUserAccount(openId, userInfo);
                    // 订阅音频
                    rtcEngine.muteRemoteAudioStream(userInfo.uid, false);
                }
                callback.onSuccess(null);
            } catch (Exception e) {
                MiniLog.e(e);
            }
        }
    }

    /**
     * Without "muteConfig" the previous flags stay; with it, a missing key reads as false.
     * joinVoipChat calls this with a null callback, so the callback is checked before use.
     */
    private void updateMuteConfig(JSONObject params, ICallback callback) {
        JSONObject jsonObject = params.optJSONObject("muteConfig");
        if (jsonObject != null) {
            muteMicrophone = jsonObject.optBoolean("muteMicrophone");
            muteEarphone = jsonObject.optBoolean("muteEarphone");
        }
        MiniLog.d(logTag, String.format("updateVoipMute -> channel:%s, mic:%s, audio:%s", roomId, muteMicrophone, muteEarphone));
        if (rtcEngine != null) {
            // While an extra channel exists the flags apply to that connection only; the main
            // channel keeps the muted state set during the extra join.
            if (subConnection != null) {
                rtcEngine.muteLocalAudioStreamEx(muteMicrophone, subConnection);
                rtcEngine.muteAllRemoteAudioStreamsEx(muteEarphone, subConnection);
                ChannelMediaOptions mediaOptions = new ChannelMediaOptions();
                mediaOptions.publishMicrophoneTrack = !muteMicrophone;
                mediaOptions.autoSubscribeAudio = !muteEarphone;
                // Turning local audio off stops capture entirely when the microphone is muted.
                rtcEngine.enableLocalAudio(!muteMicrophone);
                rtcEngine.updateChannelMediaOptionsEx(mediaOptions, subConnection);
            } else {
                rtcEngine.muteLocalAudioStream(muteMicrophone);
                rtcEngine.muteAllRemoteAudioStreams(muteEarphone);
            }
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            // The report uses roomState -1 because no engine means no connection.
            callbackError(callback, -1, "The VoIP engine is not ready.");
            try {
                Map<String, String> map = buildResultMap();
                JSONObject messageObj = new JSONObject();
                messageObj.put("cmd", "updateMuted");
                messageObj.put("isOk", "0");
                messageObj.put("msg", String.format("hasClient:%s", rtcEngine != null));
                messageObj.put("roomState", -1);
                map.put("message", messageObj.toString());
                addReportParams(map);
            } catch (Exception e) {
            }
        }
    }

    private void getInterruptedInfo(JSONObject params, ICallback callback) {
        // Empty string when no interruption has been recorded.
        callback.onSuccess(interruptInfo == null ? "" : interruptInfo.toString());
    }

    /**
     * Sends the current member list; with no eventSender the JSON is built and dropped.
     */
    private void sendMembersChanged() {
        try {
            String data = buildOpenIdListJson();
            if (eventSender != null) {
                eventSender.send("onVoIPChatMembersChanged", data);
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    /**
     * Runs on the executor. It drops the user's own account while the microphone is muted, sends
     * the rest, then empties speakerIds for the next window.
     */
    private void sendSpeakersChanged() {
        MiniAppProcess.getInstance().getExecutors().execute(() -> {
            try {
                JSONObject json = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                synchronized (speakerIds) {
                    //静音的时候，去掉自己
                    if (muteMicrophone) {
                        // A muted user's voice can still pass the threshold, so the user is removed
                        // from the list by account.
                        speakerIds.remove(userId);
                    }
                    for (String openId : speakerIds) {
                        jsonArray.put(openId);
                    }
                    json.put("openIdList", jsonArray);
                    String data = json.toString();
                    //给js提供当前正在说话的人信息
                    if (eventSender != null) {
                        eventSender.send("onVoIPChatSpeakersChanged", data);
                    }
                    lastSpeakerIds = speakerIds;
                    speakerIds.clear();
                }
            } catch (Exception ignore) {
            }
        });
    }

    /**
     * userInfoType 0 selects one user info source and any other value the default. If the engine
     * exists and the state is not DISCONNECTED, the call fails with 1002.
     */
    private void joinVoipChat(@NonNull JSONObject params, @NonNull ICallback callback) {
        if (userInfoType == 0) {
            userId = UserInfoUtils.getUserInfoType3(ProcessUtils.getContext());
        } else {
            userId = UserInfoUtils.getDefaultUserInfo(ProcessUtils.getContext());
        }
        if (TextUtils.isEmpty(userId) || userId.length() < 3) {
            callbackError(callback, -1, "The user is not logged in. please log in first");
            return;
        }
        MiniLog.e(logTag, "joinVoipChat, state:" + connectionState + "，this：" + this);
        if (rtcEngine != null && connectionState != MyConnectionState.DISCONNECTED) {
            MiniLog.w(logTag, "failed, already in room 2, rejoin");
            callbackError(callback, 1002, errorMessages.get(1002));
            return;
        }
        if (rtcEngine != null && connectionState == MyConnectionState.CONNECTED) {
            //避免重复调用
            callback.onSuccess(null);
            return;
        }
        //重置为0；
        joinStartTime = 0;
        // Runs on the executor because fetchToken may block, so the callbacks below can fire off
        // the main thread.
        MiniAppProcess.getInstance().getExecutors().execute(() -> {
            joinStartTime = System.currentTimeMillis();
            // Set true until the parameter is read below, where it defaults to true as well.
            canInterrupt = true;
            roomType = params.optString("roomType");
            roomId = params.optString("groupId");
            Pair<String, Integer> tokenPair = SWHelper.getInstance().fetchToken(miniAppInfo.getAppId(), userId, roomId);
            // Without a usable token the call fails with 1003 and no engine is created.
            if (tokenPair == null || TextUtils.isEmpty(tokenPair.first)) {
                callbackError(callback, 1003, errorMessages.get(1003));
                return;
            }
            token = tokenPair.first;
            // Read later by onLocalUserRegistered when it calls startRtcNotify.
            canInterrupt = params.optBoolean("interrupted", true);
            JSONObject jsonObject = params.optJSONObject("muteConfig");
            if (jsonObject != null) {
                muteMicrophone = jsonObject.optBoolean("muteMicrophone", false);
                muteEarphone = jsonObject.optBoolean("muteEarphone", false);
            }
            // Creates the engine only if none exists.
            init(ProcessUtils.getContext());
            MiniLog.d(logTag, String.format("join -> channel:%s, mic:%s, audio:%s", roomId, muteMicrophone, muteEarphone));
            // Cleared before joining so registration state belongs to this join.
            userRegistered = false;
            if (rtcEngine != null) {
                // Stored before joining so connection events can settle it.
                this.joinCallback = callback;
                // Audio defaults to the speakerphone, and the user joins as broadcaster so the
                // microphone can be published.
                rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
                rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                ChannelMediaOptions mediaOptions = new ChannelMediaOptions();
                //不自动订阅视频流
                mediaOptions.autoSubscribeVideo = false;
                // Joins by user account; the main handler then receives registration and
                // connection events.
                int result = rtcEngine.joinChannelWithUserAccount(token, roomId, userId, mediaOptions);
                //初始化的时候，保证静音被设置
                updateMuteConfig(params, null);
                int initCode = 1;
                String msgStr = "";
                // A non-OK return fails at once with -1 and reports isOk "0" with the code;
                // otherwise the report says isOk "1" and the callback waits for CONNECTED.
                if (result != Constants.ERR_OK) {
                    joinCallback.onApiError(new CommonApiError(-1, "engine init err."));
                    joinCallback = null;
                    msgStr = "engine init err, errCode:" + result;
                    initCode = 0;
                }
                // The "init" report measures the time from task start to the join call returning.
                try {
                    Map<String, String> map = buildResultMap();
                    JSONObject messageObj = new JSONObject();
                    messageObj.put("cmd", "init");
                    messageObj.put("isOk", "" + initCode);
                    messageObj.put("timeCosted", "" + (System.currentTimeMillis() - joinStartTime));
                    messageObj.put("msg", msgStr);
                    map.put("message", messageObj.toString());
                    addReportParams(map);
                } catch (Exception e) {
                    MiniLog.e(logTag, String.format("joinMainChannel engine:%s", rtcEngine));
                }
                MiniLog.d(logTag, "joinMainChannel return Code:" + result);
            }
        });
    }

    private void joinSubChannel(JSONObject params, ICallback callback) {
        // An empty id fails with -1; otherwise the join is delayed 400 ms on the main looper
        // through subJoinHandler.
        String channelId = params.optString("channelId");
        if (TextUtils.isEmpty(channelId)) {
            callback.onApiError(new CommonApiError(-1, "channelId is empty."));
        } else {
            MiniLog.d(logTag, "joinChannelSub mute local: " + muteMicrophone + " mute all: " + muteEarphone + ", channelId:" + channelId);
            // Overwrites any pending main join callback, since both joins share this field.
            this.joinCallback = callback;
            subJoinHandler.removeMessages(1);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = channelId;
            subJoinHandler.sendMessageDelayed(msg, 400);
        }
    }

    /**
     * 子频道事件回调：加入、离开、音量指示器等
     */
    private IRtcEngineEventHandler subChannelHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Settles the pending join with success, records the uid assigned in the extra
            // channel, and starts volume reports for it.
            MiniLog.d(logTag, "callback onJoinChannelSuccess: " + elapsed + ", subChanelName:" + channel + " uid: " + uid);
            if (joinCallback != null) {
                // Raises playback above the engine's default level of 100.
                rtcEngine.adjustPlaybackSignalVolume(150);
                joinCallback.onSuccess(null);
            }
            joinCallback = null;
            if (subConnection != null) {
                subConnection.localUid = uid;
            }
            // Volume reports every 1000 ms with smoothing 3 and voice activity reporting, limited
            // to the extra connection.
            rtcEngine.enableAudioVolumeIndicationEx(1000, 3, true, subConnection);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            MiniLog.d(logTag, "onLeaveChannel sub success: ");
            // Leaving the extra channel settles a pending exit and clears subConnection, which
            // returns updateMuteConfig to main channel mode.
            if (exitCallback != null) {
                exitCallback.onSuccess(null);
            }
            exitCallback = null;
            subConnection = null;
        }

        // Each handler keeps its own counter, so speaker events are sent per handler.
        private int indicationCount = 0;

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // At most 3 speakers are listed here, and the UserInfo object is reused for each
            // lookup; ret 0 means the uid resolved to an account.
            if (speakers != null && speakers.length > 0) {
                UserInfo userInfo = new UserInfo();
                for (IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo : speakers) {
                    // 最多记录3个说话的人
                    int ret = rtcEngine.getUserInfoByUid(audioVolumeInfo.uid, userInfo);
                    if (ret == 0 && audioVolumeInfo.volume > volumeThreshold && speakerIds.size() < 3) {
                        speakerIds.add(userInfo.userAccount);
                    }
                }
            }
            // Sends on every second report: the first report only counts, the second sends and
            // resets, so with 1000 ms reports a list goes out about every 2 s.
            indicationCount++;
            if (indicationCount % 2 == 0) {
                sendSpeakersChanged();
                indicationCount = 0;
            }
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            MiniLog.d(logTag, "onError error: " + err);
            // An extra channel error settles only a pending join, with the engine's code in the
            // message.
            if (joinCallback != null) {
                joinCallback.onApiError(new CommonApiError(-1, "join subChannel failed, code:" + err));
                joinCallback = null;
            }
        }

        @Override
        public void onTokenPrivilegeWillExpire(String expiringToken) {
            super.onTokenPrivilegeWillExpire(expiringToken);
            MiniLog.e(logTag, "onTokenPrivilegeWillExpire..");
            // Fetches a fresh token for the extra channel's id on the executor and applies it to
            // the extra connection.
            MiniAppProcess.getInstance().getExecutors().execute(() -> {
                if (subConnection != null && rtcEngine != null) {
                    Pair<String, Integer> tokenPair = SWHelper.getInstance().fetchToken(miniAppInfo.getAppId(), userId, subConnection.channelId);
                    if (tokenPair != null && !TextUtils.isEmpty(tokenPair.first)) {
                        ChannelMediaOptions tokenOptions = new ChannelMediaOptions();
                        tokenOptions.token = tokenPair.first;
                        rtcEngine.updateChannelMediaOptionsEx(tokenOptions, subConnection);
                    }
                }
            });
        }

    };

    /**
     * Main channel events, registered through RtcEngine.create in init.
     */
    private IRtcEngineEventHandler mainChannelHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            // Errors are only logged, with the engine's description.
            MiniLog.w(logTag, String.format("onError code %d message %s", err, RtcEngine.getErrorDescription(err)));
        }

        private int indicationCount = 0;

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // Unlike the extra channel handler, this one sets no limit on how many speakers are
            // listed.
            if (rtcEngine != null && speakers != null && speakers.length > 0) {
                UserInfo userInfo = new UserInfo();
                for (IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo : speakers) {
                    int ret = rtcEngine.getUserInfoByUid(audioVolumeInfo.uid, userInfo);
                    if (ret == 0 && audioVolumeInfo.volume > volumeThreshold) {
                        speakerIds.add(userInfo.userAccount);
                    }
                }
            }
            indicationCount++;
            if (indicationCount % 2 == 0) {
                sendSpeakersChanged();
                indicationCount = 0;
            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int reason) {
            super.onAudioMixingStateChanged(state, reason);
            MiniLog.d(logTag, "onAudioMixingStateChanged state:" + state);
            // Applies the stored mixing volume only while playing and only in [0, 1): for example
            // 0.35 becomes 35, and 1.0 or above is left at the engine's level.
            if (state == Constants.AUDIO_MIXING_STATE_PLAYING && SWHelper.getInstance().mixingVolume < 1f && SWHelper.getInstance().mixingVolume >= 0f) {
                try {
                    //自定义的音量
                    int mixVolume = SWHelper.getInstance().mixingVolume * 100;
                    rtcEngine.adjustAudioMixingPlayoutVolume(mixVolume);
                    MiniLog.d(logTag, String.format("onAudioMixingStateChanged --> volume:%s -> %s", SWHelper.getInstance().mixingVolume, mixVolume));
                } catch (Exception e) {
                    MiniLog.e(e);
                }
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // Only the uid is known here, so the member list changes once onUserInfoUpdated
            // delivers the account.
            MiniLog.d(logTag, "onUserJoined:" + uid);
        }

        @Override
        public void onUserInfoUpdated(int uid, UserInfo userInfo) {
            super.onUserInfoUpdated(uid, userInfo);
            MiniLog.d(logTag, "userInfo updated:" + userInfo.userAccount);
            // Adds the account and sends the list; a repeat update is harmless because memberIds
            // is a set.
            memberIds.add(userInfo.userAccount);
            sendMembersChanged();
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            // Ignored once the activity is destroyed. Otherwise the uid is resolved on the
            // executor and the list is sent even if the lookup fails.
            if (getActivity() != null && !getActivity().isDestroyed()) {
                MiniAppProcess.getInstance().getExecutors().execute(() -> {
                    try {
                        UserInfo userInfo = new UserInfo();
                        int ret = rtcEngine.getUserInfoByUid(uid, userInfo);
                        if (ret == 0 && !TextUtils.isEmpty(userInfo.userAccount)) {
                            MiniLog.d(logTag, String.format("onUserOffline, uid:%s->uuid:%s", uid, userInfo.userAccount));
                            memberIds.remove(userInfo.userAccount);
                        }
                        sendMembersChanged();
                    } catch (Exception e) {
                        MiniLog.e(e);
                    }
                });
                MiniLog.d(logTag, "onUserOffline:" + uid);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            MiniLog.d(logTag, "leaveChannel main");
            // Leaving the main channel clears registration.
            userRegistered = false;
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            MiniLog.d(logTag, String.format("onConnectionStateChanged - state:%s, reason:%s", state, reason));
            JSONObject jsonObject = new JSONObject();
            // Reset first, so any state value not handled below counts as DISCONNECTED.
            connectionState = MyConnectionState.DISCONNECTED;
            switch (state) {
                case Constants.CONNECTION_STATE_DISCONNECTED:
                    userRegistered = false;
                    connectionState = MyConnectionState.DISCONNECTED;
                    break;
                case Constants.CONNECTION_STATE_CONNECTING:
                    connectionState = MyConnectionState.CONNECTING;
                    break;
                case Constants.CONNECTION_STATE_CONNECTED:
                    connectionState = MyConnectionState.CONNECTED;
                    // The first CONNECTED after a join settles it with success and reports the
                    // time since the join task started.
                    if (joinCallback != null) {
                        joinCallback.onSuccess(null);
                        joinCallback = null;
                        try {
                            Map<String, String> map = buildResultMap();
                            JSONObject messageObj = new JSONObject();
                            messageObj.put("cmd", "join");
                            messageObj.put("isOk", "1");
                            messageObj.put("msg", "join success, code:" + reason);
                            messageObj.put("roomState", "" + connectionState.ordinal());
                            messageObj.put("timeCosted", System.currentTimeMillis() - joinStartTime);
                            map.put("message", messageObj.toString());
                            addReportParams(map);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case Constants.CONNECTION_STATE_RECONNECTING:
                    connectionState = MyConnectionState.RECONNECTING;
                    break;
                case Constants.CONNECTION_STATE_FAILED:
                    connectionState = MyConnectionState.DISCONNECTED;
                    break;
                case 9:
                    connectionState = MyConnectionState.DISCONNECTED;
                    break;
            }
            // Payload: "code" is the state ordinal and "data" its name, with "errCode" and
            // "errMsg" added only for some disconnect reasons.
            try {
                jsonObject.put("code", connectionState.ordinal());
                jsonObject.put("data", connectionState.name());
                if (connectionState == MyConnectionState.DISCONNECTED) {
                    //这些原因码不回调给用户处理；
                    Set<Integer> errCode = new HashSet<>();
                    // Disconnects with these reasons are sent without error fields; other reasons
                    // add the code and its text from SWHelper.statusMessages, or "" if none is
                    // stored.
                    errCode.add(0);
                    errCode.add(1);
                    errCode.add(2);
                    errCode.add(5);
                    errCode.add(15);
                    if (!errCode.contains(reason)) {
                        jsonObject.put("errCode", reason);
                        jsonObject.put("errMsg", SWHelper.getInstance().statusMessages.containsKey(reason) ? SWHelper.getInstance().statusMessages.get(reason) : "");
                    }
                }
                if (connectionState == MyConnectionState.DISCONNECTED) {
                    userRegistered = false;
                }
                String data = jsonObject.toString();
                if (eventSender != null) {
                    eventSender.send("onVoIPChatStateChanged", data);
                }
                MiniLog.d(logTag, "--->" + data);
                // The member list is re-sent after every state change.
                sendMembersChanged();
            } catch (Exception ignore) {
            }
            // A pending exit succeeds on any DISCONNECTED state and reports "leave ok".
            if (exitCallback != null && connectionState == MyConnectionState.DISCONNECTED) {
                MiniLog.d(logTag, "main exitCallback invoked");
                exitCallback.onSuccess(null);
                exitCallback = null;
                try {
                    Map<String, String> map = buildResultMap();
                    JSONObject messageObj = new JSONObject();
                    messageObj.put("cmd", "exit");
                    messageObj.put("isOk", "1");
                    messageObj.put("roomState", "" + connectionState.ordinal());
                    messageObj.put("msg", "leave ok");
                    map.put("message", messageObj.toString());
                    addReportParams(map);
                } catch (Exception e) {
                }
            }
            //加入失败时，通知业务层进行失败处理
            if (joinCallback != null && connectionState == MyConnectionState.DISCONNECTED) {
                // The CONNECTED branch already cleared joinCallback, so this runs only when a
                // disconnect arrives before the join connected; it fails with 1005 and the reason.
                // Exit and join can both be settled by the same event.
                MiniLog.e(logTag, "joinCallback 失败，code:" + reason);
                joinCallback.onApiError(new CommonApiError(1005, "操作失败，错误码：" + reason));
                joinCallback = null;
                try {
                    Map<String, String> map = buildResultMap();
                    JSONObject messageObj = new JSONObject();
                    messageObj.put("cmd", "join");
                    messageObj.put("isOk", "0");
                    messageObj.put("msg", "join failed, code:" + reason);
                    messageObj.put("roomState", "" + connectionState.ordinal());
                    //失败统计耗时
                    messageObj.put("timeCosted", System.currentTimeMillis() - joinStartTime);
                    map.put("message", messageObj.toString());
                    addReportParams(map);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            MiniLog.d(logTag, "onConnectionLost");
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            MiniLog.d(logTag, "onConnectionInterrupted");
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            MiniLog.d(logTag, "Rejoin success");
        }

        @Override
        public void onLocalUserRegistered(int uid, String userAccount) {
            super.onLocalUserRegistered(uid, userAccount);
            userRegistered = true;
            memberIds.add(userAccount);
            sendMembersChanged();
            startRtcNotify(canInterrupt, getActivity());
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Enables music mixing through SWHelper and starts main channel volume reports every
            // 1000 ms with smoothing 3 and voice activity reporting.
            if (rtcEngine != null) {
                SWHelper.getInstance().setMixingEnabled(rtcEngine, true);
                rtcEngine.enableAudioVolumeIndication(1000, 3, true);
            }
            MiniLog.i(logTag, String.format("main onJoinChannelSuccess channel %s uid %d", channel, uid));
        }
    };
}
