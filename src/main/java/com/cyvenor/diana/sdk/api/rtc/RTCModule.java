/*
 * Exposes voice-chat bridge APIs to a mini app page and drives one RTC client and one microphone
 * track per module instance. invoke checks for a client, a permission service, library readiness
 * and the record-audio permission, then dispatchApi routes by API name. joinRoom fetches a token
 * off the main thread and joins on the main thread; clientListener then publishes on CONNECTED,
 * and publishCallback starts a one-second ticker that reports active speakers. The fields
 * rtcClient, micTrack, localTracks, remoteAudioTracks, speakerIds and the connected and published
 * flags are shared by the bridge calls, the listener callbacks, lifecycle events and the
 * background tasks. Leaving is requested by exitVoip or leaveRoom and confirmed only when the
 * listener sees DISCONNECTED.
 */
package com.cyvenor.diana.sdk.api.rtc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaCommonParamService;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.IApiError;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.webview.WebViewJSBridge;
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
import com.cyvenor.diana.sdk.utils.pers.PermissionRequestCallback;
import com.cyvenor.diana.sdk.utils.pers.PermissionSupport;
import com.cyvenor.diana.sdk.utils.pers.PermissionTipModel;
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
 * A LocalApi whose apis() names the calls routed to invoke, and a LifecycleObserver so the host
 * activity's stop, resume and destroy events can interrupt or tear down the voice session.
 */
public class RTCModule extends LocalApi implements LifecycleObserver {
    private static final String TAG = "RTCModule";


    /**
     * Passed to requestPermissionWithTip when invoke finds RECORD_AUDIO not yet granted.
     */
    private static final String[] RECORD_AUDIO_PERMISSION = new String[]{
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Created lazily by createRtcClient and cleared only in destroy; while null, invoke rejects
     * every API except joinVoIPChat with error 1000.
     */
    private QNRTCClient rtcClient;
    /**
     * Tracks handed to publish; createMicrophoneTrack rebuilds it holding only micTrack, and
     * releaseMicTracks sets it to null.
     */
    private List<QNLocalTrack> localTracks;

    private QNMicrophoneAudioTrack micTrack;
    /**
     * Set to true by the microphone event listener on any event; nothing in this class resets it.
     */
    private boolean micActive;
    /**
     * Filled by joinRoom from UserInfoUtils and used as this user's own id in member and speaker
     * lists.
     */
    private String userId;
    /**
     * Room token from fetchRoomToken, read by the main-thread join step after the background
     * fetch.
     */
    private String token;
    private String roomType;
    private String groupId;

    /**
     * Volatile because the scheduler thread and background tasks read it while listener callbacks
     * and leaveRoom write it.
     */
    private volatile boolean connected;
    /**
     * Set from the join parameter "interrupted", default true. When true, background and
     * phone-call events end the session and no foreground notification is shown; when false, those
     * events are ignored and showVoipNotification runs.
     */
    private volatile boolean interruptible = true;//可被系统通知打断
    private EventSender eventSender;
    /**
     * Mute choices from the join muteConfig or updateMuteConfig, applied to micTrack and the
     * speakerphone.
     */
    private boolean micMuted = false;
    private boolean earphoneMuted = false;

    /**
     * Replaced on every invoke from the bridge facade; its app id locates the activity and scopes
     * the token request.
     */
    private MiniAppInfo miniAppInfo;

    /**
     * True after onPublished; join and leave reset it, and updateMuteConfig publishes only while
     * it is still false.
     */
    private boolean published = false;
    /**
     * Held until the listener reports CONNECTED (success) or DISCONNECTED with an ERROR or
     * ROOM_FULL reason (failure).
     */
    private ICallback joinCallback;
    /**
     * Completed by the listener on DISCONNECTED, or failed at once by exitVoip when the client is
     * already disconnected.
     */
    private ICallback leaveCallback;


    private final String interruptedInfoApi = "getVoIPChatInterruptedInfo";
    /**
     * Last interruption payload sent to the page; getInterruptedInfo returns it, or an empty
     * string when none has happened.
     */
    private volatile JSONObject interruptedInfo = null;

    /**
     * Grows by 1000 on each scheduler tick while connected; nothing here resets it between
     * sessions.
     */
    private long elapsedMillis = 0;

    private final String audioMusicMixerApi = "createAudioMusicMixer";
    private final String audioEffectMixerApi = "createAudioEffectMixer";
    private final String removeMusicMixerApi = "removeAudioMusicMixer";
    private final String removeEffectMixerApi = "removeAudioEffectMixer";
    /**
     * Created once by listenPhoneState and unregistered in destroy.
     */
    private CustomPhoneStateListener phoneStateListener;

    //---------------人声---------
    private Map<String, QNRemoteAudioTrack> remoteAudioTracks = new ConcurrentHashMap<>();

    /**
     * Shared by the CONNECTED branch of clientListener and by updateMuteConfig, so both publish
     * paths start the same ticker.
     */
    private final QNPublishResultCallback publishCallback = new QNPublishResultCallback() {
        @Override
        public void onPublished() {
            published = true;
            // Music mixing is enabled only once local audio is live; joinRoom and leaveRoom handle
            // disabling.
            RTCHelper.getInstance().setMusicEnabled(published);
            try {
                JSONArray jsonArray = RTCHelper.getInstance().audioArray;
            } catch (Exception e) {
            }
            // Shows the foreground notification only when the session is not interruptible.
            showVoipNotification();

            // A repeated publish replaces any earlier ticker, so only one speaker poll runs at a
            // time.
            if (scheduler != null) {
                scheduler.shutdownNow();
                scheduler = null;
            }
            scheduler = MiniAppProcess.getInstance().getExecutors().newScheduledExecutor();
            // First tick after 500 ms, then 1000 ms between the end of one run and the start of
            // the next; sendSpeakersChanged hands the real work to a background task, so each tick
            // is short.
            scheduler.scheduleWithFixedDelay(() -> {
                if (RTCModule.this.connected) {
                    RTCModule.this.elapsedMillis += 1000;
                    sendSpeakersChanged();
                }
            }, 500, 1000, TimeUnit.MILLISECONDS);
        }

        // Errors are ignored, leaving published false so a later unmute in updateMuteConfig tries
        // publishing again.
        @Override
        public void onError(int code, String msg) {
        }
    };
    /**
     * Speaker set from the last onVoIPChatSpeakersChanged event; a new event goes out only when
     * the set changes.
     */
    private Set<String> speakerIds = new HashSet<>();
    /**
     * A volume level strictly above 0.4 counts as speaking: 0.5 counts, 0.4 does not.
     */
    private final float speakingThreshold = 0.4f;
    private ScheduledExecutorService scheduler;

    /**
     * Runs on activity destroy: leaves the room, stops phone-state updates and releases the
     * helper. The finally block clears micTrack and rtcClient even after an exception, so a later
     * invoke finds no client and only joinVoIPChat proceeds.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        try {
            leaveRoom();
            TelephonyManager telephonyManager = (TelephonyManager) ProcessUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneStateListener != null && telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = null;
            RTCHelper.getInstance().release();
        } catch (Exception e) {
            MiniLog.e(e);
        } finally {
            micTrack = null;
            rtcClient = null;
        }
    }

    /**
     * Tells a WebView page it went to the background; with a live mic track, this becomes
     * interruption -1, which leaves the room unless the session is non-interruptible.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void stop() {
        if(eventSender != null && eventSender instanceof WebViewJSBridge){
            eventSender.send("onWebViewEvent", "{\"data\": \"background\"}");
        }
        if (micTrack != null) {
            try {
                notifyInterrupted(-1, "mini app entered background", "mini app entered background");
            } catch (Exception e) {
                MiniLog.e("" + e.getMessage());
            }
        }
    }

    /**
     * Only reports the foreground state to the page; a session ended by stop is not rejoined here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void resume() {
        if(eventSender != null && eventSender instanceof WebViewJSBridge){
            eventSender.send("onWebViewEvent", "{\"data\": \"foreground\"}");
        }
    }

    /**
     * Called on every invoke; adding the same observer again to an androidx LifecycleRegistry has
     * no effect. Activities that are not AppCompatActivity are not observed at all.
     */
    private void observeLifecycle(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if(activity instanceof AppCompatActivity){
            ((AppCompatActivity) activity).getLifecycle().addObserver(this);
        }
    }


    /**
     * Called on each CONNECTED state; the listener object is reused, and an off-hook call reports
     * interruption -2 and leaves the room.
     */
    private void listenPhoneState() {
        try {
            if (phoneStateListener == null) {
                phoneStateListener = new CustomPhoneStateListener() {
                    @Override
                    public void onCallOffHook() {
                        notifyInterrupted(-2, "in coming call", "in coming call");
                    }
                };
            }
            TelephonyManager telephonyManager = (TelephonyManager) ProcessUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    /**
     * Codes -1 (background) and -2 (phone call) are dropped when the session is not interruptible,
     * while codes -3 and below always proceed. The payload is stored for
     * getVoIPChatInterruptedInfo and sent as onVoIPChatInterrupted before the room is left.
     */
    private void notifyInterrupted(int code, String msg, String reason) {
        try {
            if (!interruptible && code > -3) {
                return;
            }
            interruptedInfo = null;
            interruptedInfo = new JSONObject();
            interruptedInfo.put("code", code);
            interruptedInfo.put("msg", msg);
            interruptedInfo.put("reason", reason);
            if (eventSender != null) {
                eventSender.send("onVoIPChatInterrupted", interruptedInfo.toString());
            }
            MiniLog.d(TAG, "evt: interupted->" + interruptedInfo.toString());
            leaveRoom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the client only once, so autoSubscribe and the listeners come from the first join;
     * later joins reuse that client and keep its setting.
     */
    private void createRtcClient(String roomType, boolean autoSubscribe) {
        if (rtcClient == null) {
            rtcClient = RTCHelper.getInstance().createClient(ProcessUtils.getContext(), clientListener);
            rtcClient.setAutoSubscribe(autoSubscribe);
            //设置网络状态
            rtcClient.setNetworkQualityListener(networkQualityListener);
        }
    }

    /**
     * Starts RTCVoipService with the createRTCNotify command, the mini app info and the
     * notification icon. This is skipped for interruptible sessions or when the app's activity is
     * gone.
     */
    private void showVoipNotification() {
        if (interruptible || miniAppInfo == null || getActivity(miniAppInfo.getAppId()) == null) {
            return;
        }
        Activity activity = getActivity(miniAppInfo.getAppId());

        Intent intent = new Intent(activity, RTCVoipService.class);
        intent.putExtra("cmd", "createRTCNotify");
        intent.putExtra("miniInfo", miniAppInfo);
        intent.putExtra("smallIconRes", MiniAppProcess.getInstance().config.getNotifySmallIcon());

        try {
            // From Android O, a service started to post a foreground notification must be started
            // with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent);
            } else {
                activity.startService(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Destroys the mic track and every listed local track, then clears both references so
     * createMicrophoneTrack starts fresh.
     */
    private void releaseMicTracks() {
        if (micTrack != null) {
            micTrack.destroy();
        }
        micTrack = null;
        if (localTracks != null && localTracks.size() > 0) {
            for (QNLocalTrack track : localTracks) {
                track.destroy();
            }
        }
        localTracks = null;
    }

    /**
     * When the client is already DISCONNECTED no event will follow, so the callback fails with
     * 1001 at once. Otherwise leaveRoom runs and the listener's DISCONNECTED branch completes the
     * stored callback.
     */
    private void exitVoip(@NonNull JSONObject j, @NonNull ICallback callback) {
        leaveCallback = callback;
        if (rtcClient != null) {
            MiniLog.d(TAG, "state:" + rtcClient.getConnectionState().toString());
            if (rtcClient.getConnectionState() == QNConnectionState.DISCONNECTED) {
                MiniLog.e(TAG, "leave 回调调用失败，状态：" + QNConnectionState.DISCONNECTED);
                leaveCallback.onApiError(new CommonApiError(1001, RTCHelper.errorMessages.get(1001)));
                leaveCallback = null;
            } else {
                leaveRoom();
            }
        } else {
            callbackError(callback, 1000, RTCHelper.errorMessages.get(1000));
        }
    }

    /**
     * Builds {"openIdList":[...]} with this user first, then every remote user with a non-empty
     * id. Example: self "u1", remotes "u2" and "" give {"openIdList":["u1","u2"]}; the set holds
     * the same ids.
     */
    private Pair<String, Set<String>> collectMemberIds() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Set<String> members = new HashSet<>();
        //自己
        jsonArray.put(userId);
        members.add(userId);
        //他人
        if (rtcClient != null) {
            List<QNRemoteUser> users = rtcClient.getRemoteUsers();
            if (users != null) {
                for (QNRemoteUser u : users) {
                    if (!TextUtils.isEmpty(u.getUserID())) {
                        jsonArray.put(u.getUserID());
                        members.add(u.getUserID());
                    }
                }
            }
        }
        try {
            jsonObject.put("openIdList", jsonArray);
        } catch (JSONException e) {
        }
        return new Pair<>(jsonObject.toString(), members);
    }

    /**
     * Returns the stored interruption JSON, or an empty string when no interruption has happened
     * since the module was created.
     */
    private void getInterruptedInfo(JSONObject j, ICallback callback) {
        callback.onSuccess(interruptedInfo == null ? "" : interruptedInfo.toString());
    }

    /**
     * Names routed to invoke; the mixer names come from the constant fields so dispatchApi matches
     * the same strings.
     */
    @Override
    public String[] apis() {
        return new String[]{
                "joinVoIPChat",
                "exitVoIPChat",
                "updateVoIPChatMuteConfig",
                interruptedInfoApi,
                "subscribeVoIPChatMembers",
                audioMusicMixerApi,
                audioEffectMixerApi,
                removeMusicMixerApi,
                removeEffectMixerApi
        };
    }

    /**
     * Releases old tracks first, so a fresh standard-quality mic track is always created and
     * becomes the only entry of localTracks.
     */
    private void createMicrophoneTrack(String roomType) {
        releaseMicTracks();
        localTracks = new ArrayList<>();
        QNMicrophoneAudioTrackConfig config = new QNMicrophoneAudioTrackConfig("mic");
        config.setAudioQuality(QNAudioQualityPreset.STANDARD);
        if (micTrack == null) {
            micTrack = QNRTC.createMicrophoneAudioTrack(config);
        }
        micTrack.setMicrophoneEventListener((eventType, sourceType) -> {
            micActive = true;
        });
        localTracks.add(micTrack);
    }

    /**
     * Parses param as a JSON object; malformed JSON fails the callback with -1. An API name with
     * no branch here leaves the callback uncalled.
     */
    private void dispatchApi(String api, String param, @NonNull ICallback callback) {
        try {
            JSONObject j = new JSONObject(param);
            if ("joinVoIPChat".equals(api)) {
                joinRoom(j, callback);
            } else if ("exitVoIPChat".equals(api)) {
                exitVoip(j, callback);
            } else if ("updateVoIPChatMuteConfig".equals(api)) {
                updateMuteConfig(j, callback);
            } else if (interruptedInfoApi.equals(api)) {
                getInterruptedInfo(j, callback);
            } else if ("subscribeVoIPChatMembers".equals(api)) {
                subscribeMembers(j, callback);
            }else if(audioMusicMixerApi.equals(api)){
                String url = j.optString("url", "");
                // Volume defaults to 1.0 when absent; the music mixer receives micTrack as it
                // stands.
                float volume = (float) j.optDouble("volume", 1.0f);
                RTCHelper.getInstance().mixMusic(micTrack, volume, url);
                MiniLog.d(TAG, String.format("isPublished:" + published));
                callback.onSuccess(null);
            }else if(audioEffectMixerApi.equals(api)){
                String url = j.optString("url", "");
                float volume = (float) j.optDouble("volume", 1.0f);
                // An effect plays only with a live mic track and a non-empty url.
                if (micTrack != null && !TextUtils.isEmpty(url)) {
                    RTCHelper.getInstance().playEffectAsync(micTrack, volume, url);
                }
                callback.onSuccess(null);
            }else if(removeEffectMixerApi.equals(api)){
                RTCHelper.getInstance().stopEffects();
                callback.onSuccess(null);
            }else if(removeMusicMixerApi.equals(api)){
                RTCHelper.getInstance().stopMusic();
                callback.onSuccess(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackError(callback, -1, "parse js param failed.");
        }
    }

    /**
     * Joins in two hops: a background task fetches the token, then a main-thread task builds the
     * client and mic track and calls join. Success or failure reaches the callback later through
     * clientListener.
     */
    private void joinRoom(@NonNull JSONObject params, @NonNull ICallback callback) {
        userId = UserInfoUtils.getUserInfoType3(ProcessUtils.getContext());
        // An id shorter than three characters is treated as not logged in; for example "ab" is
        // rejected.
        if (TextUtils.isEmpty(userId) || userId.length() < 3) {
            callbackError(callback, -1, "The user is not logged in. please log in first");
            return;
        }
        // Any state other than DISCONNECTED means a session is active or in progress, so a second
        // join fails with 1002.
        if (rtcClient != null && (rtcClient.getConnectionState() != QNConnectionState.DISCONNECTED)) {
            MiniLog.w(TAG, "failed, already in room 2, rejoin");

            callbackError(callback, 1002, RTCHelper.errorMessages.get(1002));
            return;
        }
        // Clears the previous speaker set so the first tick of the new session compares against
        // empty.
        speakerIds.clear();
        MiniAppProcess.getInstance().getExecutors().runInBackground(() -> {
            // Restores the default before the token fetch so an early failure does not keep the
            // previous session's setting.
            interruptible = true;
            roomType = params.optString("roomType");
            groupId = params.optString("groupId");
            token = RTCHelper.getInstance().fetchRoomToken(miniAppInfo.getAppId(), userId, groupId);
            MiniLog.d(TAG, String.format("join-> token:%s, uuid:%s, roomId:%s", token, userId, groupId));
            // An empty token fails with 1003 before any client or track is created.
            if (TextUtils.isEmpty(token)) {
                callbackError(callback, 1003, RTCHelper.errorMessages.get(1003));
                return;
            }
            // Missing "interrupted" keeps the session interruptible.
            interruptible = params.optBoolean("interrupted", true);
            JSONObject muteConfig = params.optJSONObject("muteConfig");
            boolean autoSubscribe = params.optBoolean("autoSubscribe", true);
            // Without muteConfig, the mute flags keep their values from the previous session or
            // update.
            if (muteConfig != null) {
                micMuted = muteConfig.optBoolean("muteMicrophone", false);
                earphoneMuted = muteConfig.optBoolean("muteEarphone", false);
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Nothing is created when the mini app's activity is missing or finishing.
                    if (getActivity(miniAppInfo.getAppId()) == null || getActivity(miniAppInfo.getAppId()).isFinishing()) {
                        callbackError(callback, -1, "The mini app page is not available.");
                        return;
                    }
                    try {
                        createRtcClient(roomType, autoSubscribe);
                        createMicrophoneTrack(roomType);
                        micTrack.setMuted(micMuted);
                        QNRTC.setSpeakerphoneMuted(earphoneMuted);
                        // Flags are reset before join so only the coming CONNECTED event and
                        // publish result set them.
                        connected = false;
                        published = false;
                        RTCHelper.getInstance().setMusicEnabled(false);
                        // Stored before join so the listener can complete it once the connection
                        // outcome is known.
                        joinCallback = callback;

                        if (rtcClient != null) {
                            rtcClient.join(token);
                        }
                    } catch (Exception e) {
                        MiniLog.e(e);
                        joinCallback = null;
                        callbackError(callback, -1, "join failed.");
                    }
                }
            };
            MiniAppProcess.getInstance().getExecutors().runOnMainThread(runnable);
        });
    }

    /**
     * Fails with -1 before any client exists; a missing openIdList is treated as empty, which
     * unsubscribes every cached user. The diffing runs on a background task.
     */
    private void subscribeMembers(@NonNull JSONObject j, @NonNull ICallback callback) {
        JSONArray jsonArray = j.optJSONArray("openIdList");
        if (rtcClient == null) {
            MiniLog.d(TAG, "subscribeVoIPMembers failed. room empty.");
            if (callback != null) {
                callback.onApiError(new CommonApiError(-1, "It's not in the room yet."));
            }
            return;
        }

        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        final JSONArray finalJsonArray = jsonArray;
        MiniAppProcess.getInstance().getExecutors().runInBackground(() -> {
            try {
                updateSubscriptions(finalJsonArray, callback);
            } catch (Exception e) {
                MiniLog.e(TAG, "" + e);
            }
        });
    }

    /**
     * Diffs the requested ids against remoteAudioTracks. Example: cache {A,B}, ids [B,C]: A is
     * removed and unsubscribed; B's first audio track is skipped when already subscribed; C's
     * first audio track is subscribed if C is in the room with audio. New tracks enter the cache
     * through onSubscribed.
     */
    private void updateSubscriptions(JSONArray ids, @NonNull ICallback callback) {

        Set<String> remoteMembers = new HashSet<>(ids.length());
        StringBuilder compareIds = new StringBuilder();
        for (int i = 0; i < ids.length(); i++) {
            remoteMembers.add(ids.optString(i, ""));
            compareIds.append(ids.optString(i, "")).append(",");
        }
        //对本地缓存与传进来的线上id做比较
        List<QNRemoteTrack> willUnsubscribes = new ArrayList<>();
        // A live view of the concurrent map, so removing keys while iterating it does not throw
        // ConcurrentModificationException.
        Set<String> localTrackKeys = remoteAudioTracks.keySet();

        MiniLog.d(TAG, ">>>>>>> unsubscribe start  >>>>>>> ");
        for (String key : localTrackKeys) {
            if (!remoteMembers.contains(key)) {//不在最新的线上
                willUnsubscribes.add(remoteAudioTracks.remove(key));
                MiniLog.d(TAG, "unsubscribe user:" + key);
            }
        }
        MiniLog.d(TAG, "unsubscribe size:" + willUnsubscribes.size());
        rtcClient.unsubscribe(willUnsubscribes);

        MiniLog.d(TAG, "<<<<<<<< unsubscribe end <<<<<<<<");
        MiniLog.d(TAG, ">>>>>>> need subscribe:" + compareIds.toString());

        List<QNRemoteAudioTrack> subscribeTracks = new ArrayList<>();

        Iterator<String> users = remoteMembers.iterator();
        while (users.hasNext()) {
            String userKey = users.next();

            QNRemoteUser remoteUser = rtcClient.getRemoteUser(userKey);

            boolean isRemoteUserNotNull = remoteUser != null;

            List<QNRemoteAudioTrack> audioTracks = isRemoteUserNotNull ? remoteUser.getAudioTracks() : new ArrayList<>();

            int audioTrackSize = audioTracks.size();
            MiniLog.d(TAG, String.format("subscribe user: %s, UserNotNull:%s, hasAudioTracks:%s", userKey, isRemoteUserNotNull, audioTrackSize));

            // Only a user's first audio track is considered, matching what onSubscribed caches.
            if (audioTrackSize > 0) { // 当前 user Audio 可能还未订阅
                QNRemoteAudioTrack track = audioTracks.get(0);
                if (!track.isSubscribed()) {
                    subscribeTracks.add(track);
                }
            }
        }
        if (subscribeTracks.size() > 0) {
            // Subscribes with a copy of the collected list rather than the list itself.
            rtcClient.subscribe(new ArrayList<>(subscribeTracks));
        }


        MiniLog.d(TAG, "<<<<<<<< need subscribe:>>>>>>>>");
        if (callback != null) {
            // Success is posted to the main thread because this method runs on a background task.
            MiniAppProcess.getInstance().getExecutors().postToMainThread(() -> callback.onSuccess(null));
        } else {
            MiniLog.e(TAG, "<<< subscribe user, second time end");
        }
        RTCHelper.getInstance().audioArray = null;
    }


    /**
     * Tolerates a null callback and wraps the code and message in an anonymous IApiError.
     */
    private void callbackError(ICallback callback, int code, String msg) {
        if (callback != null) {
            callback.onApiError(new IApiError() {
                @Override
                public int errorCode() {
                    return code;
                }

                @Override
                public String errorName() {
                    return msg;
                }
            });
        }
    }

    /**
     * Releases tracks, stops effects and music, then asks the client to leave; the leave outcome
     * arrives as a DISCONNECTED event. The service notification is cancelled only if the service
     * is running. The stopped scheduler stays in the field until onPublished replaces it.
     */
    private void leaveRoom() {
        releaseMicTracks();
        if (rtcClient != null) {
            try {
                RTCHelper.getInstance().stopEffects();
                RTCHelper.getInstance().stopMusic();
                rtcClient.leave();
            } catch (Exception e) {
            }
        }
        connected = false;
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

    /**
     * Runs off the ticker thread. This user counts when the mic is unmuted and above the
     * threshold; remote users count from cached tracks. Example: previous set {A}, now {A,B}: the
     * event carries both ids in HashSet order and speakerIds becomes {A,B}; an unchanged set sends
     * nothing.
     */
    private void sendSpeakersChanged() {
        MiniAppProcess.getInstance().getExecutors().runInBackground(() -> {
            try {
                Set<String> activeUsers = new HashSet<>();
                if (micTrack != null && !micTrack.isMuted() && micTrack.getVolumeLevel() > speakingThreshold) {
                    activeUsers.add(userId);
                }
                if (rtcClient != null) {
                    Iterator<Map.Entry<String, QNRemoteAudioTrack>> iterator = remoteAudioTracks.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, QNRemoteAudioTrack> e = iterator.next();
                        String id = e.getKey();
                        float level = e.getValue().getVolumeLevel();
                        if (level > speakingThreshold) {
                            activeUsers.add(id);
                        }
                    }
                    // The comparison and event happen only while a client exists; with no client,
                    // speakerIds is left as it was.
                    Boolean isSameCollect = CollectionsUtils.containsSameElements(activeUsers, speakerIds);
                    if (!isSameCollect) {
                        JSONObject j = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        Iterator<String> it = activeUsers.iterator();
                        while (it.hasNext()) {
                            jsonArray.put(it.next());
                        }
                        j.put("openIdList", jsonArray);
                        String s = j.toString();
                        if (eventSender != null) {
                            eventSender.send("onVoIPChatSpeakersChanged", s);
                        }
                        speakerIds = activeUsers;
                    }
                }
            } catch (Exception e) {
                MiniLog.e(e);
            }

        });
    }


    /**
     * Sends the full member list on a background task, never a difference, after every connection
     * state change and each remote publish, unpublish or leave.
     */
    private void sendMembersChanged() {

        MiniAppProcess.getInstance().getExecutors().runInBackground(() -> {
            try {
                Pair<String, Set<String>> memberInfo = collectMemberIds();
                Set<String> members = memberInfo.second;
                if (eventSender != null) {
                    eventSender.send("onVoIPChatMembersChanged", memberInfo.first);
                }
                MiniLog.d(TAG, "evt: voip_chat_members_changed ->: " + memberInfo.first);
            } catch (Exception e) {
                MiniLog.e(e);
            }
        });


    }

    /**
     * The mute flags are stored before the readiness check, so a failed call still changes what
     * the next join applies. Without "muteConfig" the previous flags stay; with it, missing keys
     * read as false.
     */
    private void updateMuteConfig(@NonNull JSONObject params, @NonNull ICallback callback) {
        JSONObject muteConfig = params.optJSONObject("muteConfig");
        if (muteConfig != null) {
            micMuted = muteConfig.optBoolean("muteMicrophone");
            earphoneMuted = muteConfig.optBoolean("muteEarphone");
        }
        if (rtcClient == null || micTrack == null) {
            callbackError(callback, -1, "The VoIP engine is not ready.");
            return;
        }
        micTrack.setMuted(micMuted);
        QNRTC.setSpeakerphoneMuted(earphoneMuted);

        // Unmuting before any publish has succeeded publishes the local tracks now; onPublished
        // then sets published and starts the ticker.
        if (!micMuted && !published) {
            rtcClient.publish(publishCallback, localTracks);
        }
        callback.onSuccess(null);
    }


    /**
     * Each call refreshes miniAppInfo and eventSender from the bridge. The call is then checked in
     * order: a client must exist unless it is a join, a permission service must be registered, the
     * third-party library must be ready, and RECORD_AUDIO must be granted before dispatchApi runs.
     */
    @Override
    public void invoke(IBridge bridge, String api, String param, @NonNull ICallback callback) {
        miniAppInfo = bridge.getDianaFacade().miniAppInfo;
        if (bridge instanceof EventSender) {
            eventSender = (EventSender) bridge;
        }
        MiniLog.d(TAG, String.format("%s -> %s", api, param));
        if (rtcClient == null && !"joinVoIPChat".equals(api)) {
            callback.onApiError(new CommonApiError(1000, RTCHelper.errorMessages.get(1000)));
            return;
        }
        // The permission service comes from the open-service registry; without one, every call
        // fails with -1.
        PermissionSupport service = (PermissionSupport) DianaOpenServiceRegistry.getService(PermissionSupport.class);
        if (service == null) {
            callback.onApiError(new CommonApiError(-1, "permissionService not impl"));
            return;
        }
        try{
            IDianaCommonParamService cService = (IDianaCommonParamService) DianaOpenServiceRegistry.getService(IDianaCommonParamService.class);
            if (cService == null) {
                callback.onApiError(new CommonApiError(-1, "CommonParamService not impl"));
                return;
            }
            Bundle extra=new Bundle();
            extra.putInt("libType", 2);
            extra.putString("libName", "7niuSdk");
            // The library named in the bundle must report prepared; a false result or any
            // exception during the check fails the call with -1.
            if(!cService.isThirdLibPrepared(extra)){
                callback.onApiError(new CommonApiError(-1, "请加载重试"));
                return;
            }
        }catch (Exception e){
            callback.onApiError(new CommonApiError(-1, "请加载重试"));
            return;
        }
        observeLifecycle(bridge.getDianaFacade().getActivity());

        // Granted permission dispatches at once. Otherwise a tip is shown and the request runs:
        // grant dispatches the original call, and rejection fails it with -1 "on rejected".
        if (service.hasPermission(ProcessUtils.getContext(), Manifest.permission.RECORD_AUDIO)) {
            dispatchApi(api, param, callback);
        } else {
            service.requestPermissionWithTip(bridge.getDianaFacade().getActivity(), RECORD_AUDIO_PERMISSION, new PermissionRequestCallback() {
                @Override
                public void onPermissionGranted(String permission, boolean isAlwaysRefused) {
                    dispatchApi(api, param, callback);
                }

                @Override
                public void onPermissionRejected(String permission, boolean isAlwaysRefused, boolean isPermanentRefused) {
                    callback.onApiError(new IApiError() {
                        @Override
                        public int errorCode() {
                            return -1;
                        }

                        @Override
                        public String errorName() {
                            return "on rejected";
                        }
                    });
                }
            }, new PermissionTipModel("录音", "用于互动房间内语音聊天"));
        }
    }

    @Nullable
    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String params) {
        return null;
    }


    /**
     * Forwards each connection state to the page as onVoIPChatStateChanged with the enum ordinal
     * as "code" and its name as "data", plus errMsg and errCode when disconnect info is given. It
     * then refreshes the member list and applies the per-state handling.
     */
    private final QNClientEventListener clientListener = new QNClientEventListener() {
        @Override
        public void onConnectionStateChanged(QNConnectionState state, @Nullable QNConnectionDisconnectedInfo info) {
            MiniLog.i(TAG, "onConnectionStateChanged:" + state.name());
            if (info != null) {
                MiniLog.i(TAG, "onConnectionStateChanged: -->info: " + info.getErrorMessage());
            }
            try {
                JSONObject j = buildStateJson(state.ordinal(), state.name());
                if (info != null) {
                    j.put("errMsg", info.getErrorMessage());
                    j.put("errCode", info.getErrorCode());
                }
                String s = j.toString();
                if (eventSender != null) {
                    eventSender.send("onVoIPChatStateChanged", s);
                }
                MiniLog.d(TAG, "evt: voip_state_changed ->: " + s);

            } catch (Exception e) {
                MiniLog.e(e);
            }
            sendMembersChanged();
            switch (state) {
                // Publishing starts here, so local audio goes out as soon as the room connects;
                // the pending join succeeds and phone-call monitoring begins.
                case CONNECTED:
                    rtcClient.publish(publishCallback, localTracks);
                    connected = true;
                    if (joinCallback != null) {
                        MiniLog.e(TAG, "join 回调成功");
                        joinCallback.onSuccess(null);
                    }
                    joinCallback = null;
                    listenPhoneState();
                    break;
                // Only restores the flag; tracks stay published and no callback is pending.
                case RECONNECTED:
                    connected = true;
                    break;
                // Stops the ticker, completes any pending leave and clears the remote track cache.
                // A pending join fails only for ERROR (1005 with the SDK code) or ROOM_FULL
                // (1004); other reasons leave joinCallback in place.
                case DISCONNECTED:
                    try {
                        if (scheduler != null) {
                            scheduler.shutdownNow();
                        }
                    } catch (Exception e) {
                        MiniLog.e(e);
                    } finally {
                        if (leaveCallback != null) {
                            MiniLog.e(TAG, "leaven 回调成功，状态：DISCONNECTED");
                            leaveCallback.onSuccess(null);
                        }
                        leaveCallback = null;
                        connected = false;
                        remoteAudioTracks.clear();//仅做本地缓存
                        if (joinCallback != null && info != null && info.getReason() != null) {
                            MiniLog.e(TAG, "joinCallback 回调 （未执行）:" + info.getErrorCode());
                            if (info.getReason() == QNConnectionDisconnectedInfo.Reason.ERROR) {
                                joinCallback.onApiError(new CommonApiError(1005, "操作失败，错误码：" + info.getErrorCode()));
                                joinCallback = null;
                                MiniLog.e(TAG, "joinCallback 失败回调:" + info.getErrorMessage());
                            } else if (info.getReason() == QNConnectionDisconnectedInfo.Reason.ROOM_FULL) {
                                joinCallback.onApiError(new CommonApiError(1004, RTCHelper.errorMessages.get(1004)));
                                joinCallback = null;
                                MiniLog.e(TAG, "joinCallback 失败回调，房间满了");
                            }
                        }

                    }
                    // SDK error codes are only logged here; the page already received them in the
                    // state event.
                    if (info != null && info.getReason() == QNConnectionDisconnectedInfo.Reason.ERROR) {
                        switch (info.getErrorCode()) {

                            case 10001:
                                MiniLog.e(TAG, "roomToken err");
                                break;
                            case 10002:
                                MiniLog.e(TAG, "roomToken expired");
                                break;
                            case 10022:
                                MiniLog.e(TAG, "the same user enter again");
                                break;
                            case 10054:
                                MiniLog.e(TAG, "the device not support");
                            case 21005:
                                MiniLog.e(TAG, "unknown err.");
                                break;
                            case 21001:
                                MiniLog.e(TAG, "服务验证时出错，可能为服务网络异常");
                                break;
                            case 21003:
                                MiniLog.e(TAG, "reconnected times too more.");
                            default:
                                MiniLog.e(TAG, "errorCode:" + info.getErrorCode() + " description:" + info.getErrorMessage());
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Builds the state payload; a JSONException is printed and the partly filled object is
        // still returned.
        private JSONObject buildStateJson(int code, String state) {
            JSONObject j = new JSONObject();
            try {
                j.put("code", code);
                j.put("data", state);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return j;
        }

        @Override
        public void onSubscribed(String remoteUserId, List<QNRemoteAudioTrack> audioTracks, List<QNRemoteVideoTrack> videoTracks) {
            MiniLog.d(TAG, "onSubscribed 订阅远程成功，更新列表 回调" + remoteUserId);
            if (audioTracks != null && audioTracks.size() > 0) {
                remoteAudioTracks.put(remoteUserId, audioTracks.get(0));
            }
        }

        @Override
        public void onUserJoined(String remoteUserId, String userData) {
        }

        @Override
        public void onUserReconnecting(String remoteUserId) {
        }

        @Override
        public void onUserReconnected(String remoteUserId) {
        }

        // Dropping the cache entry stops this user from being counted as a speaker or unsubscribed
        // later.
        @Override
        public void onUserLeft(String remoteUserId) {
            MiniLog.d(TAG, "onUserLeft, remove :" + remoteUserId);
            remoteAudioTracks.remove(remoteUserId);
            sendMembersChanged();
        }

        // Only refreshes the member list; subscribing happens through autoSubscribe or
        // subscribeVoIPChatMembers.
        @Override
        public void onUserPublished(String remoteUserId, List<QNRemoteTrack> tracks) {
            MiniLog.d(TAG, "onUserPublished 远端用户上线: remoteUserId:" + remoteUserId);
            sendMembersChanged();
        }

        // Removes the cached track so the next speaker poll no longer reads it.
        @Override
        public void onUserUnpublished(String remoteUserId, List<QNRemoteTrack> tracks) {
            MiniLog.d(TAG, "onUserUnpublished : remoteUserId:" + remoteUserId);
            remoteAudioTracks.remove(remoteUserId);
            sendMembersChanged();
        }

        @Override
        public void onMessageReceived(QNCustomMessage message) {
        }

        @Override
        public void onUserVolumeIndication(List<QNAudioVolumeInfo> volumeInfoList) {
        }

        @Override
        public void onMediaRelayStateChanged(String targetRoom, QNMediaRelayState state) {
        }
    };

    /**
     * Registered by createRtcClient; quality updates are received and ignored.
     */
    private final QNNetworkQualityListener networkQualityListener = new QNNetworkQualityListener() {
        @Override
        public void onNetworkQualityNotified(QNNetworkQuality qnNetworkQuality) {
        }
    };
}
