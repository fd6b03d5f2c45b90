/*
 * Runs the client side of a chat connection over MQTT: one shared MqttSdk owns a single
 * MqttAndroidClient, logs in after each successful connect, and turns each incoming protobuf frame
 * into database writes and listener callbacks. Ordinary chat messages are sent by HTTP POST, while
 * control requests are published on the "im" topic; their acknowledgements come back through the
 * same callback and are matched against one pending-send slot. Reconnection starts from a lost
 * connection, a connectivity broadcast or a heartbeat timeout handled by ImHander, uses a
 * randomized, growing delay, and is guarded by the mReConnectting flag. After login, offline
 * messages are pulled in pages of 10 while real-time messages are buffered under tempMsgLock until
 * a pull comes back empty. init must run before create, because create builds the client only when
 * the application context is already stored.
 */
package com.cyvenor.im.sdk.mqtt;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.protobuf.InvalidProtocolBufferException;
import com.cyvenor.im.sdk.base.IM;
import com.cyvenor.im.sdk.base.bean.ImErrorType;
import com.cyvenor.im.sdk.base.bean.ImSendMsgBean;
import com.cyvenor.im.sdk.base.bean.MGIMChatroom;
import com.cyvenor.im.sdk.base.bean.MGIMChatroomConnectionState;
import com.cyvenor.im.sdk.base.bean.MGIMGroupAdmin;
import com.cyvenor.im.sdk.base.bean.MGIMChatroomEnterListener;
import com.cyvenor.im.sdk.base.bean.MGIMChatroomExitListener;
import com.cyvenor.im.sdk.base.bean.MGIMChatroomListener;
import com.cyvenor.im.sdk.base.bean.MGIMChatroomMember;
import com.cyvenor.im.sdk.base.bean.MGIMGetMessagesByTagsListener;
import com.cyvenor.im.sdk.base.bean.MGIMGetMessagesByTagsParam;
import com.cyvenor.im.sdk.base.bean.MGIMGroupMemberAdmin;
import com.cyvenor.im.sdk.base.bean.MGIMHistoryMessageSearchOption;
import com.cyvenor.im.sdk.base.bean.MGIMLoginStep;
import com.cyvenor.im.sdk.base.bean.MGIMMsgTagBean;
import com.cyvenor.im.sdk.base.bean.MgImEnterChatRoomData;
import com.cyvenor.im.sdk.base.bean.MgImError;
import com.cyvenor.im.sdk.base.bean.NS_ENUM;
import com.cyvenor.im.sdk.base.bean.SessionType;
import com.cyvenor.im.sdk.base.bean.OpType;
import com.cyvenor.im.sdk.base.bean.MsgType;
import com.cyvenor.im.sdk.base.bean.MessageDirection;
import com.cyvenor.im.sdk.base.dao.MgImMessageWd;
import com.cyvenor.im.sdk.base.dao.MgImTeamListWd;
import com.cyvenor.im.sdk.base.dao.entity.MGIMTeamList;
import com.cyvenor.im.sdk.base.dao.entity.MgImMarkInfo;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;
import com.cyvenor.im.sdk.base.dao.entity.MgImUser;
import com.cyvenor.im.sdk.base.db_manager.MgWcdbManager;
import com.cyvenor.im.sdk.base.utils.CommonUtils;
import com.cyvenor.im.sdk.base.utils.IsoUtils;
import com.cyvenor.im.sdk.base.utils.NetworkUtil;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.encryption.EncryptUtils;
import com.cyvenor.im.sdk.engine.ImEngine;
import com.cyvenor.im.sdk.http.OkHttpClientManager;
import com.cyvenor.im.sdk.http.callback.HttpResultCallback;
import com.cyvenor.im.sdk.interfaces.ExitGroupListener;
import com.cyvenor.im.sdk.interfaces.GroupMemberlistener;
import com.cyvenor.im.sdk.interfaces.Grouplistener;
import com.cyvenor.im.sdk.interfaces.JoinGrouplistener;
import com.cyvenor.im.sdk.interfaces.MGIMSystemNotificationListener;
import com.cyvenor.im.sdk.interfaces.MGIMTeamListener;
import com.cyvenor.im.sdk.interfaces.MgImConversationManagerDelegate;
import com.cyvenor.im.sdk.interfaces.MgImFetchServerMessageListener;
import com.cyvenor.im.sdk.interfaces.MgImFileUploadListener;
import com.cyvenor.im.sdk.interfaces.MgImGroupHistoryListener;
import com.cyvenor.im.sdk.interfaces.MgImLoadAllMarkDataListener;
import com.cyvenor.im.sdk.interfaces.MgImLoginStepListener;
import com.cyvenor.im.sdk.interfaces.MgImLoginlistener;
import com.cyvenor.im.sdk.interfaces.MgImMarkUserListener;
import com.cyvenor.im.sdk.interfaces.MgImObserveAttachmentProgress;
import com.cyvenor.im.sdk.interfaces.MgImObserveMsgStatus;
import com.cyvenor.im.sdk.interfaces.MgImReadMessageListener;
import com.cyvenor.im.sdk.interfaces.MgImRecvMessagesListener;
import com.cyvenor.im.sdk.interfaces.MgImUserListener;
import com.cyvenor.im.sdk.manager.MgImChatManager;
import com.cyvenor.im.sdk.manager.MgImGroupManager;
import com.cyvenor.im.sdk.manager.MgImHeartManager;
import com.cyvenor.im.sdk.manager.MgImInBoxManager;
import com.cyvenor.im.sdk.manager.MgImLogReportManager;
import com.cyvenor.im.sdk.manager.MgImLoginManager;
import com.cyvenor.im.sdk.manager.MgImManager;
import com.cyvenor.im.sdk.manager.MgImSdk;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.android.im.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

/**
 * Process-wide hub reached through getInstance. Its MQTT callback, executor tasks, handler
 * messages and broadcast receiver all read and write the same fields. tempMsgLock, the
 * copy-on-write receiver list and the two synchronized close methods are the points where access
 * is coordinated.
 */
public class MqttSdk {
    private final String TAG = MqttSdk.class.getName();
    private static volatile MqttSdk instance;
    private MgImUser curMgImUser;
    private MqttAndroidClient mqttAndroidClient;
    private MqttConnectOptions mqttConnectOptions;
    private boolean isStartImServer;
    private Grouplistener grouplistener;
    private JoinGrouplistener joinGrouplistener;
    private ExitGroupListener exitGrouplistener;
    private GroupMemberlistener groupMemberlistener;
    private MgImLoginlistener mgImLoginlistener;
    private NetworkChangeReceiver networkChangeReceiver;
    private MgImForegroundChecker mgImForegroundChecker;
    private MgImGroupHistoryListener mgImGroupHistoryListener;
    private MgImFetchServerMessageListener mgImFetchServerMessageListener;
    private MgImLoginStepListener mgImLoginStepListener;
    private MgImFileUploadListener mgImFileUploadListener;
    /**
     * Copy-on-write, so executor tasks can iterate it to deliver messages while callers add or
     * remove listeners, without a ConcurrentModificationException.
     */
    private List<MgImRecvMessagesListener> mgImRecvMessagesListeners = new CopyOnWriteArrayList<>();
    private final List<MgImObserveMsgStatus> mgImObserveMsgStatuses = new ArrayList<>();
    private final List<MgImObserveAttachmentProgress> mgImObserveAttachmentProgresses = new ArrayList<>();
    private final List<MgImConversationManagerDelegate> mgImConversationManagerDelegates = new ArrayList<>();
    private final List<MgImMarkUserListener> mgImMarkUserListeners = new ArrayList<>();
    private final List<MgImUserListener> mgImUserListeners = new ArrayList<>();
    /**
     * Keyed by chatroom id; connection-state, enter and exit events for a room go only to the
     * listener stored under that room's id.
     */
    private final HashMap<String, MGIMChatroomListener> mgimChatroomListenerHashMap = new HashMap<>();
    private final HashMap<String, MGIMChatroomEnterListener> mgimChatroomEnterListenerHashMap = new HashMap<>();
    private final HashMap<String, MGIMChatroomExitListener> mgimChatroomExitListenerHashMap = new HashMap<>();
    /**
     * True while the offline pull is still paging. It starts true, so real-time messages that
     * arrive before the first empty pull response are buffered rather than stored directly.
     */
    private boolean isoffLine = true;
    /**
     * Real-time messages held back during offline sync; the pull-response branch inserts them in
     * one batch and clears the list once a pull returns no messages.
     */
    private List<MgImMessage> tempMgChatMgImMessages = new ArrayList<>();
    /**
     * Guards isoffLine together with tempMgChatMgImMessages, so testing the flag and adding to the
     * buffer cannot interleave with the flush that clears the buffer.
     */
    private final Object tempMsgLock = new Object();
    /**
     * Upper bound for disconnect-and-reconnect attempts in doClientReconnection; create overwrites
     * it from the app config when a config is present.
     */
    private int maxConnectCount = Integer.MAX_VALUE;
    /**
     * Counts reconnects made through the disconnect path; a successful login resets it to 0.
     */
    private int currentConnectCount = 0;
    /**
     * Passed to Paho as the connect timeout, which Paho measures in seconds.
     */
    protected int mConnectionTimeout = 10;
    /**
     * Paho keep-alive interval in seconds, applied when the connect options are built in create.
     */
    protected int mKeepAliveInterval = 240;
    /**
     * Last backoff delay in seconds, as computed by getRecTime. Zero means the next delay starts
     * over near 3 s. A value above zero at login marks that login as a reconnection, which
     * triggers chatroom re-entry.
     */
    private double recTime;
    private Context applicationContext;
    private MGIMTeamListener mgimTeamListener;
    private boolean isLoginSuccess;
    private MGIMChatroomEnterListener mgimChatroomEnterListener;
    private MGIMChatroomExitListener mgimChatroomExitListener;
    /**
     * Single outstanding control request whose acknowledgement is awaited; the ACK branches update
     * it and then clear it, so only one such request can be matched at a time.
     */
    private MgImMessage sendMgImMessage;
    /**
     * Handler message code that ImHander treats as a heartbeat-timeout check.
     */
    public final int HEART_TIME_OUT_WHAT = 10001;
    private MgImLoadAllMarkDataListener mgimLoadAllMarkDataListener;
    private MGIMSystemNotificationListener mgimSystemNotificationListener;
    /**
     * Network type string attached to every log report; the receiver sets it to "None" while no
     * network exists.
     */
    private String netm;
    /**
     * Cleared by the receiver when no networks exist; connect refuses to start while it is false.
     */
    private boolean isNetWork = true;
    private ImHander mHandler;
    /**
     * Set while a reconnect cycle is running, so connectionLost, launchConnecting and heartbeat
     * timeouts do not start a second one.
     */
    private boolean mReConnectting = false;
    /**
     * Offset between the server clock and the device's elapsed-realtime clock, in milliseconds,
     * taken from the last login response; getCurrentMillons adds it back.
     */
    private long diff = 0;
    /**
     * Chatrooms entered, keyed by room id, with their retry counters. Entries stay until a
     * successful exit, so a reconnect can re-enter them.
     */
    private final HashMap<String, MgImEnterChatRoomData> roomList = new HashMap<>();
    private MgImReadMessageListener mgImReadMessageListener;
    /**
     * Team-info queries sent through pushMsg, keyed by group id. A later "get" response for that
     * group updates the session from the stored message instead of notifying the team listener.
     */
    private HashMap<String, MgImMessage> mgImMessageHashMap = new HashMap<>();

    /**
     * Replaces the single mark-data listener; there is only one slot, so a second caller
     * overwrites the first.
     */
    public void addImLoadAllMarkCallBack(MgImLoadAllMarkDataListener loadAllMarkDataListener) {
        this.mgimLoadAllMarkDataListener = loadAllMarkDataListener;
    }

    public void addMGIMSystemNotificationListener(MGIMSystemNotificationListener listener) {
        this.mgimSystemNotificationListener = listener;
    }

    /**
     * Clears the single system-notification slot whatever listener is passed in.
     */
    public void removeMGIMSystemNotificationListener(MGIMSystemNotificationListener listener) {
        this.mgimSystemNotificationListener = null;
    }

    public void addMgImLoginStepListener(MgImLoginStepListener listener){
        this.mgImLoginStepListener = listener;
    }

    public void removeMgImLoginStepListener(){
        this.mgImLoginStepListener = null;
    }

    public void registerMgImFileUploadListener(MgImFileUploadListener listener){
        this.mgImFileUploadListener = listener;
    }

    public void removeMgImFileUploadListener(){
        this.mgImFileUploadListener = null;
    }

    public MgImLoadAllMarkDataListener getMgimLoadAllMarkDataListener() {
        return mgimLoadAllMarkDataListener;
    }

    public void setMgimLoadAllMarkDataListener(MgImLoadAllMarkDataListener mgimLoadAllMarkDataListener) {
        this.mgimLoadAllMarkDataListener = mgimLoadAllMarkDataListener;
    }

    public void addTeamListener(MGIMTeamListener listener) {
        this.mgimTeamListener = listener;
    }

    public MqttSdk() {
    }

    /**
     * Creates the shared instance on first use and returns the same object afterwards.
     */
    public static MqttSdk getInstance() {
        if (instance == null) {
            instance = new MqttSdk();
        }
        return instance;
    }

    /**
     * 初始化，注册前后台切换监听
     */
    public void init(Context applicationContext) {
        // The stored context is what create needs to build the MQTT client and register the
        // network receiver.
        this.applicationContext = applicationContext;
        // Registers the lifecycle observer, so coming back to the foreground can trigger a
        // reconnect for a remembered user.
        registerMgImForegroundChecker();
    }

    /**
     * Receives every broker event. messageArrived reads the command of each RawMsg envelope and
     * runs one branch per command type; deliveryComplete does nothing.
     */
    MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            // Only the first loss outside a reconnect cycle schedules a delayed retry. Without the
            // check, each loss during reconnection would queue another reconnectRunnable with an
            // ever longer getRecTime delay.
            if (!mReConnectting) {
                isLoginSuccess = false;
                if (mHandler != null) {
                    mHandler.postDelayed(reconnectRunnable, getRecTime());
                }
                // Each chatroom listener is told its room lost the connection, before any re-entry
                // is attempted.
                for (String roomId : mgimChatroomListenerHashMap.keySet()) {
                    mgimChatroomListenerHashMap.get(roomId).onConnectionStateChanged(roomId, MGIMChatroomConnectionState.MGIMChatroomConnectionStateLoseConnection.getValue());
                }
            }
            // The login-step listener sees the loss even when a reconnect is already in progress.
            if (ObjectUtils.isNotEmpty(mgImLoginStepListener)) {
                mgImLoginStepListener.onLogin(MGIMLoginStep.MGIMLoginStepLoseConnection);
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // The payload as a string is what the login listeners receive and what the group
            // manager parsers below take as input; the typed branches parse the raw bytes instead.
            String msg = IsoUtils.toISOString(message.getPayload());
            IM.RawMsg im = IM.RawMsg.parseFrom(message.getPayload());
            if (im.getCommand() == IM.CMD_TYPE.CMD_HEARTBEAT_RESP) {
                // Clearing the overtime flag marks the heartbeat as answered; ImHander reconnects
                // only if the flag is still set when its timeout message arrives.
                MgImHeartManager.getInstance().setHeartOverTime(false);
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_LOGOUT_RESP) {
                // Server-side logout: listeners are told first, then the user is dropped, the
                // client closed, and the database and callbacks cleared by loginOut.
                if (ObjectUtils.isNotEmpty(mgImLoginStepListener)) {
                    mgImLoginStepListener.logout();
                }
                curMgImUser = null;
                mqttClinetClose();
                loginOut();
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_LOGIN_RESP) {

                IM.LoginResp loginResp = IM.LoginResp.parseFrom(im.getData().toByteArray());
                // Code 0 is success; any other code is passed to the login listener's onError with
                // the server's reason.
                if (loginResp.getCode() == 0) {
                    if (ObjectUtils.isNotEmpty(mgImLoginStepListener)) {
                        mgImLoginStepListener.onLogin(MGIMLoginStep.MGIMLoginStepLoginOK);
                    }

                    if (loginResp.getServerTime() > 0) {
                        // Stores serverTime minus elapsedRealtime; for example, server time
                        // 1,000,000 with elapsed time 5,000 gives diff 995,000. A server time of 0
                        // or less leaves the previous diff.
                        diff = loginResp.getServerTime() - SystemClock.elapsedRealtime();
                    }

                    // recTime above zero means this login came through a backoff reconnect.
                    // Resetting the counters first gives every remembered room a fresh retry
                    // budget before recChatRoom schedules re-entry.
                    if (recTime > 0) {
                        resetChatRoom();
                        recChatRoom();
                    }
                    // Clearing the connect count, the reconnect flag and recTime ends the backoff
                    // cycle, so the next loss starts again near 3 s.
                    isLoginSuccess = true;
                    currentConnectCount = 0;
                    mReConnectting = false;
                    recTime = 0;
                    // The database is opened for this user before the user row is written and
                    // before sync, because the steps below read and write through it.
                    MgWcdbManager.getInStance().init(curMgImUser);
                    MgImUser.updateUser(curMgImUser);
                    if (mHandler != null) {
                        // The heartbeat needs the handler, because its timeouts are delivered as
                        // HEART_TIME_OUT_WHAT messages.
                        MgImHeartManager.getInstance().startHeartBeat(mHandler);
                    }
                    if (ObjectUtils.isNotEmpty(mgImLoginlistener)) {
                        mgImLoginlistener.onSuccess(msg);
                    }

                    if (ObjectUtils.isNotEmpty(mgImLoginStepListener)) {
                        mgImLoginStepListener.onLogin(MGIMLoginStep.MGIMLoginStepSyncing);
                    }

                    MgImMarkInfo.queryAllMarkReq();
                    // Starts the offline pull at version 0 with page size 10; the pull-response
                    // branch keeps paging until a page comes back empty.
                    MgImChatManager.getInstance().pullReq(10, 0);
                } else {
                    isLoginSuccess = false;
                    if (ObjectUtils.isNotEmpty(mgImLoginlistener)) {
                        mgImLoginlistener.onError(new MgImError(loginResp.getCode(), loginResp.getReason()));
                    }
                }
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_MSG) {
                // Parsing and storage run on the IM executor, off the callback thread.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        IM.CommonMsg commonMsg = null;
                        try {
                            commonMsg = IM.CommonMsg.parseFrom(im.getData().toByteArray());
                        } catch (InvalidProtocolBufferException e) {
                            Log.d(TAG, e.toString());
                        }

                        MgImMessage mgImMessage = MgImMessage.conversRecMessage(commonMsg);
                        // Only OP_DEFAULT messages are acknowledged and stored; other ops are
                        // converted and then dropped here.
                        if (commonMsg.getOp() == OpType.OP_DEFAULT) {
                            MgImChatManager.getInstance().sendReMsgAck(im);
                            // Testing isoffLine and adding to the buffer under the lock keeps a
                            // message from being appended just after the pull branch flushed and
                            // cleared the buffer, where it would sit until some later flush.
                            synchronized (tempMsgLock) {
                                if (!isoffLine) {
                                    MgImMessage.updateRealTimeMsg(mgImMessage);
                                } else {
                                    tempMgChatMgImMessages.add(mgImMessage);
                                }
                            }
                        }
                    }
                };

                ImEngine.getImExecutorService().execute(task);
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_MSG_ACK) {
                // Acknowledgement of a sent message; applied only when a pending message sits in
                // sendMgImMessage.
                IM.CommonMsg commonMsg = IM.CommonMsg.parseFrom(im.getData().toByteArray());
                if (commonMsg.getOp() == OpType.OP_DEFAULT && sendMgImMessage != null) {
                    sendMgImMessage.setMsgId("" + commonMsg.getMsgid());
                    // Server code 0 sets delivery state 2; any other code sets 0. The server's
                    // message id is written in both cases.
                    if (commonMsg.getCode() == 0) {
                        sendMgImMessage.setDeliveryState(2);
                    } else {
                        sendMgImMessage.setDeliveryState(0);
                    }
                    MgImManager.getInstance().updateChatMessage(sendMgImMessage);
                    MgImSession.updateSessionInfo(sendMgImMessage);
                    // Clearing the slot stops a later, unrelated ACK from being applied to the
                    // same message.
                    clearSendData();
                }
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_MSG_PULL_RESP) {// 拉取离线消息
                IM.MsgPullResp pullResp = IM.MsgPullResp.parseFrom(im.getData().toByteArray());
                // A non-empty page keeps sync open: isoffLine stays true and the next page is
                // requested at once with the returned version (for example, version 57 gives
                // pullReq(10, 57)) before this page is stored.
                if (ObjectUtils.isNotEmpty(pullResp.getMsgsList())) {
                    isoffLine = true;
                    MgImChatManager.getInstance().pullReq(10, pullResp.getVersion());
                    List<MgImMessage> mgImMessages = MgImMessage.conversRecMessages(pullResp.getMsgsList());
                    List<MgImMessage> imMessages = new ArrayList<>();
                    for (int i = 0; i < mgImMessages.size(); i++) {
                        // System-delete ops remove a stored message; default ops are collected for
                        // insertion; any other op in the page is skipped.
                        if (mgImMessages.get(i).getOp() == OpType.OP_SYSTEM_DELETE_MSG) {
                            deleteSyetemMsg(mgImMessages.get(i));
                        } else if (mgImMessages.get(i).getOp() == OpType.OP_DEFAULT) {
                            imMessages.add(mgImMessages.get(i));
                        }
                    }
                    MgImMessage.insertAfterOffLineMsg(imMessages);
                } else {
                    // An empty page ends offline sync: buffered real-time messages are inserted
                    // and the flag flips under the same lock used by the real-time branches.
                    synchronized (tempMsgLock) {
                        isoffLine = false;
                        if (ObjectUtils.isNotEmpty(tempMgChatMgImMessages)) {
                            MgImMessage.insertAfterOffLineMsg(tempMgChatMgImMessages);
                            tempMgChatMgImMessages.clear();
                        }
                    }
                    if (ObjectUtils.isNotEmpty(mgImLoginStepListener)) {
                        mgImLoginStepListener.onLogin(MGIMLoginStep.MGIMLoginStepSyncOK);
                    }
                }
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_GROUP_ADMIN_RESP) {
                // The group manager parses the response from the string form; the error object is
                // built even on success and is passed as it is to the team listener callbacks
                // below.
                IM.GroupAdminResp groupAdminResp = MgImGroupManager.getInstance().groupAdminResp(msg);

                MgImError mgImError = new MgImError(groupAdminResp.getCode(), groupAdminResp.getReason());
                MGIMTeamList mgimTeamList = MGIMTeamList.conversToMGIMTeamList(groupAdminResp);
                if (ObjectUtils.isNotEmpty(grouplistener)) {
                    if (groupAdminResp.getCode() == 0) {
                        grouplistener.onSuccess(MGIMGroupAdmin.conversToGroupAdmin(groupAdminResp, mgimTeamList));
                    } else {
                        grouplistener.onError(mgImError);
                    }
                }
                // A "get" response always refreshes the stored team. If the request was stashed by
                // pushMsg as a team-info query, only the session is updated and the stash entry
                // removed; otherwise the team listener is told.
                if (groupAdminResp.getOp().equals("get")) {
                    MgImTeamListWd.getInstance().insert(mgimTeamList);
                    if (mgImMessageHashMap.containsKey(mgimTeamList.getGroupId())) {
                        MgImSession.updateSessionInfo(mgImMessageHashMap.get(mgimTeamList.getGroupId()));
                        mgImMessageHashMap.remove(mgimTeamList.getGroupId());
                    } else {
                        if (!ObjectUtils.isEmpty(mgimTeamListener)) {
                            mgimTeamListener.teamDidFetchInfo(mgimTeamList, mgImError);
                        }
                    }
                } else if (groupAdminResp.getOp().equals("modify_notification")) {
                    MgImTeamListWd.getInstance().insert(mgimTeamList);
                    MgImSession mgImSession = new MgImSession();
                    // Group type "fix" maps to a Team session; any other type maps to ChatRoom.
                    if (mgimTeamList.getGroupType().equals("fix")) {
                        mgImSession.setSessionType(SessionType.Team);
                    } else {
                        mgImSession.setSessionType(SessionType.ChatRoom);
                    }
                    mgImSession.setSessionId(mgimTeamList.getGroupId());
                    if (!ObjectUtils.isEmpty(mgimTeamListener)) {
                        mgimTeamListener.teamDidUpdateAnnouncement(mgImSession, mgImError);
                    }
                }
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_GROUP_HISTORY_RESP) {
                IM.GroupHistoryResp groupHistroyResp = MgImGroupManager.getInstance().groupHistroyResp(msg);
                List<MgImMessage> groupMgImMessages = MgImMessage.conversRecMessages(groupHistroyResp.getMsgsList());

                List<MgImMessage> imMessagesNoExistCallBack = new ArrayList<>();
                for (int i = 0; i < groupMgImMessages.size(); i++) {
                    // A fetched message whose local lookup comes back with an empty session id is
                    // treated as not yet stored.
                    MgImMessage mgImMessage = MgImMessageWd.getInstance().queryOne(groupMgImMessages.get(i));
                    if (TextUtils.isEmpty(mgImMessage.getSessionId())) {
                        imMessagesNoExistCallBack.add(groupMgImMessages.get(i));
                    }
                }

                if (ObjectUtils.isNotEmpty(groupMgImMessages)) {
                    // Only Team history is written to the database. The users are saved, the new
                    // messages stored without touching the session, and the team updated from the
                    // last saved message; chatroom history only reaches the listener.
                    if (groupMgImMessages.get(0).getSessionType() == SessionType.Team && ObjectUtils.isNotEmpty(imMessagesNoExistCallBack)) {
                        MgImUser.insertAndUpdateUsers(imMessagesNoExistCallBack);
                        List<MgImMessage> mgImMessages = MgImManager.getInstance().saveChatMessageListNoUpdateSession(imMessagesNoExistCallBack);
                        MgImMessage.updateTeam(mgImMessages.get(mgImMessages.size() - 1));
                    }
                    // The session passed to the listener comes from the first message; if that
                    // message has no session id, the session is left blank.
                    MgImMessage tempMessage = groupMgImMessages.get(0);
                    MgImSession session = new MgImSession();
                    if (!TextUtils.isEmpty(tempMessage.getSessionId())) {
                        session.setSessionId(tempMessage.getSessionId());
                        session.setSessionType(tempMessage.getSessionType());
                    }
                    // The listener receives the full fetched list, including messages already
                    // stored locally.
                    if (tempMessage.getSessionType() == SessionType.Team) {
                        if (ObjectUtils.isNotEmpty(mgImFetchServerMessageListener)) {
                            mgImFetchServerMessageListener.fetchTeamServerMessagesCompletionWithMessages(groupMgImMessages, session, new MgImError(0, ""));
                        }
                    } else {
                        if (ObjectUtils.isNotEmpty(mgImFetchServerMessageListener)) {
                            mgImFetchServerMessageListener.fetchChatroomServerMessagesCompletionWithMessages(groupMgImMessages, session, new MgImError(0, ""));
                        }
                    }
                }
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_GROUP_MEMBER_ADMIN_RESP) {
                IM.GroupMemberAdminResp groupMemberAdminResp = MgImGroupManager.getInstance().groupMemberAdminResp(msg);
                if (!ObjectUtils.isEmpty(groupMemberlistener)) {
                    if (groupMemberAdminResp.getCode() == 0) {
                        groupMemberlistener.onSuccess(MGIMGroupMemberAdmin.conversToGroupMember(groupMemberAdminResp));
                    } else {
                        groupMemberlistener.onError(new MgImError(groupMemberAdminResp.getCode(), groupMemberAdminResp.getReason()));
                    }
                }
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_MSG_GROUP) {
                // A group frame can carry several messages; each is handled on the executor
                // according to its op.
                IM.GroupMsgReq groupMsgReq = IM.GroupMsgReq.parseFrom(im.getData().toByteArray());
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        for (IM.CommonMsg commonMsg : groupMsgReq.getMsgsList()) {
                            if (commonMsg.getOp() == OpType.OP_GROUP_AGREE_JOIN) {
                                if (!ObjectUtils.isEmpty(joinGrouplistener)) {
                                    if (commonMsg.getCode() == 0) {
                                        joinGrouplistener.onSuccess(msg);
                                    } else {
                                        joinGrouplistener.onError(new MgImError(commonMsg.getCode(), commonMsg.getMsg()));
                                    }
                                }
                            } else if (commonMsg.getOp() == OpType.OP_GROUP_ENTRY) {
                                // Receiver type 2 sends entry events to the chatroom listener
                                // registered under the receiver uid, with the member built from
                                // the sender fields. Any other receiver type is delivered as a
                                // received message.
                                if (commonMsg.getReceiverType() == 2) {
                                    if (!TextUtils.isEmpty(commonMsg.getReceiverUid()) && mgimChatroomListenerHashMap.containsKey(commonMsg.getReceiverUid())) {
                                        mgimChatroomListenerHashMap.get(commonMsg.getReceiverUid()).enterChatroom(commonMsg.getReceiverUid(), new MGIMChatroomMember(commonMsg.getSenderUid(), commonMsg.getSenderNick(), commonMsg.getSenderAvatar()));
                                    }
                                } else {
                                    List<MgImMessage> mgImMessages = new ArrayList<>();
                                    mgImMessages.add(MgImMessage.conversRecMessage(commonMsg));
                                    if (ObjectUtils.isNotEmpty(mgImRecvMessagesListeners)) {
                                        for (MgImRecvMessagesListener imRecvMessagesListener : mgImRecvMessagesListeners) {
                                            imRecvMessagesListener.onRecvMessages(mgImMessages);
                                        }
                                    }
                                }
                            } else if (commonMsg.getOp() == OpType.OP_GROUP_OUT) {
                                if (commonMsg.getReceiverType() == 2) {
                                    if (!TextUtils.isEmpty(commonMsg.getReceiverUid()) && mgimChatroomListenerHashMap.containsKey(commonMsg.getReceiverUid())) {
                                        mgimChatroomListenerHashMap.get(commonMsg.getReceiverUid()).exitChatroom(commonMsg.getReceiverUid(), new MGIMChatroomMember(commonMsg.getSenderUid(), commonMsg.getSenderNick(), commonMsg.getSenderAvatar()));
                                    }
                                }
                            } else if (commonMsg.getOp() == OpType.OP_DEFAULT) {
                                MgImMessage mgImMessage = MgImMessage.conversRecMessage(commonMsg);
                                // Chatroom messages are never stored. Other messages are stored
                                // only when the lookup finds no local msg id, so a repeated
                                // delivery is not written twice; while offline sync runs, they go
                                // to the buffer.
                                if (mgImMessage.getSessionType() != SessionType.ChatRoom) {// 聊天室不存库
                                    MgImMessage message = MgImMessageWd.getInstance().queryOne(mgImMessage);
                                    if (TextUtils.isEmpty(message.getMsgId())) {
                                        mgImMessage.setDirection(MessageDirection.RECEIVED);
                                        synchronized (tempMsgLock) {
                                            if (!isoffLine) {
                                                MgImMessage.updateTeamMsg(mgImMessage);
                                            } else {
                                                if (ObjectUtils.isEmpty(tempMgChatMgImMessages)) {
                                                    tempMgChatMgImMessages = new ArrayList<>();
                                                }
                                                tempMgChatMgImMessages.add(mgImMessage);
                                            }
                                        }
                                    }
                                }
                                // Receivers get every OP_DEFAULT message, including chatroom
                                // messages and messages already stored.
                                if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImRecvMessagesListeners())) {
                                    for (MgImRecvMessagesListener imRecvMessagesListener : MqttSdk.getInstance().getMgImRecvMessagesListeners()) {
                                        imRecvMessagesListener.onRecvMessages(MgImMessage.getMessageList(mgImMessage));
                                    }
                                }

                                // The group ack is sent only when the envelope's reserved field is
                                // 0; the same rule applies to system-delete messages below.
                                if (im.getReserved() == 0) {
                                    MgImGroupManager.getInstance().sendReGroupMsgAck(im);
                                }
                            } else if (commonMsg.getOp() == OpType.OP_SYSTEM_DELETE_MSG) {
                                MgImMessage mgImMessage = MgImMessage.conversRecMessage(commonMsg);
                                deleteSyetemMsg(mgImMessage);
                                if (im.getReserved() == 0) {
                                    MgImGroupManager.getInstance().sendReGroupMsgAck(im);
                                }
                            }
                        }
                    }
                };

                ImEngine.getImExecutorService().execute(task);
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_MSG_GROUP_ACK) {
                IM.GroupMsgReq groupMsgReq = IM.GroupMsgReq.parseFrom(im.getData().toByteArray());
                // Only the first message in the acknowledgement batch is examined.
                IM.CommonMsg commonMsg = groupMsgReq.getMsgs(0);
                // Unlike CMD_MSG_ACK, a group ack sets delivery state 2 without checking the code,
                // then refreshes the session from the updated message.
                if (commonMsg.getOp() == OpType.OP_DEFAULT && sendMgImMessage != null) {
                    sendMgImMessage.setMsgId("" + commonMsg.getMsgid());
                    sendMgImMessage.setDeliveryState(2);
                    MgImManager.getInstance().updateChatMessage(sendMgImMessage);
                    MgImManager.getInstance().addAndUpdateSession(MgImSession.conversToSession(new MgImSession(), sendMgImMessage), sendMgImMessage, 0, false);
                } else if (commonMsg.getOp() == OpType.OP_GROUP_ENTRY) {
                    if (!TextUtils.isEmpty(commonMsg.getReceiverUid()) && !TextUtils.isEmpty(commonMsg.getSenderUid())) {
                        // An enter listener exists for a room entered with one. A null listener
                        // makes the failure path below treat the result as an automatic re-entry.
                        MGIMChatroomEnterListener enterListener = mgimChatroomEnterListenerHashMap.get(commonMsg.getReceiverUid());
                        if (ObjectUtils.isNotEmpty(enterListener)) {
                            enterListener.onMGIMChatroomEnterListener(new MgImError(commonMsg.getCode(), commonMsg.getMsg()), new MGIMChatroom(commonMsg.getReceiverUid()), new MGIMChatroomMember(commonMsg.getSenderUid(), commonMsg.getSenderNick(), commonMsg.getSenderAvatar()));
                        }
                        if (mgimChatroomListenerHashMap.containsKey(commonMsg.getReceiverUid())) {
                            if (commonMsg.getCode() == 0) {
                                mgimChatroomListenerHashMap.get(commonMsg.getReceiverUid()).onConnectionStateChanged(commonMsg.getReceiverUid(), MGIMChatroomConnectionState.MGIMChatroomConnectionStateEnterOK.getValue());
                                // After a retried entry succeeds, recSuccess is set so later
                                // recChatRoom rounds skip this room; the room must already be in
                                // roomList.
                                if (roomList.get(commonMsg.getReceiverUid()).getCurrentRetryCount() > 0) {
                                    roomList.get(commonMsg.getReceiverUid()).setRecSuccess(true);
                                }
                            } else {
                                if (enterListener == null) {
                                    // With retryCount 2: attempts run at counts 0→1, 1→2 and 2→3;
                                    // after the third failure 3 > 2, so autoLoginFailed fires and
                                    // the next recChatRoom round schedules nothing for this room.
                                    if (roomList.get(commonMsg.getReceiverUid()).getCurrentRetryCount() > roomList.get(commonMsg.getReceiverUid()).getRetryCount().intValue()) {
                                        mgimChatroomListenerHashMap.get(commonMsg.getReceiverUid()).autoLoginFailed(commonMsg.getReceiverUid(), new MgImError(commonMsg.getCode(), commonMsg.getMsg()));
                                    }
                                    // recChatRoom walks every room in roomList, so each room not
                                    // yet marked recSuccess with budget left is scheduled again,
                                    // not only this one.
                                    recChatRoom();
                                }
                                mgimChatroomListenerHashMap.get(commonMsg.getReceiverUid()).onConnectionStateChanged(commonMsg.getReceiverUid(), MGIMChatroomConnectionState.MGIMChatroomConnectionStateEnterFailed.getValue());
                            }
                        }
                    }
                    // Clears the single-slot enter listener for every entry ack, whatever the
                    // outcome.
                    mgimChatroomEnterListener = null;
                } else if (commonMsg.getOp() == OpType.OP_GROUP_OUT) {
                    if (commonMsg.getCode() == 0) {
                        // Only a successful exit forgets the room, so a failed exit still lets the
                        // room be re-entered after a reconnect.
                        if (roomList.containsKey(commonMsg.getReceiverUid())) {
                            roomList.remove(commonMsg.getReceiverUid());
                        }
                    }
                    MGIMChatroomExitListener exitListener = mgimChatroomExitListenerHashMap.get(commonMsg.getReceiverUid());
                    // The exit listener fires once, and only when both uids are present, then is
                    // removed from the map.
                    if (exitListener != null && !TextUtils.isEmpty(commonMsg.getReceiverUid()) && !TextUtils.isEmpty(commonMsg.getSenderUid())) {
                        exitListener.onMGIMChatroomExitListener(new MgImError(commonMsg.getCode(), commonMsg.getMsg()), new MGIMChatroom(commonMsg.getReceiverUid()), new MGIMChatroomMember(commonMsg.getSenderUid(), commonMsg.getSenderNick(), commonMsg.getSenderAvatar()));
                        mgimChatroomExitListenerHashMap.remove(commonMsg.getReceiverUid());
                    }
                } else if (commonMsg.getOp() == OpType.OP_GROUP_QUIT) {
                    if (!ObjectUtils.isEmpty(exitGrouplistener)) {
                        if (commonMsg.getCode() == 0) {
                            exitGrouplistener.onSuccess(commonMsg.getReceiverUid());
                        } else {
                            exitGrouplistener.onError(new MgImError(commonMsg.getCode(), commonMsg.getMsg()));
                        }
                    }
                }

                // Every group-ack branch ends by emptying the pending-send slot.
                clearSendData();
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_USER_MARK_RESP) {
                IM.MarkResp markResp = IM.MarkResp.parseFrom(im.getData().toByteArray());
                // Parsing and storage of the mark response are left to MgImMarkInfo.
                MgImMarkInfo.getMarkResp(markResp);
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_BIZ_INFORM) {//系统通知
                IM.CommonMsg commonMsg = null;
                try {
                    commonMsg = IM.CommonMsg.parseFrom(im.getData().toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    Log.d(TAG, e.toString());
                }
                // The system notification is converted and passed to the single notification
                // listener without being stored.
                MgImMessage mgImMessage = MgImMessage.conversRecMessage(commonMsg);
                if (mgimSystemNotificationListener != null) {
                    mgimSystemNotificationListener.onReceiveSystemNotification(mgImMessage);
                }
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_RECEIPT) {
                IM.Receipt receipt = IM.Receipt.parseFrom(im.getData().toByteArray());
                // The peer has read up to readTime: messages in the P2P session with the sender
                // that the query returns are marked as remotely read, saved one by one, then
                // passed to the read listener.
                MgImSession session = new MgImSession();
                session.setSessionId(receipt.getSenderUid());
                session.setSessionType(SessionType.P2P);
                session.setSessionTime(receipt.getReadTime());
                List<MgImMessage> mgImMessages = MgImMessageWd.getInstance().querySomeTimeSendAndUnreadInSession(session, receipt.getReceiverUid());
                if (ObjectUtils.isNotEmpty(mgImMessages)) {
                    for (int i = 0; i < mgImMessages.size(); i++) {
                        mgImMessages.get(i).isRemoteRead = true;
                        MgImMessageWd.getInstance().update(mgImMessages.get(i));
                    }
                    if (ObjectUtils.isNotEmpty(mgImReadMessageListener)) {
                        mgImReadMessageListener.updateReadMessages(mgImMessages);
                    }
                }
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_RECEIPT_ACK) {
                IM.ReceiptAck receiptAck = IM.ReceiptAck.parseFrom(im.getData().toByteArray());
                // Mirror of the receipt branch for the peer's acknowledgement: the session is
                // keyed by the receiver uid and uses the peer's read time.
                MgImSession session = new MgImSession();
                session.setSessionId(receiptAck.getReceiverUid());
                session.setSessionType(SessionType.P2P);
                session.setSessionTime(receiptAck.getPeerReadTime());
                List<MgImMessage> mgImMessages = MgImMessageWd.getInstance().querySomeTimeSendAndUnreadInSession(session, receiptAck.getSenderUid());
                if (ObjectUtils.isNotEmpty(mgImMessages)) {
                    for (int i = 0; i < mgImMessages.size(); i++) {
                        mgImMessages.get(i).isRemoteRead = true;
                        MgImMessageWd.getInstance().update(mgImMessages.get(i));
                    }
                    if (ObjectUtils.isNotEmpty(mgImReadMessageListener)) {
                        mgImReadMessageListener.updateReadMessages(mgImMessages);
                    }
                }
            } else if (im.getCommand() == IM.CMD_TYPE.CMD_USER_INBOX_RESP) {
                IM.UserInboxResp userInboxResp = IM.UserInboxResp.parseFrom(im.getData().toByteArray());
                List<MgImMessage> mgImMessages = MgImMessage.conversRecMessages(userInboxResp.getData().getMsgsList());

                for (int i = 0; i < mgImMessages.size(); i++) {
                    // Only inbox messages not already stored are written, using the same
                    // empty-session-id test as group history.
                    MgImMessage localMessage = MgImMessageWd.getInstance().queryOne(mgImMessages.get(i));
                    if (TextUtils.isEmpty(localMessage.getSessionId())) {
                        MgImMessage.updateRemoteMsg(mgImMessages.get(i));
                    }
                }

                // Receivers see the page only when a search option is set and asks for
                // onRecvMessages.
                if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImRecvMessagesListeners())
                        && ObjectUtils.isNotEmpty(MgImInBoxManager.getInstance().getMgimHistoryMessageSearchOption())
                        && MgImInBoxManager.getInstance().getMgimHistoryMessageSearchOption().isNeedonRecvMessage()) {
                    for (MgImRecvMessagesListener imRecvMessagesListener : MqttSdk.getInstance().getMgImRecvMessagesListeners()) {
                        imRecvMessagesListener.onRecvMessages(mgImMessages);
                    }
                }

                MgImSession session = new MgImSession();
                if (!TextUtils.isEmpty(userInboxResp.getPeerUid())) {
                    session.setSessionId(userInboxResp.getPeerUid());
                    session.setSessionType(userInboxResp.getSessionType());
                }
                // Paging: page 1 of 3 requests page 2 with the same size. Page 3 of 3, or a total
                // of 0, fires a completion. Page 0 with a total of 3 matches neither case, so no
                // callback fires.
                if (userInboxResp.getPage() > 0 && userInboxResp.getPage() < userInboxResp.getTotalPage()) {
                    MGIMHistoryMessageSearchOption imHistoryMessageSearchOption = new MGIMHistoryMessageSearchOption();
                    imHistoryMessageSearchOption.setPage(userInboxResp.getPage() + 1);
                    imHistoryMessageSearchOption.setLimit(userInboxResp.getSize());
                    MgImInBoxManager.getInstance().pullInboxReq(session, imHistoryMessageSearchOption);
                } else {
                    if ((userInboxResp.getPage() == userInboxResp.getTotalPage() || userInboxResp.getTotalPage() == 0)
                            && ObjectUtils.isNotEmpty(mgImFetchServerMessageListener)) {
                        // A page with a peer uid completes a per-session fetch; without one it
                        // completes the global fetch.
                        if (!TextUtils.isEmpty(session.getSessionId())) {
                            mgImFetchServerMessageListener.fetchServerSessionCompletion(session, new MgImError(0, ""));
                        } else {
                            mgImFetchServerMessageListener.fetchServerMessagesCompletion(new MgImError(0, ""));
                        }
                    }
                }
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };

    /**
     * Re-enters each remembered room not yet marked recSuccess while its count is at most its
     * retryCount. The delay is 0 for the first try, then 2^n seconds: count 1 gives 2000 ms, 2
     * gives 4000 ms, 3 gives 8000 ms. Requires mHandler to exist.
     */
    private void recChatRoom() {
        if (ObjectUtils.isNotEmpty(roomList)) {
            for (String iterator : roomList.keySet()) {
                MgImEnterChatRoomData topic = roomList.get(iterator);
                int currentRetryCount = topic.getCurrentRetryCount();
                boolean recSuccess = topic.isRecSuccess();
                if (!recSuccess) {
                    if (currentRetryCount <= topic.getRetryCount()) {
                        int reConnectTime = 0;
                        if (currentRetryCount > 0) {
                            reConnectTime = (int) (Math.pow(2, currentRetryCount) * 1000);
                        }
                        // The count is raised before the post, so the enter ack handled later
                        // already sees this attempt counted.
                        roomList.get(iterator).setCurrentRetryCount(currentRetryCount + 1);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each runnable captures its own room data; the null listener
                                // marks this as an automatic re-entry in the enter-ack branch.
                                MgImSdk.getInstance().enterChatroom(topic, null);
                            }
                        }, reConnectTime);
                    }
                }
            }
        }
    }

    /**
     * Zeroes the retry count and clears recSuccess for every room, so the next recChatRoom round
     * retries each one from scratch.
     */
    private void resetChatRoom() {
        if (ObjectUtils.isNotEmpty(roomList)) {
            for (String roomId : roomList.keySet()) {
                roomList.get(roomId).setCurrentRetryCount(0);
                roomList.get(roomId).setRecSuccess(false);
            }
        }
    }

    /**
     * The message content is a JSON object whose values are message ids. The id is set from each
     * key in turn, so the value of the last key the iterator yields is the one looked up. A stored
     * match notifies the team listener and is then deleted. Parse errors are printed and ignored.
     */
    private void deleteSyetemMsg(MgImMessage mgImMessage) {
        try {
            if (!TextUtils.isEmpty(mgImMessage.getContent())) {
                JSONObject jsonObject = new JSONObject(mgImMessage.getContent());
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    mgImMessage.setMsgId(jsonObject.getString(key));
                }
                MgImMessage messageList = MgImSdk.getInstance().queryOneChatMessage(mgImMessage);
                if (!TextUtils.isEmpty(messageList.getMsgId())) {
                    if (ObjectUtils.isNotEmpty(mgimTeamListener)) {
                        MgImSession session = new MgImSession();
                        session.setSessionId(messageList.getSessionId());
                        session.setSessionType(messageList.getSessionType());
                        mgimTeamListener.teamSystemDelete(session, messageList);
                    }
                    MgImSdk.getInstance().deleteMessage(messageList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MgImUser getCurMgImUser() {
        return curMgImUser;
    }

    /**
     * Routes an outgoing message: empty bytes are ignored, OP_DEFAULT goes by encrypted HTTP, and
     * any other op is published over MQTT. Exceptions are logged and not rethrown.
     */
    public void pushMsg(byte[] mBytes, MgImMessage mgImMessage) {
        try {
            if (ObjectUtils.isEmpty(mBytes)) {
                return;
            }
            if (mgImMessage.getOp() == OpType.OP_DEFAULT) {
                sendNormalMsg(EncryptUtils.encryptWithDeviceId(mBytes), mgImMessage);
            } else {
                // A chatroom entry request moves the room's listener to the Entering state before
                // the request is published.
                if (mgImMessage.getSessionType() == SessionType.ChatRoom && mgImMessage.getOp() == OpType.OP_GROUP_ENTRY){
                    if(ObjectUtils.isNotEmpty(mgimChatroomListenerHashMap) && mgimChatroomListenerHashMap.containsKey(mgImMessage.getSessionId())){
                        mgimChatroomListenerHashMap.get(mgImMessage.getSessionId()).onConnectionStateChanged(mgImMessage.getSessionId(), MGIMChatroomConnectionState.MGIMChatroomConnectionStateEntering.getValue());
                    }
                }

                // When the op equals the group-admin request command number and the message is a
                // team-info query, it is stashed by session id for the matching "get" response.
                if(mgImMessage.op == IM.CMD_TYPE.CMD_GROUP_ADMIN_REQ.getNumber()){
                    if(mgImMessage.isQueryTeamInfo()){
                        mgImMessageHashMap.put(mgImMessage.getSessionId(),mgImMessage);
                    }
                }
                pushAgreeMentMsg(mBytes, mgImMessage);
            }
        } catch (Exception e) {
            Log.w(MqttSdk.class.getName(), e.toString());
        }
    }

    /**
     * Sends only when a user with an id, an app config and a device id all exist; otherwise
     * nothing happens and no observer is told.
     */
    private void sendNormalMsg(byte[] byteRequest, MgImMessage sendMgImMessage) {
        if (ObjectUtils.isNotEmpty(curMgImUser)
                && !TextUtils.isEmpty(curMgImUser.getUserId())
                && ObjectUtils.isNotEmpty(MgImManager.getInstance().getMgImAppConfig())
                && !TextUtils.isEmpty(MgImManager.getInstance().getMgImAppConfig().getDeviceId())) {

            String paasUrl = CommonUtils.getPaasUrl("https://im-api.example/paas/im/sendmsg?", curMgImUser);
            OkHttpClientManager.getInstance().postByte(paasUrl, byteRequest, new HttpResultCallback<ImSendMsgBean>() {
                @Override
                public void onSuccess(ImSendMsgBean response) {
                    try {
                        if (ObjectUtils.isNotEmpty(response)) {
                            ImSendMsgBean.DataBean dataBean = response.getData();
                            if (ObjectUtils.isNotEmpty(dataBean)) {
                                sendMgImMessage.setCode(dataBean.getCode());
                                sendMgImMessage.setMsg(dataBean.getMsg());
                                if (dataBean.getCode() == 0) {
                                    // A msgid of 0 in a successful reply keeps whatever id the
                                    // message already had; the delivery state still becomes 2.
                                    if (dataBean.getMsgid() != 0) {
                                        sendMgImMessage.setMsgId("" + dataBean.getMsgid());
                                    }
                                    sendMgImMessage.setDeliveryState(2);
                                } else {
                                    sendMgImMessage.setCode(dataBean.getCode());
                                    sendMgImMessage.setMsg(dataBean.getMsg());
                                    sendMgImMessage.setDeliveryState(0);
                                    // 发送失败---更新会话
                                    if (sendMgImMessage.getSessionType() != SessionType.ChatRoom) {// 聊天室不存库
                                        MgImSession.sendFailureUpdateSession(sendMgImMessage);
                                    }
                                    if (ObjectUtils.isNotEmpty(curMgImUser) && !TextUtils.isEmpty(curMgImUser.getUserId())) {
                                        MgImLogReportManager.getInstance().requestLogReporting(dataBean.getMsg(), "0", "" + sendMgImMessage.getSeqNum(), curMgImUser.getUserId(), netm, ImErrorType.HTTP_ERROR.getValue());
                                    }
                                }
                                // Stored messages and their session are updated before observers
                                // are told, so observers read the saved state.
                                if (sendMgImMessage.getSessionType() != SessionType.ChatRoom) {
                                    updateSendMsg(sendMgImMessage);
                                }

                                for (MgImObserveMsgStatus observeMsgStatu : mgImObserveMsgStatuses) {
                                    observeMsgStatu.onEvent(sendMgImMessage);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int code, String error) {
                    // Transport failures use the local HTTP-failure code. Here observers are told
                    // before the database update, the reverse of the success path.
                    sendMgImMessage.setCode(NS_ENUM.MGIM_LOCAL_ERROR_CODE_HTTP_REQUEST_FAILED.getValue());
                    sendMgImMessage.setMsg(error);
                    sendMgImMessage.setDeliveryState(0);
                    for (MgImObserveMsgStatus observeMsgStatu : mgImObserveMsgStatuses) {
                        observeMsgStatu.onEvent(sendMgImMessage);
                    }
                    if (sendMgImMessage.getSessionType() != SessionType.ChatRoom) {
                        updateSendMsg(sendMgImMessage);
                        MgImSession.sendFailureUpdateSession(sendMgImMessage);
                    }
                    if (ObjectUtils.isNotEmpty(curMgImUser) && !TextUtils.isEmpty(curMgImUser.getUserId())) {
                        MgImLogReportManager.getInstance().requestLogReporting(error, "0", sendMgImMessage.getSeqNum() + "", curMgImUser.getUserId(), netm, ImErrorType.HTTP_ERROR.getValue());
                    }
                }
            });
        }
    }

    /**
     * Only group entry and group quit messages are recorded as pending; other ops leave the slot
     * unchanged.
     */
    private void startMonitor(MgImMessage sendMgImMessage) {
        if (ObjectUtils.isNotEmpty(sendMgImMessage)) {
            if (sendMgImMessage.getOp() == OpType.OP_GROUP_ENTRY) {
                this.sendMgImMessage = sendMgImMessage;
                return;
            }
            if (sendMgImMessage.getOp() == OpType.OP_GROUP_QUIT) {
                this.sendMgImMessage = sendMgImMessage;
            }
        }
    }

    public void create(MgImUser curMgImUser) {
        // The client is built only once and only with a stored context. Later calls reuse it and
        // only replace the user and reset the flags. The client id is an empty string.
        if (mqttAndroidClient == null && ObjectUtils.isNotEmpty(applicationContext)) {
            //客户端用户从这里开始连接服务器
            //设置MQTT监听并且接受消息
            mqttAndroidClient = new MqttAndroidClient(applicationContext, "tcp://im-server.example:1993", "");
            mqttAndroidClient.setCallback(mqttCallback);
            mqttConnectOptions = new MqttConnectOptions();
            mqttConnectOptions.setKeepAliveInterval(mKeepAliveInterval);
            mqttConnectOptions.setConnectionTimeout(mConnectionTimeout);
            // A clean session keeps no server-side session state between connections.
            mqttConnectOptions.setCleanSession(true);
            mqttConnectOptions.setAutomaticReconnect(true);
        }

        // Resetting isoffLine to true makes real-time messages buffer again until the new login's
        // offline pull finishes.
        isLoginSuccess = false;
        isoffLine = true;
        isStartImServer = true;
        this.curMgImUser = curMgImUser;

        if (mHandler == null) {
            mHandler = new ImHander();
        }

        // The reconnect cap comes from the app config when one is set; otherwise it keeps its
        // previous value.
        if (ObjectUtils.isNotEmpty(MgImManager.getInstance().getMgImAppConfig())) {
            maxConnectCount = MgImManager.getInstance().getMgImAppConfig().getMaxConnectCount();
        }

        // With the receiver already registered, connecting starts now. On the first call,
        // registering the receiver triggers it, because CONNECTIVITY_ACTION is a sticky broadcast
        // delivered at once to onReceive, which calls launchConnecting.
        if (ObjectUtils.isNotEmpty(networkChangeReceiver)) {
            launchConnecting();
        }
        createBroadcastReceiver();
    }

    public void createBroadcastReceiver() {
        // Registers at most once; mqttClinetClose unregisters and nulls the field, so a later
        // create registers a fresh receiver.
        if (networkChangeReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.setPriority(1000);
            networkChangeReceiver = new NetworkChangeReceiver();
            if (ObjectUtils.isNotEmpty(applicationContext)) {
                applicationContext.registerReceiver(networkChangeReceiver, intentFilter);
            }
        }
    }

    /**
     * 连接 MQTT 服务器
     */
    public void connect() {
        // Connects only while the app is in the foreground, the client exists and is disconnected,
        // and a network is present. Any other case falls through and clears mReConnectting.
        if (CommonUtils.isAppOnForeground(MgImManager.getInstance().getApplication())) {
            if (mqttAndroidClient != null && !mqttAndroidClient.isConnected() && isNetWork) {
                try {
                    //连接，传入连接参数，绑定事件
                    if (ObjectUtils.isNotEmpty(mgImLoginStepListener)) {
                        mgImLoginStepListener.onLogin(MGIMLoginStep.MGIMLoginStepLinking);
                    }
                    // The connection is asynchronous. Success moves through the link and login
                    // steps and sends the login request; failure reports the error and schedules
                    // reconnectRunnable with the next backoff delay.
                    mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            if (ObjectUtils.isNotEmpty(mgImLoginStepListener)) {
                                mgImLoginStepListener.onLogin(MGIMLoginStep.MGIMLoginStepLinkOK);
                            }
                            if (ObjectUtils.isNotEmpty(mgImLoginStepListener)) {
                                mgImLoginStepListener.onLogin(MGIMLoginStep.MGIMLoginStepLogining);
                            }
                            // The login response arrives later in messageArrived as
                            // CMD_LOGIN_RESP; isLoginSuccess changes only there.
                            MgImLoginManager.getInstance().login(curMgImUser);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            if (ObjectUtils.isNotEmpty(mgImLoginStepListener)) {
                                mgImLoginStepListener.onLogin(MGIMLoginStep.MGIMLoginStepLinkFailed);
                            }
                            isLoginSuccess = false;
                            String errMsg = exception != null ? throwable2String(exception) : "";
                            if (ObjectUtils.isNotEmpty(curMgImUser) && !TextUtils.isEmpty(curMgImUser.getUserId())) {
                                MgImLogReportManager.getInstance().requestLogReporting(errMsg, "", "", curMgImUser.getUserId(), netm, ImErrorType.INTERNAL_ERROR.getValue());
                            }
                            // The flag is cleared just before the check, so the delayed reconnect
                            // is posted on every connect failure.
                            mReConnectting = false;
                            if (!mReConnectting) {
                                mHandler.postDelayed(reconnectRunnable, getRecTime());
                            }
                        }
                    });
                    // Returning skips the flag reset at the end, so mReConnectting keeps the
                    // caller's value while the asynchronous connect is pending.
                    return;
                } catch (MqttException e) {
                    if (ObjectUtils.isNotEmpty(mgImLoginStepListener)) {
                        mgImLoginStepListener.onLogin(MGIMLoginStep.MGIMLoginStepLinkFailed);
                    }
                    isLoginSuccess = false;
                    mReConnectting = false;
                    if (ObjectUtils.isNotEmpty(curMgImUser) && !TextUtils.isEmpty(curMgImUser.getUserId())) {
                        MgImLogReportManager.getInstance().requestLogReporting(e.toString(), "", "", curMgImUser.getUserId(), netm, ImErrorType.INTERNAL_ERROR.getValue());
                    }
                    return;
                }
            }
        }
        // No attempt was made, so the flag is cleared and a later trigger can try again.
        mReConnectting = false;
    }

    /**
     * 消息chunk 推送
     */
    public void pushAgreeMentMsg(byte[] mBytes, MgImMessage mgImMessage) {
        try {
            // The reconnection started here is asynchronous, so the publish below can still fail
            // on a disconnected client; that ends in the catch block, which reports it.
            if (mqttAndroidClient != null && !mqttAndroidClient.isConnected()) {
                doClientReconnection();
            }

            MqttMessage message = new MqttMessage();
            message.setPayload(mBytes);
            message.setQos(0);
            if (mqttAndroidClient != null) {
                mqttAndroidClient.publish("im", message, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        asyncActionToken.toString();
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken,
                                          Throwable exception) {
                        String errMsg = exception != null ? throwable2String(exception) : "，未知错误！";
                        Log.d(TAG, errMsg);
                        if (ObjectUtils.isNotEmpty(curMgImUser) && !TextUtils.isEmpty(curMgImUser.getUserId())) {
                            MgImLogReportManager.getInstance().requestLogReporting(errMsg, mgImMessage.getOp() + "", "", curMgImUser.getUserId(), netm, ImErrorType.MQTT_ERROR.getValue());
                        }

                        if (mgImMessage.getOp() == 7) {
                            curMgImUser = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            if (ObjectUtils.isNotEmpty(curMgImUser) && !TextUtils.isEmpty(curMgImUser.getUserId())) {
                MgImLogReportManager.getInstance().requestLogReporting(e.toString(), mgImMessage.getOp() + "", "", curMgImUser.getUserId(), netm, ImErrorType.MQTT_ERROR.getValue());
            }
            if (mgImMessage.getOp() == 7) {
                curMgImUser = null;
            }
        }
    }
    /**
     *  客户端断开后重连
     */
    public void doClientReconnection() {
        if (mqttAndroidClient != null) {
            Log.d(TAG, "doClientConnection() mMqttAndroidClient.isConnected() = " + mqttAndroidClient.isConnected());
        } else {
            Log.d(TAG, "doClientConnection() mMqttAndroidClient == null");
        }
        try {
            if (mqttAndroidClient != null) {
                mReConnectting = true;
                if (mqttAndroidClient.isConnected()) {
                    // After a successful disconnect, each reconnect raises currentConnectCount.
                    // With maxConnectCount 5, the sixth attempt reports the over-limit error to
                    // the login listener instead of connecting and leaves mReConnectting set.
                    mqttAndroidClient.disconnect(this, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            if (mqttAndroidClient != null && !mqttAndroidClient.isConnected()) {
                                currentConnectCount++;
                                if (currentConnectCount <= maxConnectCount) {
                                    connect();
                                } else {
                                    if (ObjectUtils.isNotEmpty(mgImLoginlistener)) {
                                        mgImLoginlistener.onError(new MgImError(-1, NS_ENUM.EXCEEDING_THE_MAXIMUM_NUMBER_OF_RECONNECTIONS.getDetail()));
                                    }
                                }
                            } else {
                                mReConnectting = false;
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            mReConnectting = false;
                        }
                    });
                } else {
                    // connect only starts an asynchronous attempt, so the flag is cleared here
                    // while that attempt may still be pending; the attempt does not add to
                    // currentConnectCount.
                    connect();
                    mReConnectting = false;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            mReConnectting = false;
        }
    }

    /**
     * 关闭 client 连接
     */
    @SuppressLint("VisibleForTests")
    public synchronized void mqttClinetClose() {
        try {
            MgImHeartManager.getInstance().stopHeartBeat();
            ImEngine.shutdown();
            isLoginSuccess = false;
            if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
                try {
                    // Disconnect is asynchronous; the client is released in both callbacks, so a
                    // failed disconnect still frees it.
                    mqttAndroidClient.disconnect(this, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            clearMqttClient();
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            clearMqttClient();
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (mqttAndroidClient != null) {
                clearMqttClient();
            }
            if (isStartImServer) {
                if (networkChangeReceiver != null) {
                    if (ObjectUtils.isNotEmpty(applicationContext)) {
                        applicationContext.unregisterReceiver(networkChangeReceiver);
                    }
                    networkChangeReceiver = null;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Releases the Paho service resources before closing. Nulling the client and options makes the
     * next create build new ones.
     */
    private synchronized void clearMqttClient() {
        mqttAndroidClient.unregisterResources();
        mqttAndroidClient.close();
        mqttAndroidClient = null;
        mqttConnectOptions = null;
    }

    /**
     * Returns the full stack trace as text for log reports; null gives an empty string.
     */
    private static String throwable2String(Throwable e) {
        if (e != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            return stringWriter.toString();
        }
        return "";
    }

    /**
     * Single slot shared by every group-admin request; the latest caller receives the next
     * response.
     */
    public void addImGroupCallBack(Grouplistener listener) {
        this.grouplistener = listener;
    }

    /**
     * One exit listener for every group; a new registration replaces the previous one.
     */
    public void addImExitGroupCallBack(String imId, ExitGroupListener listener) {
        this.exitGrouplistener = listener;
    }

    public void addImJoinGroupCallBack(String imId, JoinGrouplistener listener) {
        this.joinGrouplistener = listener;
    }

    public void addImGroupMemberCallBack(GroupMemberlistener listener) {
        this.groupMemberlistener = listener;
    }

    public void addImUserMarkCallBack(MgImMarkUserListener listener) {
        // Mark listeners accumulate in a list; clearCallBack empties it on logout.
        mgImMarkUserListeners.add(listener);
    }

    public void removeImMarkCallBack(MgImMarkUserListener listener) {
        mgImMarkUserListeners.remove(listener);
    }

    public void addImLoginCallBack(MgImLoginlistener listener) {
        this.mgImLoginlistener = listener;
    }

    public void registerMgImForegroundChecker() {
        // Each call adds another observer, so calling it more than once would run enterForeground
        // once per observer.
        mgImForegroundChecker = new MgImForegroundChecker();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mgImForegroundChecker);
    }

    /**
     * Tracks connectivity: any network present counts as online and triggers launchConnecting;
     * none present marks the client offline, closes the HTTP client and tells chatroom listeners
     * the connection is lost.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = manager.getAllNetworks();
            netm = NetworkUtil.getNetworkType();
            if (ObjectUtils.isNotEmpty(networks)) {
                // The recovery report and NetChanged step fire only on the change from offline to
                // online, not on every broadcast.
                if (!isNetWork) {
                    if (ObjectUtils.isNotEmpty(curMgImUser) && !TextUtils.isEmpty(curMgImUser.getUserId())) {
                        MgImLogReportManager.getInstance().requestLogReporting("网络恢复", "", "", curMgImUser.getUserId(), netm, ImErrorType.INTERNAL_ERROR.getValue());
                    }
                    if (ObjectUtils.isNotEmpty(mgImLoginStepListener)) {
                        mgImLoginStepListener.onLogin(MGIMLoginStep.MGIMLoginStepNetChanged);
                    }
                }

                isNetWork = true;
                launchConnecting();
                // While networks exist, a "None" type from the utility is reported as "UNKNOWN",
                // keeping "None" for the offline case.
                if (netm.equals("None")) {
                    netm = "UNKNOWN";
                }
            } else {
                isNetWork = false;
                netm = "None";
                OkHttpClientManager.getInstance().close();
                for (String roomId : mgimChatroomListenerHashMap.keySet()) {
                    mgimChatroomListenerHashMap.get(roomId).onConnectionStateChanged(roomId, MGIMChatroomConnectionState.MGIMChatroomConnectionStateLoseConnection.getValue());
                }
            }
        }
    }

    /**
     * Does nothing during a reconnect cycle. A connected client gets a fresh backoff and a delayed
     * reconnectRunnable, which acts only if login has not succeeded; a disconnected client
     * connects at once.
     */
    public void launchConnecting() {
        if (!mReConnectting) {
            if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
                recTime = 0;
                mReConnectting = true;
                mHandler.postDelayed(reconnectRunnable, getRecTime());
            } else {
                connect();
            }
        }
    }

    /**
     * Backoff in seconds: the first call gives 3 plus a random fraction, for example 3.7. Each
     * later call adds another fraction and multiplies by 1.3, for example (3.7 + 0.5) × 1.3 =
     * 5.46, capped at 60.
     */
    private long getRecTime() {
        if (recTime <= 0) {
            recTime = new Random().nextDouble() + 3;
        } else {
            recTime = (recTime + new Random().nextDouble()) * 1.3;
            if (recTime >= 60) {
                recTime = 60;
            }
        }
        // The cast truncates recTime before the multiplication, so 5.46 gives 5000 ms and the cap
        // gives 60000 ms.
        return (long) recTime * 1000;
    }

    private final Runnable reconnectRunnable = new Runnable() {

        @Override
        public void run() {
            // A login that succeeded while the delay ran makes the reconnect unnecessary, so only
            // the flag is cleared.
            if (!isLoginSuccess) {
                doClientReconnection();
            } else {
                mReConnectting = false;
            }
        }
    };

    public void addImFetchServerMessageCallBack(MgImFetchServerMessageListener listener) {
        this.mgImFetchServerMessageListener = listener;
    }

    public void removeImFetchServerMessageCallBack() {
        this.mgImFetchServerMessageListener = null;
    }

    public void addMgImGroupHistoryCallBack(String groupId, MgImGroupHistoryListener listener) {
        this.mgImGroupHistoryListener = listener;
    }

    /**
     * Receivers are notified from executor tasks as well as from the callback, hence the
     * copy-on-write list.
     */
    public void addRecvMessagesListener(MgImRecvMessagesListener mgImRecvMessagesListener) {
        mgImRecvMessagesListeners.add(mgImRecvMessagesListener);
    }

    public void removeRecvMessageListener(MgImRecvMessagesListener mgImRecvMessagesListener) {
        mgImRecvMessagesListeners.remove(mgImRecvMessagesListener);
    }

    public List<MgImRecvMessagesListener> getMgImRecvMessagesListeners() {
        return mgImRecvMessagesListeners;
    }

    public void addObserveMsgStatus(MgImObserveMsgStatus mgImObserveMsgStatus) {
        mgImObserveMsgStatuses.add(mgImObserveMsgStatus);
    }

    public void removeObserveMsgStatus(MgImObserveMsgStatus mgImObserveMsgStatus) {
        mgImObserveMsgStatuses.remove(mgImObserveMsgStatus);
    }

    public List<MgImObserveMsgStatus> getObserveMsgStatus() {
        return mgImObserveMsgStatuses;
    }

    public void addObserveAttachmentProgress(MgImObserveAttachmentProgress mgImObserveAttachmentProgress) {
        mgImObserveAttachmentProgresses.add(mgImObserveAttachmentProgress);
    }

    public void removeObserveAttachmentProgress(MgImObserveAttachmentProgress mgImObserveAttachmentProgress) {
        mgImObserveAttachmentProgresses.remove(mgImObserveAttachmentProgress);
    }

    public List<MgImObserveAttachmentProgress> getObserveAttachmentProgresses() {
        return mgImObserveAttachmentProgresses;
    }

    public void addMgImConversationManagerDelegate(MgImConversationManagerDelegate mgImConversationManagerDelegate) {
        mgImConversationManagerDelegates.add(mgImConversationManagerDelegate);
    }

    public void removeMgImConversationManagerDelegate(MgImConversationManagerDelegate mgImConversationManagerDelegate) {
        mgImConversationManagerDelegates.remove(mgImConversationManagerDelegate);
    }

    public List<MgImConversationManagerDelegate> getMgImConversationManagerDelegates() {
        return mgImConversationManagerDelegates;
    }

    public void addMgImChatroomListener(String roomId, MGIMChatroomListener mgimChatroomListener) {
        mgimChatroomListenerHashMap.put(roomId, mgimChatroomListener);
    }

    /**
     * The room is remembered for re-entry only when it has a non-empty id, but the enter listener
     * is stored under the room id either way.
     */
    public void addMgImChatroomEnterListener(MgImEnterChatRoomData enterChatRoomData, MGIMChatroomEnterListener mgimChatroomEnterListener) {
        if (ObjectUtils.isNotEmpty(enterChatRoomData) && !TextUtils.isEmpty(enterChatRoomData.getRoomId())) {
            roomList.put(enterChatRoomData.getRoomId(), enterChatRoomData);
        }
        mgimChatroomEnterListenerHashMap.put(enterChatRoomData.getRoomId(), mgimChatroomEnterListener);
    }

    public void addMgImChatroomExitListener(String roomId, MGIMChatroomExitListener mgimChatroomExitListener) {
        mgimChatroomExitListenerHashMap.put(roomId, mgimChatroomExitListener);
    }

    /**
     * Removing the listener leaves the room in roomList, so it can still be re-entered after a
     * reconnect.
     */
    public void removeMgImChatroomListener(String roomId, MGIMChatroomListener mgimChatroomListener) {
        if (mgimChatroomListenerHashMap.containsKey(roomId)) {
            mgimChatroomListenerHashMap.remove(roomId);
        }
    }

    public void addMgImUserListener(MgImUserListener imUserListener) {
        mgImUserListeners.add(imUserListener);
    }

    public void removeMgImUserListener(MgImUserListener imUserListener) {
        mgImUserListeners.remove(imUserListener);
    }

    public List<MgImUserListener> getMgImUserListeners() {
        return mgImUserListeners;
    }

    public void registerMgImReadMessageListener(MgImReadMessageListener mgImReadMessageListener) {
        this.mgImReadMessageListener = mgImReadMessageListener;
    }

    public void removeMgImReadMessageListener() {
        this.mgImReadMessageListener = null;
    }

    public MGIMTeamListener getMGIMTeamListener() {
        return mgimTeamListener;
    }

    public void removeTeamListener(MGIMTeamListener listener) {
        this.mgimTeamListener = null;
    }

    public void setNetm(String netm) {
        this.netm = netm;
    }

    public String getNetm() {
        return netm;
    }

    public void setStartImServer(boolean startImServer) {
        isStartImServer = startImServer;
    }

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    /**
     * Fetches messages by tag for a room by HTTP GET, with the same user, config and device-id
     * preconditions as sendNormalMsg. The ticket, app key, room id and type are appended as query
     * parameters.
     */
    public void gainMsgTags(MGIMGetMessagesByTagsParam param, MGIMGetMessagesByTagsListener listener) {
        if (ObjectUtils.isNotEmpty(curMgImUser) && !TextUtils.isEmpty(curMgImUser.getUserId())
                && ObjectUtils.isNotEmpty(MgImManager.getInstance().getMgImAppConfig()) &&
                !TextUtils.isEmpty(MgImManager.getInstance().getMgImAppConfig().getDeviceId())) {
            String paasUrl = CommonUtils.getPaasUrl("https://im-api.example/paas/group/user/msg?", curMgImUser);
            String urlEncode = paasUrl + "&ticket=" + curMgImUser.getTicket() + "&app=" +
                    MgImManager.getInstance().getMGIMSDKOption().getAppKey() + "&group_id=" + param.getRoomId() + "&type=" + param.getType();
            OkHttpClientManager.getInstance().get(urlEncode, new HashMap<>(), new HttpResultCallback<MGIMMsgTagBean>() {
                @Override
                public void onSuccess(MGIMMsgTagBean response) {
                    try {
                        if (ObjectUtils.isNotEmpty(response)) {
                            List<MGIMMsgTagBean.DataBean> dataBean = response.getData();
                            if (ObjectUtils.isNotEmpty(listener)) {
                                if (ObjectUtils.isEmpty(dataBean)) {
                                    // An empty or missing data list reaches the listener as an
                                    // empty list, never as null.
                                    listener.getMessagesByTagsListener(new ArrayList<>());
                                } else {
                                    listener.getMessagesByTagsListener(dataBean);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The HTTP error callback is empty, so the listener is not called when the request
                // fails.
                @Override
                public void onError(int code, String error) {

                }
            });
        }
    }

    /**
     * Returns estimated server time once a login has set diff: with diff 995,000 and elapsed time
     * 8,000 it returns 1,003,000. While diff is 0 it falls back to the device wall clock.
     */
    public long getCurrentMillons() {
        if (MqttSdk.getInstance().getDiff() != 0) {
            return SystemClock.elapsedRealtime() + MqttSdk.getInstance().getDiff();
        } else {
            return System.currentTimeMillis();
        }
    }

    public long getDiff() {
        return diff;
    }

    /**
     * Drops the pending send, the login, login-step, file-upload, read, fetch, mark-data and
     * system listeners, and empties the receiver, mark, user, delegate and chatroom listener lists
     * and the room list. Group, team and status observers are left as they are.
     */
    private void clearCallBack() {
        if (ObjectUtils.isNotEmpty(sendMgImMessage)) {
            sendMgImMessage = null;
        }

        if (ObjectUtils.isNotEmpty(mgimLoadAllMarkDataListener)) {
            mgimLoadAllMarkDataListener = null;
        }

        if (ObjectUtils.isNotEmpty(mgImLoginlistener)) {
            mgImLoginlistener = null;
        }

        if (ObjectUtils.isNotEmpty(mgImMarkUserListeners)) {
            mgImMarkUserListeners.clear();
        }

        if (ObjectUtils.isNotEmpty(mgImUserListeners)) {
            mgImUserListeners.clear();
        }

        if (ObjectUtils.isNotEmpty(mgImRecvMessagesListeners)) {
            mgImRecvMessagesListeners.clear();
        }

        if (ObjectUtils.isNotEmpty(mgImConversationManagerDelegates)) {
            mgImConversationManagerDelegates.clear();
        }

        if (ObjectUtils.isNotEmpty(mgimChatroomListenerHashMap)) {
            mgimChatroomListenerHashMap.clear();
        }

        if (ObjectUtils.isNotEmpty(mgimSystemNotificationListener)) {
            mgimSystemNotificationListener = null;
        }

        if (ObjectUtils.isNotEmpty(roomList)) {
            roomList.clear();
        }

        if (ObjectUtils.isNotEmpty(mgImFileUploadListener)) {
            mgImFileUploadListener = null;
        }

        if (ObjectUtils.isNotEmpty(mgImReadMessageListener)) {
            mgImReadMessageListener = null;
        }

        if (ObjectUtils.isNotEmpty(mgImFetchServerMessageListener)) {
            mgImFetchServerMessageListener = null;
        }

        if(ObjectUtils.isNotEmpty(mgImLoginStepListener)){
            mgImLoginStepListener = null;
        }
    }

    /**
     * Closes the database first, then drops the manager's current user, then clears callbacks, so
     * no listener is reached through a closed database.
     */
    public void loginOut() {
        MgWcdbManager.getInStance().closeOpenHelper();
        MgImManager.getInstance().clearCurMgImUser();
        clearCallBack();
    }

    public List<MgImMarkUserListener> getMgImMarkUserListeners() {
        return mgImMarkUserListeners;
    }

    /**
     * Saves the message, indexes it for search only when it is text, then rebuilds and saves its
     * session.
     */
    private void updateSendMsg(MgImMessage mgImMessage) {
        MgImManager.getInstance().updateChatMessage(mgImMessage);
        if (mgImMessage.getMsgType() == MsgType.TEXT) {
            MgImManager.getInstance().updateImSearch(mgImMessage);
        }
        MgImSession mgImSession = MgImSession.conversToSession(new MgImSession(), mgImMessage);
        MgImManager.getInstance().addAndUpdateSession(mgImSession, mgImMessage, 0, false);
    }

    private void clearSendData() {
        sendMgImMessage = null;
    }

    public MgImFetchServerMessageListener getMgImFetchServerMessageListener() {
        return mgImFetchServerMessageListener;
    }

    public MgImFileUploadListener getMgImFileUploadListener() {
        return mgImFileUploadListener;
    }

    /**
     * Lifecycle observer for the whole process; only coming to the foreground acts.
     */
    public class MgImForegroundChecker implements LifecycleObserver {

        private MgImForegroundChecker() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void enterForeground() {
            // If the app comes to the foreground without a successful login and a user is
            // remembered, the reconnect runs through the login manager.
            if (!isLoginSuccess) {
                if (ObjectUtils.isNotEmpty(curMgImUser)) {
                    MgImLoginManager.getInstance().connect(curMgImUser);
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void enterBackground() {

        }
    }

    /**
     * Runs on the thread that creates it. It handles only heartbeat-timeout messages; the
     * heartbeat manager receives it when heartbeats start after login.
     */
    @SuppressLint("HandlerLeak")
    public class ImHander extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HEART_TIME_OUT_WHAT) {
                boolean heartOvertTime = MgImHeartManager.getInstance().isHeartOverTime();
                // The overtime flag is still set only if no heartbeat response cleared it. In that
                // case the heartbeat stops and a reconnect starts, unless a reconnect cycle is
                // already running.
                if (heartOvertTime) {
                    MgImHeartManager.getInstance().stopHeartBeat();
                    if (!mReConnectting) {
                        doClientReconnection();
                    }
                }
            }
        }
    }
}
