/*
 * Serves as the SDK's entry point: it keeps the context, SDK option, app config and current user
 * set by init and login, and routes calls either to the local WCDB tables through the *Wd
 * singletons or to MqttSdk and the chat, login, inbox, group and chat room managers. Session rows
 * follow the message table through addAndUpdateSession, which the delete and mark-read paths feed
 * into, while list reads enrich stored sessions with last-message, user or team data. Most reads
 * log exceptions and return an empty object or list, so callers test for an empty id rather than
 * null. init must run before anything reading the stored context, option or config.
 */
package com.cyvenor.im.sdk.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.cyvenor.im.sdk.base.IM;
import com.cyvenor.im.sdk.base.bean.MGIMCacheQueryResult;
import com.cyvenor.im.sdk.base.bean.MGIMChatroomEnterListener;
import com.cyvenor.im.sdk.base.bean.MGIMChatroomExitListener;
import com.cyvenor.im.sdk.base.bean.MGIMChatroomListener;
import com.cyvenor.im.sdk.base.bean.MGIMGetMessagesByTagsListener;
import com.cyvenor.im.sdk.base.bean.MGIMGetMessagesByTagsParam;
import com.cyvenor.im.sdk.base.bean.MGIMHistoryMessageSearchOption;
import com.cyvenor.im.sdk.base.bean.MGIMMarkOptions;
import com.cyvenor.im.sdk.base.bean.MGIMMessageSearchOption;
import com.cyvenor.im.sdk.base.bean.MGIMReply;
import com.cyvenor.im.sdk.base.bean.MGIMResourceQueryOption;
import com.cyvenor.im.sdk.base.bean.MGIMSDKOption;
import com.cyvenor.im.sdk.base.bean.MGIMSearchMessageBlock;
import com.cyvenor.im.sdk.base.bean.MgImAppConfig;
import com.cyvenor.im.sdk.base.bean.MgImEnterChatRoomData;
import com.cyvenor.im.sdk.base.bean.MgImError;
import com.cyvenor.im.sdk.base.bean.MgImLoadMsgSessionsOptions;
import com.cyvenor.im.sdk.base.bean.MgImLoadRecentSessionsOptions;
import com.cyvenor.im.sdk.base.bean.MgImSessionMessages;
import com.cyvenor.im.sdk.base.bean.NS_ENUM;
import com.cyvenor.im.sdk.base.bean.SessionType;
import com.cyvenor.im.sdk.base.bean.MsgType;
import com.cyvenor.im.sdk.base.bean.MgImMarkType;
import com.cyvenor.im.sdk.base.dao.MgImMarkInfoWd;
import com.cyvenor.im.sdk.base.dao.MgImMessageWd;
import com.cyvenor.im.sdk.base.dao.MgImSearchWd;
import com.cyvenor.im.sdk.base.dao.MgImSessionWd;
import com.cyvenor.im.sdk.base.dao.MgImTeamListWd;
import com.cyvenor.im.sdk.base.dao.MgImUserWd;
import com.cyvenor.im.sdk.base.dao.entity.MGIMTeamList;
import com.cyvenor.im.sdk.base.dao.entity.MgImMarkInfo;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;
import com.cyvenor.im.sdk.base.dao.entity.MgImUser;
import com.cyvenor.im.sdk.base.db_manager.MgWcdbManager;
import com.cyvenor.im.sdk.base.utils.CommonUtils;
import com.cyvenor.im.sdk.base.utils.ImFileUtils;
import com.cyvenor.im.sdk.base.utils.IsoUtils;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.base.utils.SaveObjectUtils;
import com.cyvenor.im.sdk.bucket.MgImBucketManager;
import com.cyvenor.im.sdk.engine.ImEngine;
import com.cyvenor.im.sdk.interfaces.MGIMDbExceptionHandler;
import com.cyvenor.im.sdk.interfaces.MGIMLoadRecentSessionCompletionWithPaging;
import com.cyvenor.im.sdk.interfaces.MGIMRepairDatabaselistener;
import com.cyvenor.im.sdk.interfaces.MGIMSystemNotificationListener;
import com.cyvenor.im.sdk.interfaces.MGIMUserLogOffListener;
import com.cyvenor.im.sdk.interfaces.MgImConversationManagerDelegate;
import com.cyvenor.im.sdk.interfaces.MgImFetchServerMessageListener;
import com.cyvenor.im.sdk.interfaces.MgImFileUploadListener;
import com.cyvenor.im.sdk.interfaces.MgImLoadAllMarkDataListener;
import com.cyvenor.im.sdk.interfaces.MgImLoadRecentSessionListener;
import com.cyvenor.im.sdk.interfaces.MgImLoginStepListener;
import com.cyvenor.im.sdk.interfaces.MgImLoginlistener;
import com.cyvenor.im.sdk.interfaces.MgImMarkAllMsgReadListener;
import com.cyvenor.im.sdk.interfaces.MgImMarkUserListener;
import com.cyvenor.im.sdk.interfaces.MgImObserveAttachmentProgress;
import com.cyvenor.im.sdk.interfaces.MgImObserveMsgStatus;
import com.cyvenor.im.sdk.interfaces.MgImReadMessageListener;
import com.cyvenor.im.sdk.interfaces.MgImRecvMessagesListener;
import com.cyvenor.im.sdk.interfaces.MgImResourceDeleteListener;
import com.cyvenor.im.sdk.interfaces.MgImResourceSearchListener;
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener;
import com.cyvenor.im.sdk.interfaces.MgImUserListener;
import com.cyvenor.im.sdk.mqtt.MqttSdk;
import com.tencent.wcdb.base.WCDBException;
import com.tencent.wcdb.core.Handle;
import com.tencent.wcdb.core.Transaction;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 管理im sdk相关的接口
 */
public class MgImManager {

    /**
     * 单例对象
     */
    @SuppressLint("StaticFieldLeak")
    private static MgImManager MGIMManager;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 标识
     */
    private static final String TAG = "MgImManager";

    /**
     * sdk配置信息
     */
    private MGIMSDKOption mgImSdkOption;

    /**
     * app端的配置信息
     */
    private MgImAppConfig mgImAppConfig;

    /**
     * 当前登陆用户
     */
    private MgImUser curMgImUser;

    /**
     * 单例管理
     *
     * @return
     */
    public static MgImManager getInstance() {

        // Creation is lazy and unsynchronised; the first caller creates the shared instance and
        // every later call returns that same object, which carries the state stored by init and
        // login.
        if (MGIMManager == null) {
            MGIMManager = new MgImManager();
        }
        return MGIMManager;
    }

    /**
     * 增加session并更新session
     *
     * @param mgImSession 会话对象
     * @param mgImMessage 消息对象
     * @param kind        1 表示更新会话 直接清除未读,2表示收到新消息,0表示保留原未读数
     * @param isDelete    是否为删除数据时调用
     */
    public void addAndUpdateSession(final MgImSession mgImSession, MgImMessage mgImMessage, int kind, boolean isDelete) {

        final int type = kind;
        // The lookup of the stored row and the insert or update that follows run inside one WCDB
        // transaction, so both steps see the same database state; the body always returns true.
        MgWcdbManager.getInStance().getDataBase().runTransaction(new Transaction() {
            @Override
            public boolean insideTransaction(@NonNull Handle handle) throws WCDBException {

                MgImSession recentSession = MgImSessionWd.getInstance().queryOne(mgImSession);
                // An empty session id on the looked-up row means no stored session matches, so the
                // passed object is inserted as a new row. kind 2 starts it at 1 unread and kind 1
                // at 0, while kind 0 keeps whatever unread count the caller already put on it.
                if (TextUtils.isEmpty(recentSession.getSessionId())) {//不存在则插入并更新

                    if (type == 2) {
                        mgImSession.setUnReadCount(1);
                    } else if (type == 1) {
                        mgImSession.setUnReadCount(0);
                    }
                    MgImSessionWd.getInstance().insert(mgImSession);//直接添加，待定
                    // Listeners hear of an added session only on this insert branch; the update
                    // branch below fires the update notification instead.
                    MgImSession.didAddRecentSession(mgImSession);
                } else {

                    // Copying the stored primary key makes the update below overwrite the existing
                    // row instead of creating another one.
                    mgImSession.setId(recentSession.getId());

                    // The unread count is derived from the stored row, not the passed object: with
                    // 4 stored unread, kind 2 gives 5, kind 0 gives 4 and kind 1 gives 0. Any
                    // other kind leaves the count the passed object carries.
                    if (type == 2) {

                        int unReadCount = recentSession.getUnReadCount();
                        unReadCount++;

                        mgImSession.setUnReadCount(unReadCount);
                    } else if (type == 0) {

                        mgImSession.setUnReadCount(recentSession.getUnReadCount());
                    } else if (type == 1) {

                        mgImSession.setUnReadCount(0);
                    }

                    // Unless isDelete is set, the last message is re-read from the message table
                    // so last id, time and content follow the newest stored message. Callers pass
                    // true when they have already filled these fields themselves, as deleteMessage
                    // does, or only want unread cleared, as the mark-read paths do.
                    if (!isDelete) {

                        MgImMessage aLastMsgId = MgImMessageWd.getInstance().queryLastMsg(recentSession.getSessionId(), recentSession.getSessionType());
                        // An empty session id on the result means the session has no stored
                        // messages, and the passed object's own last-message fields are kept.
                        if (!TextUtils.isEmpty(aLastMsgId.getSessionId())) {

                            mgImSession.setLastMsgId(aLastMsgId.getMsgId());
                            mgImSession.setSessionTime(aLastMsgId.getSendTime());
                            mgImSession.setContent(aLastMsgId.getContent());
                        }
                    }
                    MgImSessionWd.getInstance().update(mgImSession);
                    MgImSession.didUpdateRecentSession(mgImSession);
                }
                return true;
            }
        });
    }

    /**
     * 监听Chatroom 消息
     */
    public void addChatroomListener(final String chatRoomId, MGIMChatroomListener mgimChatroomListener) {

        MqttSdk.getInstance().addMgImChatroomListener(chatRoomId, mgimChatroomListener);
    }

    /**
     * 增加会话信息
     */
    public void addEmptyRecentSessionBySession(final MgImSession mgImSession) {

        // Nothing happens for a null session, an empty session id or when no database object is
        // available.
        if (ObjectUtils.isNotEmpty(mgImSession) && !TextUtils.isEmpty(mgImSession.getSessionId()) && ObjectUtils.isNotEmpty(MgWcdbManager.getInStance().getDataBase())) {
            MgWcdbManager.getInStance().getDataBase().runTransaction(new Transaction() {
                @Override
                public boolean insideTransaction(@NonNull Handle handle) throws WCDBException {
                    /**如果存在 则不做处理*/
                    MgImSession recentSession = MgImSessionWd.getInstance().queryOne(mgImSession);

                    // Only a session not stored yet is handled; an existing row is left exactly as
                    // it is, unread count and time included.
                    if (TextUtils.isEmpty(recentSession.getSessionId())) {
                        // Session type 1 is stored at once with the current time from MqttSdk's
                        // clock and zero unread; its user row is written first, but only when both
                        // icon and name are present.
                        if (mgImSession.getSessionType() == SessionType.P2P) {

                            if (!TextUtils.isEmpty(mgImSession.getIcon()) && !TextUtils.isEmpty(mgImSession.getName())) {

                                MgImUser.insertSessionUser(mgImSession);
                            }

                            //如果本地没插入过该对象 则直接插入 并且传入当前时间
                            mgImSession.setSessionTime(MqttSdk.getInstance().getCurrentMillons());
                            mgImSession.setUnReadCount(0);
                            MgImSessionWd.getInstance().insert(mgImSession);
                            MgImSession.didAddRecentSession(mgImSession);
                        } else {

                            // Other session types are not inserted here: a message carrying the
                            // session id, type and current time, flagged to query team info and
                            // given delivery state 2, goes to fetchTeamInfoFromServer, and any
                            // session row comes from that group lookup.
                            MgImMessage mgImMessage = new MgImMessage();
                            mgImMessage.setSessionId(mgImSession.getSessionId());
                            mgImMessage.setSessionType(mgImSession.getSessionType());
                            mgImMessage.setSendTime(MqttSdk.getInstance().getCurrentMillons());
                            mgImMessage.setQueryTeamInfo(true);
                            mgImMessage.setDeliveryState(2);//默认认为发送失败
                            MgImManager.getInstance().fetchTeamInfoFromServer(mgImMessage);
                        }
                    }
                    return true;
                }
            });
        }
    }

    /*注册获取服务端消息的回调*/
    public void addImFetchServerMessageCallBack(MgImFetchServerMessageListener addImFetchServerMessageCallBack) {

        MqttSdk.getInstance().addImFetchServerMessageCallBack(addImFetchServerMessageCallBack);
    }

    /**
     * 用户增加word到本地数据库
     */
    public void addImSearch(MgImMessage mgImMessage) {
        // Writes the message into the search table; saveChatMessageList and
        // saveChatMessageListNoUpdateSession call this only for messages of type 1.
        MgImSearchWd.getInstance().insert(mgImMessage);
    }

    /**
     * Registers a mark listener on MqttSdk; pushMarkMessage registers its listener the same way
     * before sending, and removeImMarkCallBack takes one off again.
     */
    public void addImUserMarkCallBack(MgImMarkUserListener addImMarkCallBack) {

        MqttSdk.getInstance().addImUserMarkCallBack(addImMarkCallBack);
    }

    /**
     * 添加系统通知监听
     *
     * @param mgimSystemNotificationListener
     */
    public void addMGIMSystemNotificationListener(MGIMSystemNotificationListener mgimSystemNotificationListener) {

        MqttSdk.getInstance().addMGIMSystemNotificationListener(mgimSystemNotificationListener);
    }

    /**
     * 增加相关标签操作行为
     *
     * @param markInfo
     */
    public void addMarkInfo(MgImMarkInfo markInfo) {

        // The mark row is written first; for mark 1, the value checkRecentSessionIsStickTop looks
        // for, the session's time may then be moved forward.
        MgImMarkInfoWd.getInstance().insertOrUpdate(markInfo);
        if (markInfo.getMark() == MgImMarkType.TOP) {

            MgImSession mgImSession = new MgImSession();//置顶会话
            mgImSession.setSessionId(markInfo.getSessionId());
            mgImSession.setSessionType(markInfo.getSessionType());
            MgImSession recentSession = MgImSessionWd.getInstance().queryOne(mgImSession);
            // createTime is scaled by 1000 to compare with the session time, and the time only
            // moves forward: with createTime 5 and a stored session time of 4000 the session
            // becomes 5000, a stored time of 6000 is kept, and a session with no stored row is
            // skipped.
            if (!TextUtils.isEmpty(recentSession.getSessionId()) && recentSession.getSessionTime() != markInfo.getCreateTime() * 1000L) {

                if (recentSession.getSessionTime() < markInfo.getCreateTime() * 1000L) {
                    recentSession.setSessionTime(markInfo.getCreateTime() * 1000L);
                    MgImSessionWd.getInstance().update(recentSession);
                    MgImSession.updateSession(mgImSession);
                }
            }
        }
    }

    /**
     * 监听会话相关的变化
     */
    public void addMgImConversationManagerDelegate(MgImConversationManagerDelegate mgImConversationManagerDelegate) {

        // deleteAllRecentSession iterates MqttSdk's delegate collection directly when it announces
        // removal.
        MqttSdk.getInstance().addMgImConversationManagerDelegate(mgImConversationManagerDelegate);
    }

    /**
     * 增加登陆步骤监听回调
     */
    public void addMgImLoginStepListener(MgImLoginStepListener mgImLoginStepListener) {

        MqttSdk.getInstance().addMgImLoginStepListener(mgImLoginStepListener);
    }

    /**
     * 增加用户变化的监听回调
     */
    public void addMgImUserListener(MgImUserListener mgImUserListener) {

        MqttSdk.getInstance().addMgImUserListener(mgImUserListener);
    }

    public void addObserveAttachmentProgress(MgImObserveAttachmentProgress mgImObserveAttachmentProgress) {

        MqttSdk.getInstance().addObserveAttachmentProgress(mgImObserveAttachmentProgress);
    }

    public void addObserveMsgStatus(MgImObserveMsgStatus mgImObserveMsgStatus) {

        MqttSdk.getInstance().addObserveMsgStatus(mgImObserveMsgStatus);
    }

    /**
     * 提供给外部 拿取所有的会话 这个全量，如果会话多了有性能问题
     */
    public List<MgImSession> allRecentSessions(MgImLoadRecentSessionListener mgImLoadRecentSessionListener) {

        try {
            // Every stored session is loaded at once in the order queryAllSessionTime returns;
            // there is no paging here, unlike fetchRecentSessionsStartingFrom.
            List<MgImSession> mgImSessions = MgImSessionWd.getInstance().queryAllSessionTime();
            for (MgImSession session : mgImSessions) {

                // A session with a last message id takes name, icon, content, message type and
                // status from that message even when they are empty; its time becomes the later of
                // the stored session time and the message send time, so 5000 and 7000 give 7000.
                if (!TextUtils.isEmpty(session.getLastMsgId())) {//群组/单聊

                    MgImMessage lastMessage = new MgImMessage();
                    lastMessage.setSessionId(session.getSessionId());
                    lastMessage.setMsgId(session.getLastMsgId());
                    MgImMessage mgImMessage = queryOneChatMessage(lastMessage);
                    session.setName(mgImMessage.getSendName());
                    session.setIcon(mgImMessage.getHeadIcon());
                    session.setContent(mgImMessage.getContent());
                    session.setMsgType(mgImMessage.getMsgType());
                    session.setStatus(mgImMessage.getDeliveryState());

                    if (session.getSessionTime() < mgImMessage.getSendTime()) {

                        session.setSessionTime(mgImMessage.getSendTime());
                    }
                } else {
                    // Without a last message the session is filled from the user table keyed by
                    // the session id, and only a non-empty nickname or avatar overwrites the
                    // stored value.
                    MgImUser userInfo = MgImUser.queryUser(session.getSessionId());

                    if (!TextUtils.isEmpty(userInfo.getNickName())) {

                        session.setName(userInfo.getNickName());
                    }
                    if (!TextUtils.isEmpty(userInfo.getAvatar())) {

                        session.setIcon(userInfo.getAvatar());
                    }
                }
            }

            // The listener gets the same list that is returned; on any exception it is never
            // called and an empty list is returned instead.
            if (null != mgImLoadRecentSessionListener) {
                mgImLoadRecentSessionListener.getRecentSessionList(mgImSessions);
            }
            return mgImSessions;
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        return new ArrayList<>();
    }

    /**
     * 提供给外部 拿取所有的会话并按置顶排序 这个全量，如果会话多了有性能问题
     */
    public List<MgImSession> allRecentTopSessions(MgImLoadRecentSessionListener mgImLoadRecentSessionListener) {

        try {
            List<MgImSession> mgImSessions = MgImSessionWd.getInstance().queryAllSessionTime();
            for (MgImSession session : mgImSessions) {

                // Unlike allRecentSessions, values from the last message or lookup overwrite the
                // session only when non-empty, and name and icon come from the sender for type 1
                // but from the team list table for type 3.
                if (!TextUtils.isEmpty(session.getLastMsgId())) {//群组/单聊

                    MgImMessage lastMessage = new MgImMessage();
                    lastMessage.setSessionId(session.getSessionId());
                    lastMessage.setMsgId(session.getLastMsgId());
                    MgImMessage mgImMessage = queryOneChatMessage(lastMessage);

                    if (session.getSessionType() == SessionType.P2P) {
                        if (!TextUtils.isEmpty(mgImMessage.getSendName())) {

                            session.setName(mgImMessage.getSendName());
                        }

                        if (!TextUtils.isEmpty(mgImMessage.getHeadIcon())) {

                            session.setIcon(mgImMessage.getHeadIcon());
                        }
                    } else if (session.getSessionType() == SessionType.Team) {

                        // For type 3 the group id is the session id; a missing team row yields
                        // empty name and avatar, so the stored values stay.
                        MGIMTeamList mgimTeamList = new MGIMTeamList();
                        mgimTeamList.setGroupId(lastMessage.getSessionId());
                        MGIMTeamList mgimGroupInfo = MgImTeamListWd.getInstance().queryOne(mgimTeamList);
                        if (!TextUtils.isEmpty(mgimGroupInfo.getGroupName())) {

                            session.setName(mgimGroupInfo.getGroupName());
                        }

                        if (!TextUtils.isEmpty(mgimGroupInfo.getGroupAvatar())) {

                            session.setIcon(mgimGroupInfo.getGroupAvatar());
                        }
                    }

                    if (!TextUtils.isEmpty(mgImMessage.getContent())) {


                        session.setContent(mgImMessage.getContent());
                    }

                    if (session.getSessionTime() < mgImMessage.getSendTime()) {

                        session.setSessionTime(mgImMessage.getSendTime());
                    }

                    // Message type and delivery state are copied even when empty, unlike the
                    // guarded fields above.
                    session.setMsgType(mgImMessage.getMsgType());
                    session.setStatus(mgImMessage.getDeliveryState());
                } else {
                    // With no last message, session types other than 1 and 3 keep their stored
                    // name and icon.
                    if (session.getSessionType() == SessionType.P2P) {

                        MgImUser userInfo = MgImUser.queryUser(session.getSessionId());
                        if (!TextUtils.isEmpty(userInfo.getNickName())) {
                            session.setName(userInfo.getNickName());
                        }
                        if (!TextUtils.isEmpty(userInfo.getAvatar())) {

                            session.setIcon(userInfo.getAvatar());
                        }
                    } else if (session.getSessionType() == SessionType.Team) {

                        MGIMTeamList mgimTeamList = new MGIMTeamList();
                        mgimTeamList.setGroupId(session.getSessionId());
                        MGIMTeamList mgimGroupInfo = MgImTeamListWd.getInstance().queryOne(mgimTeamList);
                        if (!TextUtils.isEmpty(mgimGroupInfo.getGroupName())) {

                            session.setName(mgimGroupInfo.getGroupName());
                        }

                        if (!TextUtils.isEmpty(mgimGroupInfo.getGroupAvatar())) {

                            session.setIcon(mgimGroupInfo.getGroupAvatar());
                        }
                    }
                }

                // The top flag is only ever set to true here; sessions without a stick-top mark
                // keep whatever flag the stored row carries.
                if (checkRecentSessionIsStickTop(session)) {

                    session.setTop(true);
                }
            }
            // Sorting happens after every top flag and time is filled in, so the order comes from
            // MgImSession's own comparison over the enriched fields.
            Collections.sort(mgImSessions);
            if (null != mgImLoadRecentSessionListener) {
                mgImLoadRecentSessionListener.getRecentSessionList(mgImSessions);
            }
            return mgImSessions;
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        return new ArrayList<>();
    }

    /**
     * 批量标记消息为已读
     */
    public void batchMarkMessagesReadInSessions(final List<MgImSession> mgImSessionList, final MgImMarkAllMsgReadListener mgImMarkAllMsgReadListener) {

        // The caller returns at once; success or failure is reported only through the listener, on
        // the IM executor thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try {

                    // Each session goes through addAndUpdateSession with kind 1 and isDelete true,
                    // which zeroes unread without re-reading the last message. Every call is its
                    // own transaction, so an exception part way leaves the earlier sessions
                    // already cleared before onError fires.
                    for (MgImSession mgImSession : mgImSessionList) {

                        addAndUpdateSession(mgImSession, null, 1, true);
                    }
                    if (null != mgImMarkAllMsgReadListener) {
                        mgImMarkAllMsgReadListener.onSuccess();
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    if (null != mgImMarkAllMsgReadListener) {
                        mgImMarkAllMsgReadListener.onError(new MgImError(NS_ENUM.MGIM_LOCAL_ERROR_CODESQL_FAILED.getValue(), NS_ENUM.MGIM_LOCAL_ERROR_CODESQL_FAILED.getDetail()));
                    }
                }
            }
        };
        ImEngine.getImExecutorService().execute(runnable);
    }

    /**
     * 判断当前session是否打标置顶
     *
     * @param session
     * @return
     */
    public boolean checkRecentSessionIsStickTop(MgImSession session) {

        // Builds a probe for mark 1 on this session id and type; a stored match is recognised by a
        // non-empty session id, and a null result counts as not marked.
        MgImMarkInfo mgImMarkInfo = new MgImMarkInfo();
        mgImMarkInfo.setSessionId(session.getSessionId());
        mgImMarkInfo.setMark(MgImMarkType.TOP);
        mgImMarkInfo.setSessionType(session.getSessionType());
        MgImMarkInfo aMgImMarkInfo = queryOneSessionTypeMarkInfo(mgImMarkInfo);
        if (ObjectUtils.isNotEmpty(aMgImMarkInfo) && !TextUtils.isEmpty(aMgImMarkInfo.getSessionId())) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * 清除切换用户留的当前用户对象
     */
    public void clearCurMgImUser() {

        // Only the in-memory user is dropped; tables and the connection are untouched, and
        // getCurUser then returns an empty MgImUser.
        curMgImUser = null;
    }

    /**
     * 清除文件缓存
     */
    public void clearFileCache() {

        // Without a stored context nothing is cleared.
        if (ObjectUtils.isNotEmpty(mContext)) {

            // Only the im_files folder under the app data directory is handled: its direct files
            // are deleted and each subfolder is emptied through ImFileUtils while the folder
            // itself stays. The cache path from the app config, which removeResourceFiles prefers,
            // is not looked at here.
            File savePicPath = new File(ImFileUtils.getDataDirFile(mContext), "im_files");
            if (savePicPath.exists() && savePicPath.isDirectory()) {
                File[] subFiles = savePicPath.listFiles();
                // 判断是否能列出目录内容
                if (subFiles != null) {
                    // 遍历该目录下的文件对象
                    for (File subFile : subFiles) {
                        // 如果是文件则删除,如果是目录则清空目录内的文件
                        if (subFile.isFile()) {
                            subFile.delete();
                        } else if (subFile.isDirectory()) {
                            ImFileUtils.deleteFilesInFolder(subFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * 清空所有的标记信息
     */
    public void deleteAllMarkInfo() {

        // Clears the local mark table only; nothing is sent to the server.
        MgImMarkInfoWd.getInstance().deleteAll();
    }

    /**
     * 用户登出时数据会全部销毁
     */
    public void deleteAllMessages(MGIMUserLogOffListener mgimUserLogOffListener) {

        // Runs on the caller's thread: user, mark and search tables are emptied first, then for
        // each session its messages are removed with deleteOneMessage, which deletes local files
        // but leaves the session row alone, and finally the session row itself. deleteMessage
        // would instead rewrite the session after each removed message.
        MgImUserWd.getInstance().deleteAll();//删除用户信息表
        MgImMarkInfoWd.getInstance().deleteAll();
        MgImSearchWd.getInstance().deleteAll();
        List<MgImSession> mgImSessionList = MgImSessionWd.getInstance().queryAll();
        for (int i = 0; i < mgImSessionList.size(); i++) {

            MgImSession mgImSession = mgImSessionList.get(i);
            List<MgImMessage> mgImMessageList = MgImMessageWd.getInstance().allMessagesInSession(mgImSession.getSessionId(), mgImSession.getSessionType());
            if (ObjectUtils.isNotEmpty(mgImMessageList)) {

                for (MgImMessage mgImMessage : mgImMessageList) {

                    deleteOneMessage(mgImMessage);
                }
            }
            MgImSessionWd.getInstance().delete(mgImSession);
        }
        // The listener fires only after every session has been processed; an exception from the
        // table calls is not caught here, so it reaches the caller and the listener is not called.
        if (ObjectUtils.isNotEmpty(mgimUserLogOffListener)) {
            mgimUserLogOffListener.userLogOffFinished();
        }
    }

    /**
     * 删除sessionId对应的所有对象
     *
     * @param sessionId
     */
    public void deleteAllMessagesInSession(String sessionId, int sessionType) {

        // Each message goes through deleteMessage, so its local file, search row and the session's
        // last-message fields are handled one message at a time; the session row itself stays,
        // with unread cleared once its last message is gone.
        List<MgImMessage> chatMsgs = MgImMessageWd.getInstance().allMessagesInSession(sessionId, sessionType);
        if (ObjectUtils.isNotEmpty(chatMsgs)) {

            for (MgImMessage chatMsg : chatMsgs) {

                deleteMessage(chatMsg);
            }
        }
    }

    /**
     * 删除所有会话
     */
    public void deleteAllRecentSession() {
        // Every session row goes at once, while messages, marks and files are kept.
        try {
            // 在本地数据库里边删除掉recent会话
            MgImSessionWd.getInstance().deleteAll();

            // 通知会话监听会话已被删除
            Iterator<MgImConversationManagerDelegate> mgImConversationManagerDelegates = MqttSdk.getInstance().getMgImConversationManagerDelegates().iterator();
            while (mgImConversationManagerDelegates.hasNext()) {

                MgImConversationManagerDelegate mgImConversationManagerDelegate = mgImConversationManagerDelegates.next();
                // Each delegate is called once with a new empty MgImSession rather than once per
                // removed session.
                mgImConversationManagerDelegate.didRemoveRecentSession(new MgImSession());
            }
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }

    /**
     * 删除自定义标签类型
     *
     * @param markInfo
     */
    public void deleteCustomMarkType(MgImMarkInfo markInfo) {

        // Marks 1, 2 and 3 are reserved and never deleted through this method; any other value is
        // removed. deleteMarkInfo has no such limit.
        if (!(markInfo.getMark() == MgImMarkType.TOP) && !(markInfo.getMark() == MgImMarkType.BLOCKUSER) && !(markInfo.getMark() == MgImMarkType.DISTURB)) {

            MgImMarkInfoWd.getInstance().delete(markInfo);
        }
    }

    /**
     * 删除标签行为
     *
     * @param markInfo
     */
    public void deleteMarkInfo(MgImMarkInfo markInfo) {

        // After the mark row goes, a session with mark 1 gets its time reset to its last message's
        // send time, undoing the forward move addMarkInfo may have made.
        MgImMarkInfoWd.getInstance().delete(markInfo);
        if (markInfo.getMark() == MgImMarkType.TOP) {

            MgImSession mgImSession = new MgImSession();//置顶会话
            mgImSession.setSessionId(markInfo.getSessionId());
            mgImSession.setSessionType(markInfo.getSessionType());
            MgImSession recentSession = MgImSessionWd.getInstance().queryOne(mgImSession);
            if (!TextUtils.isEmpty(recentSession.getSessionId())) {

                if (!TextUtils.isEmpty(recentSession.getLastMsgId())) {//群组/单聊

                    MgImMessage lastMessage = new MgImMessage();
                    lastMessage.setMsgId(recentSession.getLastMsgId());
                    // The lookup probe carries only the message id; an empty session id on the
                    // result leaves the session unchanged.
                    MgImMessage mgImMessage = queryOneChatMessage(lastMessage);
                    if (!TextUtils.isEmpty(mgImMessage.getSessionId())) {

                        recentSession.setSessionTime(mgImMessage.getSendTime());
                        MgImSessionWd.getInstance().update(recentSession);
                        MgImSession.updateSession(mgImSession);
                    }
                }
            }
        }
    }

    /**
     * 删除唯一的一条message并更新sessionId的表
     *
     * @param mgImMessage
     */
    public void deleteMessage(MgImMessage mgImMessage) {

        try {
            // Message types 3, 4 and 13 carry a local file; it is deleted only when the path is
            // set and points at a regular file, and the result of delete is not checked.
            if (mgImMessage.getMsgType() == MsgType.IMG || mgImMessage.getMsgType() == MsgType.AUDIO || mgImMessage.getMsgType() == MsgType.VIDEO) {//带本地文件的消息

                //获取文件存储路径
                if (!TextUtils.isEmpty(mgImMessage.getFilePath())) {


                    File file = new File(mgImMessage.getFilePath());
                    //判断文件是否存在
                    if (file.exists()) {
                        if (file.isFile()) {
                            file.delete();//删除文件
                        }
                    }
                }
            }
            // Both the message and its search row are removed before the session is repaired, so
            // the last-message query below no longer sees the deleted message.
            MgImMessageWd.getInstance().delete(mgImMessage);
            MgImSearchWd.getInstance().delete(mgImMessage);
            //本地查询通过seesionId相同的最后聊天记录
            MgImMessage lastMessage = queryLastMsg(mgImMessage.getSessionId(), mgImMessage.getSessionType());
            MgImSession mgImSession = queryOneSession(mgImMessage.getSessionId(), mgImMessage.getSessionType());
            // No message left: last id and extension are cleared and addAndUpdateSession runs with
            // kind 1, which zeroes unread and, because isDelete is true, does not re-read the last
            // message.
            if (TextUtils.isEmpty(lastMessage.getMsgId())) {//直接删除

                mgImSession.setLastMsgId(null);
                mgImSession.setExtension(null);
                addAndUpdateSession(mgImSession, null, 1, true);
            } else {

                // With messages left, the session changes only if the deleted message was its last
                // one; it then takes content, state, type, id and time from the newest remaining
                // message and keeps its unread count through kind 0. Deleting an older message
                // leaves the session untouched.
                if (mgImSession.getLastMsgId().equals(mgImMessage.getMsgId())) {//更新最后一条消息

                    mgImSession.setContent(lastMessage.getContent());
                    mgImSession.setStatus(lastMessage.getDeliveryState());
                    mgImSession.setMsgType(lastMessage.getMsgType());
                    mgImSession.setLastMsgId(lastMessage.getMsgId());
                    mgImSession.setSessionTime(lastMessage.getSendTime());
                    addAndUpdateSession(mgImSession, lastMessage, 0, true);
                }
            }
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }

    /**
     * 删除唯一的一条message
     *
     * @param mgImMessage
     */
    public void deleteOneMessage(MgImMessage mgImMessage) {

        // Same file cleanup as deleteMessage, but only the message row is deleted; search rows and
        // the session are not touched, which fits deleteAllMessages since it empties those tables
        // itself.
        try {
            if (mgImMessage.getMsgType() == MsgType.IMG || mgImMessage.getMsgType() == MsgType.AUDIO || mgImMessage.getMsgType() == MsgType.VIDEO) {//带本地文件的消息

                //获取文件存储路径
                if (!TextUtils.isEmpty(mgImMessage.getFilePath())) {


                    File file = new File(mgImMessage.getFilePath());
                    //判断文件是否存在
                    if (file.exists()) {
                        if (file.isFile()) {
                            file.delete();//删除文件
                        }
                    }
                }
            }
            MgImMessageWd.getInstance().delete(mgImMessage);
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }

    /**
     * 根据会话ID 从最近会话中删除
     *
     * @param aSessionId 当前sessionId
     */
    public void deleteRecentSession(String aSessionId, int sessionType) {
        try {
            MgImSession aMgImSession = new MgImSession();
            aMgImSession.setSessionId(aSessionId);
            aMgImSession.setSessionType(sessionType);
            MgImSession mgImSession = MgImSessionWd.getInstance().queryOne(aMgImSession);
            // Only an existing row is handled: its messages are deleted one by one through
            // deleteAllMessagesInSession before the session row itself, so the per-message session
            // updates finish first and listeners hear of the removal last.
            if (!TextUtils.isEmpty(mgImSession.getSessionId())) {


                //在本地数据库里边删除掉recent会话
                deleteAllMessagesInSession(mgImSession.getSessionId(), mgImSession.getSessionType());
                MgImSessionWd.getInstance().delete(mgImSession);
                //通知会话监听该会话已被删除
                MgImSession.didRemoveRecentSession(mgImSession);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * 删除用户的信息信息
     *
     * @param mgImUser
     */
    public void deleteUser(MgImUser mgImUser) {

        // Deletes by user id only; the other fields of the passed user are ignored.
        MgImUserWd.getInstance().delete(mgImUser.getUserId());
    }

    /**
     * 数据库沉淀
     *
     * @return
     */
    public boolean depositDatabase() {

        // Both database maintenance calls are gated on a successful login; here false is returned
        // without touching the database when not logged in.
        if (MqttSdk.getInstance().isLoginSuccess()) {
            return MgWcdbManager.getInStance().depositDatabase();
        } else {
            return false;
        }
    }

    /**
     * 进入聊天室
     *
     * @param chatroomListener
     */
    public void enterChatroom(MgImEnterChatRoomData mgImEnterChatRoomData, MGIMChatroomEnterListener chatroomListener) {

        // The enter listener is registered before the enter request goes out, so it is already in
        // place when the chat room manager acts.
        MqttSdk.getInstance().addMgImChatroomEnterListener(mgImEnterChatRoomData, chatroomListener);
        MgImChatRoomManager.getInstance().enterChatroom(mgImEnterChatRoomData);
    }

    /*退出chatroom聊天室*/
    public void exitChatroom(String roomId, MGIMChatroomExitListener chatroomExitListener) {

        // As in enterChatroom, the exit listener is registered before the exit request goes out.
        MqttSdk.getInstance().addMgImChatroomExitListener(roomId, chatroomExitListener);
        MgImChatRoomManager.getInstance().exitChatroom(roomId);
    }

    /**
     * 获取所有 type 2 的数据
     */
    public List<MgImUser> fetchAllBlockListMarkUserData() {

        // Collects one user per mark 2 row, looking each up in the user table by the mark's
        // session id; the list is as long as the mark list, whatever queryUser returns for an id
        // with no stored user.
        List<MgImMarkInfo> mgIMMarkInfoList = MgImMarkInfoWd.getInstance().queryOneTypeMarkInfo(2);
        List<MgImUser> mgImUserList = new ArrayList<>();
        for (int i = 0; i < mgIMMarkInfoList.size(); i++) {

            MgImUser mgimUser = MgImUser.queryUser(mgIMMarkInfoList.get(i).getSessionId());
            mgImUserList.add(mgimUser);
        }
        return mgImUserList;
    }

    /**
     * 获取自定义类型的数据
     */
    public List<MgImSession> fetchAllCustomMarkData(int mark) {

        // Returns bare sessions carrying only id and type for the given mark, with no lookup of
        // stored session rows; fetchAllNoDisturbingMarkUserData and fetchAllStickTopToSessionData
        // follow this same pattern fixed to marks 3 and 1.
        List<MgImMarkInfo> mgIMMarkInfoList = MgImMarkInfoWd.getInstance().queryOneTypeMarkInfo(mark);
        List<MgImSession> mgImSessionList = new ArrayList<>();
        for (int i = 0; i < mgIMMarkInfoList.size(); i++) {

            MgImSession mgimUser = new MgImSession();
            mgimUser.setSessionId(mgIMMarkInfoList.get(i).getSessionId());
            mgimUser.setSessionType(mgIMMarkInfoList.get(i).getSessionType());

            mgImSessionList.add(mgimUser);
        }
        return mgImSessionList;
    }

    /**
     * 获取所有标记信息
     */
    public List<MgImMarkInfo> fetchAllMarkInfo() {

        List<MgImMarkInfo> mgIMMarkInfoList = MgImMarkInfoWd.getInstance().queryAll();
        return mgIMMarkInfoList;
    }

    /**
     * 获取所有 type 3 的数据
     */
    public List<MgImSession> fetchAllNoDisturbingMarkUserData() {

        List<MgImMarkInfo> mgIMMarkInfoList = MgImMarkInfoWd.getInstance().queryOneTypeMarkInfo(3);
        List<MgImSession> mgImSessionList = new ArrayList<>();
        for (int i = 0; i < mgIMMarkInfoList.size(); i++) {

            MgImSession mgimUser = new MgImSession();
            mgimUser.setSessionId(mgIMMarkInfoList.get(i).getSessionId());
            mgimUser.setSessionType(mgIMMarkInfoList.get(i).getSessionType());
            mgImSessionList.add(mgimUser);
        }
        return mgImSessionList;
    }

    /**
     * 获取所有 type 1 的数据
     */
    public List<MgImSession> fetchAllStickTopToSessionData() {

        List<MgImMarkInfo> mgIMMarkInfoList = MgImMarkInfoWd.getInstance().queryOneTypeMarkInfo(1);
        List<MgImSession> mgImSessionList = new ArrayList<>();
        for (int i = 0; i < mgIMMarkInfoList.size(); i++) {

            MgImSession mgimUser = new MgImSession();
            mgimUser.setSessionId(mgIMMarkInfoList.get(i).getSessionId());
            mgimUser.setSessionType(mgIMMarkInfoList.get(i).getSessionType());
            mgImSessionList.add(mgimUser);
        }
        return mgImSessionList;
    }

    /**
     * 返回所有未读会话的未读数(免打扰会话不计入)
     */
    public int fetchAllUnReadCount() {

        int unReadCount = 0;
        try {
            // Only sessions that queryAllUnReadSession returns are summed, minus those with a mark
            // 3 row of the same id and type: unread counts 3 and 2, where the first session has
            // mark 3, give 2. Each session is checked against the whole mark list, so cost grows
            // with sessions times marks, and an exception part way returns the sum reached so far.
            List<MgImSession> aMgImSessions = MgImSessionWd.getInstance().queryAllUnReadSession();
            List<MgImMarkInfo> mgIMMarkInfoList = queryOneTypeMarkInfo(3);
            for (MgImSession mgImSession : aMgImSessions) {

                boolean validUnReadCount = false;
                for (MgImMarkInfo mgIMMarkInfo : mgIMMarkInfoList) {

                    if (mgIMMarkInfo.getSessionId().equals(mgImSession.getSessionId()) && mgIMMarkInfo.getSessionType() == mgImSession.getSessionType()) {
                        validUnReadCount = true;
                        break;
                    }
                }

                if (!validUnReadCount) {
                    unReadCount += mgImSession.getUnReadCount();
                }
            }
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        return unReadCount;
    }

    /**
     * 拉取消息
     */
    public void fetchRecentServerMessagesWithOption(MGIMHistoryMessageSearchOption mgimHistoryMessageSearchOption) {

        // No session is passed, unlike fetchServerMessagesForSession, which hands one to the same
        // inbox pull.
        MgImInBoxManager.getInstance().pullInboxReq(null, mgimHistoryMessageSearchOption);
    }

    /**
     * 拉取历史记录分页
     */
    public void fetchRecentSessionsStartingFrom(MgImSession goalMgImSession, int count, MGIMLoadRecentSessionCompletionWithPaging mgimLoadRecentSessionCompletionWithPaging) {

        // Loads one page of at most count sessions starting from goalMgImSession and fills each as
        // allRecentTopSessions does, except that name and icon always come from the last message's
        // sender or the user table, whatever the session type.
        List<MgImSession> aImSessions = MgImSessionWd.getInstance().queryAllWithPage(goalMgImSession, count);
        for (MgImSession session : aImSessions) {

            if (!TextUtils.isEmpty(session.getLastMsgId())) {//群组/单聊

                MgImMessage lastMessage = new MgImMessage();
                lastMessage.setSessionId(session.getSessionId());
                lastMessage.setMsgId(session.getLastMsgId());
                MgImMessage mgImMessage = queryOneChatMessage(lastMessage);
                if (!TextUtils.isEmpty(mgImMessage.getSendName())) {

                    session.setName(mgImMessage.getSendName());
                }

                if (!TextUtils.isEmpty(mgImMessage.getHeadIcon())) {

                    session.setIcon(mgImMessage.getHeadIcon());
                }

                if (!TextUtils.isEmpty(mgImMessage.getContent())) {


                    session.setContent(mgImMessage.getContent());
                }

                if (session.getSessionTime() < mgImMessage.getSendTime()) {

                    session.setSessionTime(mgImMessage.getSendTime());
                }

                session.setMsgType(mgImMessage.getMsgType());
                session.setStatus(mgImMessage.getDeliveryState());
            } else {

                MgImUser userInfo = MgImUser.queryUser(session.getSessionId());
                if (!TextUtils.isEmpty(userInfo.getNickName())) {

                    session.setName(userInfo.getNickName());
                }
                if (!TextUtils.isEmpty(userInfo.getAvatar())) {

                    session.setIcon(userInfo.getAvatar());
                }
            }

            if (checkRecentSessionIsStickTop(session)) {

                session.setTop(true);
            }
        }
        // The page is sorted after top flags are set. The second completion argument is true when
        // fewer than count rows came back: count 20 with 7 rows gives true, while exactly 20 gives
        // false even if no later rows exist. The callback runs on the caller's thread and must not
        // be null.
        Collections.sort(aImSessions);
        if (aImSessions.size() < count) {

            mgimLoadRecentSessionCompletionWithPaging.completion(aImSessions, true);
        } else {
            mgimLoadRecentSessionCompletionWithPaging.completion(aImSessions, false);
        }
    }

    /**
     * 从服务端拉取某一会话的消息
     */
    public void fetchServerMessagesForSession(MgImSession mgImSession, MGIMHistoryMessageSearchOption mgimHistoryMessageSearchOption) {

        MgImInBoxManager.getInstance().pullInboxReq(mgImSession, mgimHistoryMessageSearchOption);
    }

    /**
     * 拉取群组信息
     *
     * @param mgImMessage
     */
    public void fetchTeamInfoFromServer(final MgImMessage mgImMessage) {

        //默认查询群组信息
        MGIMTeamList aMgIMTeamList = new MGIMTeamList();
        // Group id is the message's session id and group type the session type as a decimal
        // string, so type 3 becomes "3"; the message's op is set to the group admin request
        // command number before it goes to MgImGroupManager with an empty list.
        aMgIMTeamList.setGroupId(mgImMessage.getSessionId());
        aMgIMTeamList.setGroupType(mgImMessage.getSessionType() + "");
        mgImMessage.setOp(IM.CMD_TYPE.CMD_GROUP_ADMIN_REQ.getNumber());

        MgImGroupManager.getInstance().queryGroupInfo(aMgIMTeamList, new ArrayList<>(), mgImMessage);
    }

    /**
     * Reads versionName of the host package; returns an empty string when no context has been
     * stored, the name is empty or the lookup throws.
     */
    public String getAppVersion() {

        try {
            if (mContext != null) {
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                if (!TextUtils.isEmpty(pi.versionName)) {
                    return pi.versionName;
                }
            }
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        return "";
    }

    /**
     * 返回Context
     */
    public Context getApplication() {

        // Returns the context stored by init, or null before init has run.
        return mContext;
    }

    /**
     * Builds the common header for outgoing messages from the logged-in user: uid and ticket are
     * set only when getCurUser has a user id, so before login the header carries only sender type
     * 1 and the device id. mgImAppConfig is read without a null check, so init must have received
     * a config.
     */
    public IM.CommonMsg.Builder getBaseCommonMsg() {

        IM.CommonMsg.Builder builder = IM.CommonMsg.newBuilder();
        MgImUser aMgImUser = getCurUser();
        if (ObjectUtils.isNotEmpty(aMgImUser) && !TextUtils.isEmpty(aMgImUser.getUserId())) {

            if (!TextUtils.isEmpty(aMgImUser.getUserId())) {

                builder.setSenderUid(aMgImUser.getUserId());
            }
            if (!TextUtils.isEmpty(aMgImUser.getTicket())) {

                builder.setTicket(aMgImUser.getTicket());
            }
        }
        builder.setSenderType(1);
        if (!TextUtils.isEmpty(mgImAppConfig.getDeviceId())) {

            builder.setSenderDid(mgImAppConfig.getDeviceId());
        }

        return builder;
    }

    /**
     * Wraps a payload in the outer RawMsg with protocol version 1, reserved 0 and the app key only
     * when it is non-zero; markReq passes 0 as seqNum. mgImSdkOption is read without a check, so
     * init must have run first; it always assigns one, falling back to MGIMSDKOption(2).
     */
    public IM.RawMsg getBaseRawMsg(IM.CMD_TYPE command, long seqNum, ByteString data) {

        IM.RawMsg.Builder builder = IM.RawMsg.newBuilder();
        builder.setImVersion(1);//PB版本号 1
        if (mgImSdkOption.getAppKey() != 0) {

            builder.setApp(mgImSdkOption.getAppKey());
        }
        builder.setCommand(command);
        builder.setReserved(0);
        builder.setSeqNum(seqNum);
        builder.setData(data);

        return builder.build();
    }

    /**
     * Never returns null: without a stored user, or with one lacking an id, a new empty MgImUser
     * comes back, which callers detect by its empty user id.
     */
    public MgImUser getCurUser() {
        if (ObjectUtils.isNotEmpty(this.curMgImUser) && !TextUtils.isEmpty(this.curMgImUser.getUserId())) {

            return curMgImUser;
        } else {

            return new MgImUser();
        }
    }

    /**
     * 本地数据库状态
     *
     * @return
     */
    public boolean getDataBaseState() {

        return MgWcdbManager.getInStance().isDataBaseState();
    }

    public String getImSdkVersion() {

        return "1.0.0";
    }

    /**
     * Non-null after init completes, since init falls back to MGIMSDKOption(2) when no option is
     * passed.
     */
    public MGIMSDKOption getMGIMSDKOption() {

        return mgImSdkOption;
    }

    /**
     * Forwards the tag query to MqttSdk, and results come back only through the listener.
     */
    public void getMessagesByTags(MGIMGetMessagesByTagsParam mgimGetMessagesByTagsParam, MGIMGetMessagesByTagsListener mgimGetMessagesByTagsListener) {

        MqttSdk.getInstance().gainMsgTags(mgimGetMessagesByTagsParam, mgimGetMessagesByTagsListener);
    }

    /**
     * Null until init receives a non-null config; getBaseCommonMsg depends on it being set.
     */
    public MgImAppConfig getMgImAppConfig() {

        return mgImAppConfig;
    }


    /**
     * Reads the map written by saveMgImSameFileValue under the same preference name and key; the
     * cast is unchecked, so the value types are whatever was stored.
     */
    public HashMap<String, Integer> getMgImSameFileValue() {

        return (HashMap) SaveObjectUtils.getInstance(mContext).getHashMapData("mg_im_info", "im_same_file_key");
    }

    /**
     * 插入或更新用户
     *
     * @param mgImUser
     */
    public void inertAndUpdateUser(MgImUser mgImUser) {

        // Calls insert only; whether an existing user row is replaced is decided by
        // MgImUserWd.insert.
        MgImUserWd.getInstance().insert(mgImUser);
    }

    /**
     * 初始化im相关的对象
     *
     * @param context
     * @param config
     */
    public void init(Context context, MGIMSDKOption option, MgImAppConfig config) {

        try {

            // init must come before login and before the file, version and message-building calls,
            // since they read the context, config and option stored here.
            this.mContext = context;
            // A null config leaves any earlier config in place; a passed config goes through
            // MgImAppConfig.getMgImAppConfig rather than being stored directly.
            if (ObjectUtils.isNotEmpty(config)) {
                this.mgImAppConfig = MgImAppConfig.getMgImAppConfig(config);
            }
            if (ObjectUtils.isNotEmpty(option)) {
                this.mgImSdkOption = option;
            } else {
                this.mgImSdkOption = new MGIMSDKOption(2);
            }
            // The MQTT and bucket managers are initialised last with the same context; a failure
            // anywhere is only logged, leaving the later fields unset.
            MqttSdk.getInstance().init(context);
            MgImBucketManager.getInStance().init(context);
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }

    /*判断是否为某种类型*/
    public boolean isCustomMark(MgImSession mgImSession, int type) {

        // General form of the stick-top, block and mute checks: any mark value works, and a stored
        // row with this session id, type and mark counts as a match.
        MgImMarkInfo aMgImMarkInfo = new MgImMarkInfo();
        aMgImMarkInfo.setSessionId(mgImSession.getSessionId());
        aMgImMarkInfo.setMark(type);
        aMgImMarkInfo.setSessionType(mgImSession.getSessionType());
        MgImMarkInfo storedMarkInfo = queryOneSessionTypeMarkInfo(aMgImMarkInfo);
        return !TextUtils.isEmpty(storedMarkInfo.getSessionId());
    }

    /**
     * Reads MqttSdk's login flag, the same one that gates depositDatabase and repairDatabase.
     */
    public boolean isLoginStatus() {

        return MqttSdk.getInstance().isLoginSuccess();
    }

    /**
     * Returns true when a mark 3 row exists for the session, the same mark fetchAllUnReadCount
     * leaves out of the unread total.
     */
    public boolean isNotifyForNewMsg(MgImSession mgImSession) {

        MgImMarkInfo aMgImMarkInfo = new MgImMarkInfo();
        aMgImMarkInfo.setSessionId(mgImSession.getSessionId());
        aMgImMarkInfo.setMark(MgImMarkType.DISTURB);
        aMgImMarkInfo.setSessionType(mgImSession.getSessionType());
        MgImMarkInfo storedMarkInfo = queryOneSessionTypeMarkInfo(aMgImMarkInfo);
        if (ObjectUtils.isNotEmpty(storedMarkInfo) && !TextUtils.isEmpty(storedMarkInfo.getSessionId())) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when a mark 2 row exists for the session; fetchAllBlockListMarkUserData lists
     * the users behind the same mark.
     */
    public boolean isUserInBlackList(MgImSession mgImSession) {

        MgImMarkInfo aMgImMarkInfo = new MgImMarkInfo();
        aMgImMarkInfo.setSessionId(mgImSession.getSessionId());
        aMgImMarkInfo.setMark(MgImMarkType.BLOCKUSER);
        aMgImMarkInfo.setSessionType(mgImSession.getSessionType());
        MgImMarkInfo storedMarkInfo = queryOneSessionTypeMarkInfo(aMgImMarkInfo);
        if (ObjectUtils.isNotEmpty(storedMarkInfo) && !TextUtils.isEmpty(storedMarkInfo.getSessionId())) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * 加载所有的标记类型
     *
     * @param mgIMLoadAllMarkDataListener
     */
    public void loadAllMarkData(MgImLoadAllMarkDataListener mgIMLoadAllMarkDataListener) {

        // The listener is registered before the request is sent, so the marks arrive through it
        // rather than as a return value.
        MqttSdk.getInstance().addImLoadAllMarkCallBack(mgIMLoadAllMarkDataListener);
        MgImMarkInfo.queryAllMarkReq();
    }

    /**
     * 加载指定的标记类型,未指定时加载所有
     *
     * @param mgIMMarkOptions
     */
    public List<MgImMarkInfo> loadCustomMarkData(MGIMMarkOptions mgIMMarkOptions) {

        // A null option or an empty mark list loads every mark row; otherwise only rows whose mark
        // is in the list come back.
        if (ObjectUtils.isNotEmpty(mgIMMarkOptions) && ObjectUtils.isNotEmpty(mgIMMarkOptions.getMarkList())) {

            return MgImMarkInfoWd.getInstance().queryAppointAll(mgIMMarkOptions.getMarkList());
        } else {

            return MgImMarkInfoWd.getInstance().queryAll();
        }
    }

    /**
     * 加载最近会话列表
     *
     * @param mgImLoadRecentSessionsOptions           选择器
     * @param mgImLoadRecentSessionListener           异步加载的最近会话监听
     */
    public void loadRecentSessionsWithOptions(MgImLoadRecentSessionsOptions mgImLoadRecentSessionsOptions, MgImLoadRecentSessionListener mgImLoadRecentSessionListener) {

        // With async loading the query runs on the IM executor and results reach only the
        // listener; without it the query runs on the caller's thread and still reports through the
        // listener. Either way the returned list is dropped, and the stick-top option picks the
        // sorted or the unsorted loader.
        if (mgImLoadRecentSessionsOptions.isAsyncLoadRecentSessionEnabled()) {

            if (mgImLoadRecentSessionsOptions.isSortByStickTopInfos()) {

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        allRecentTopSessions(mgImLoadRecentSessionListener);
                    }
                };
                ImEngine.getImExecutorService().execute(runnable);

            } else {

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        allRecentSessions(mgImLoadRecentSessionListener);
                    }
                };
                ImEngine.getImExecutorService().execute(runnable);
            }
        } else {

            if (mgImLoadRecentSessionsOptions.isSortByStickTopInfos()) {

                allRecentTopSessions(mgImLoadRecentSessionListener);
            } else {

                allRecentSessions(mgImLoadRecentSessionListener);
            }
        }
    }

    /**
     * 登陆, 登陆前必须设置客户端相关信息,应用需在前台
     * 登陆传入登陆用户的相关信息,用户ID和ticket不能为空
     *
     * @param mgImUser        相关参数
     * @param imLoginlistener 监听数据
     */
    public void login(MgImUser mgImUser, MgImLoginlistener imLoginlistener) {

        try {
            // Login is attempted only with a stored context and the app in the foreground;
            // otherwise the method returns without calling the listener at all.
            if (ObjectUtils.isNotEmpty(mContext) && CommonUtils.isAppOnForeground(mContext)) {
                /*切换登陆用户时,以传入的对象为当前用户*/
                if (ObjectUtils.isNotEmpty(mgImUser) && !TextUtils.isEmpty(mgImUser.getUserId()) && !TextUtils.isEmpty(mgImUser.getTicket())) {

                    // The user is stored as current and the listener registered before connect is
                    // called, so getBaseCommonMsg already sees the new user's id and ticket by the
                    // time connect runs.
                    this.curMgImUser = mgImUser;
                    MqttSdk.getInstance().addImLoginCallBack(imLoginlistener);
                    MgImLoginManager.getInstance().connect(mgImUser);
                    return;
                }
                // Reached only when the user, its id or its ticket is missing; the listener, if
                // any, receives the user-info-needed error.
                if (ObjectUtils.isNotEmpty(imLoginlistener)) {

                    imLoginlistener.onError(new MgImError(NS_ENUM.MGIM_LOCAL_ERROR_CODE_USER_INFO_NEEDED.getValue(), NS_ENUM.MGIM_LOCAL_ERROR_CODE_USER_INFO_NEEDED.getDetail()));
                }
            }
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }

    }

    /**
     * 登出
     */
    public void logout() {

        /*用户登出需要重新改变服务 用于下次用户登陆时能正常启动服务*/
        MqttSdk.getInstance().setStartImServer(true);
        // curMgImUser is not cleared here; clearCurMgImUser does that separately.
        MgImLoginManager.getInstance().logout();
    }

    /**
     * 标记所有消息为已读
     */
    public void markAllMessagesRead(final MgImMarkAllMsgReadListener mgImMarkAllMsgReadListener) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try {
                    // Same as batchMarkMessagesReadInSessions but over every session
                    // queryAllUnReadSession returns; here the listener is called without a null
                    // check, so callers must pass one.
                    List<MgImSession> mgImSessionList = MgImSessionWd.getInstance().queryAllUnReadSession();
                    for (MgImSession mgImSession : mgImSessionList) {

                        addAndUpdateSession(mgImSession, null, 1, true);
                    }
                    mgImMarkAllMsgReadListener.onSuccess();
                } catch (Exception e) {

                    Log.d(TAG, e.toString());
                    mgImMarkAllMsgReadListener.onError(new MgImError(NS_ENUM.MGIM_LOCAL_ERROR_CODESQL_FAILED.getValue(), NS_ENUM.MGIM_LOCAL_ERROR_CODESQL_FAILED.getDetail()));
                }
            }
        };
        ImEngine.getImExecutorService().execute(runnable);
    }

    /**
     * 标记消息为已读
     */
    public void markAllMessagesReadInSession(String sessionId, int sessionType) {

        try {

            // An empty id or session type 0 is rejected, and a stored session is rewritten only
            // when it has unread messages, which avoids a transaction and an update notification
            // for sessions already read.
            if (TextUtils.isEmpty(sessionId) || sessionType == 0) {
                return;
            }
            MgImSession mgImSession = queryOneSession(sessionId, sessionType);
            if (!TextUtils.isEmpty(mgImSession.getSessionId()) && mgImSession.getUnReadCount() > 0) {

                addAndUpdateSession(mgImSession, null, 1, true);
            }
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }

    /**
     * mgIMMarkInfo 指定了某一场会话的标签操作行为
     * 指令：CMD_USER_MARK_REQ
     *
     * @param mgIMMarkInfo 会话标签实体参数
     * @return
     */
    public IM.RawMsg markReq(MgImMarkInfo mgIMMarkInfo) {

        // Optional string fields are copied only when non-empty, leaving the protobuf defaults
        // otherwise; uid type and mark are always set.
        IM.MarkInfo.Builder markInfo = IM.MarkInfo.newBuilder();
        if (ObjectUtils.isNotEmpty(mgIMMarkInfo)) {

            if (ObjectUtils.isNotEmpty(mgIMMarkInfo.getSessionId())) {

                markInfo.setUid(mgIMMarkInfo.getSessionId());
            }
            markInfo.setUidType(mgIMMarkInfo.getSessionType());
            markInfo.setMark(mgIMMarkInfo.getMark());

            if (ObjectUtils.isNotEmpty(mgIMMarkInfo.getNick())) {

                markInfo.setNick(mgIMMarkInfo.getNick());
            }
            if (ObjectUtils.isNotEmpty(mgIMMarkInfo.getAlias())) {

                markInfo.setAlias(mgIMMarkInfo.getAlias());
            }
            if (ObjectUtils.isNotEmpty(mgIMMarkInfo.getAvatar())) {

                markInfo.setAvatar(mgIMMarkInfo.getAvatar());
            }
            if (ObjectUtils.isNotEmpty(mgIMMarkInfo.getSex())) {

                markInfo.setSex(mgIMMarkInfo.getSex());
            }
            if (ObjectUtils.isNotEmpty(mgIMMarkInfo.getClassify())) {

                markInfo.setClassify(mgIMMarkInfo.getClassify());
            }
        }

        IM.MarkReq.Builder markReq = IM.MarkReq.newBuilder();
        markReq.setMarkInfo(markInfo.build());
        // getOp is read outside the null check above, so the mark info must not be null; the
        // request is wrapped as CMD_USER_MARK_REQ with sequence number 0.
        markReq.setOp(mgIMMarkInfo.getOp());
        return MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_USER_MARK_REQ, 0, markReq.build().toByteString());
    }

    /**
     * @param markDatas
     * @return 解析出的PB类型 IM.MarkResp
     */
    public IM.MarkResp markResp(String markDatas) {

        try {

            // Parses the outer RawMsg from the string's bytes, a char for each byte as MqttSdk
            // hands frames on, then the MarkResp from its data field; any parse failure prints the
            // stack trace and returns null, so callers must check for null.
            IM.RawMsg markData = IM.RawMsg.parseFrom(IsoUtils.toISOBytes(markDatas));
            IM.MarkResp markResponse = IM.MarkResp.parseFrom(markData.getData().toByteArray());
            if (null != markResponse) {

                return markResponse;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取某一场会话的所有消息
     */
    public List<MgImMessage> messagesInSession(MgImSession mgImSession, MgImMessage aMgImMessage, int count) {

        try {

            // Null options are passed to MgImMessageWd; sender name and avatar are then filled per
            // message from the user table by sender uid, one lookup per message.
            List<MgImMessage> mgImMessageList = MgImMessageWd.getInstance().messagesInSession(null, mgImSession, aMgImMessage, count);
            if (mgImMessageList.size() != 0) {

                for (MgImMessage mgImMessage : mgImMessageList) {

                    MgImUser mgImUser = MgImUser.queryUser(mgImMessage.getSenderUid());

                    mgImMessage.setSendName(mgImUser.getNickName());
                    mgImMessage.setHeadIcon(mgImUser.getAvatar());
                }
            }
            return mgImMessageList;

        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        return new ArrayList<>();
    }

    /**
     * 上传标签，
     *
     * @param mgIMMarkInfo
     * @param mgIMMarkUserListener
     */
    public void pushMarkMessage(MgImMarkInfo mgIMMarkInfo, MgImMarkUserListener mgIMMarkUserListener) {

        try {

            // The listener is added first, then the CMD_USER_MARK_REQ bytes from markReq are
            // pushed together with a message whose op is 27 and which carries no session or id.
            MqttSdk.getInstance().addImUserMarkCallBack(mgIMMarkUserListener);
            MgImMessage mgIMMessage = new MgImMessage();
            mgIMMessage.setOp(27);
            MqttSdk.getInstance().pushMsg(markReq(mgIMMarkInfo).toByteArray(), mgIMMessage);
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }

    /**
     * 获取本地数据库的所有用户信息
     */
    public List<MgImUser> queryAll() {

        try {

            return MgImUserWd.getInstance().queryAll();
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        return new ArrayList<>();
    }

    /**
     * 通过seesionId 查找最后一条消息
     *
     * @param sessionId
     */
    public MgImMessage queryLastMsg(String sessionId, int sessionType) {

        try {

            // Any failure yields an empty MgImMessage, so callers check its msg id or session id
            // instead of null.
            return MgImMessageWd.getInstance().queryLastMsg(sessionId, sessionType);
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        return new MgImMessage();
    }

    /**
     * 匹配本地数据库的Message信息,查询MgImMessage
     *
     * @param aMgImMessage
     * @return
     */
    public MgImMessage queryOneChatMessage(MgImMessage aMgImMessage) {

        try {

            // A match is recognised by a non-empty session id; name and avatar are then looked up
            // in the user table by the session id, not the sender uid.
            MgImMessage mgImMessage = MgImMessageWd.getInstance().queryOne(aMgImMessage);
            if (!TextUtils.isEmpty(mgImMessage.getSessionId())) {
                MgImUser mgImUser = MgImUser.queryUser(mgImMessage.getSessionId());
                mgImMessage.setSendName(mgImUser.getNickName());
                mgImMessage.setHeadIcon(mgImUser.getAvatar());
                return mgImMessage;
            }
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        return new MgImMessage();
    }

    /**
     * 查询本地数据库的Session信息,获取单一会话信息
     *
     * @param sessionId 会话id
     * @return MgImSession
     */
    public MgImSession queryOneSession(String sessionId, int sessionType) {

        try {

            MgImSession mgImSession = new MgImSession();
            mgImSession.setSessionId(sessionId);
            mgImSession.setSessionType(sessionType);
            // The stored row is enriched for display: with a last message that has a sender, name,
            // icon, content, type and status come from it; if that message is missing or has no
            // sender, name and icon fall back to the user row for the session id. With no last
            // message id, content is cleared to an empty string.
            MgImSession aMgImSession = MgImSessionWd.getInstance().queryOne(mgImSession);
            if (!TextUtils.isEmpty(aMgImSession.getLastMsgId())) {//群组/单聊

                MgImMessage lastMessage = new MgImMessage();
                lastMessage.setSessionId(aMgImSession.getSessionId());
                lastMessage.setMsgId(aMgImSession.getLastMsgId());
                MgImMessage mgImMessage = queryOneChatMessage(lastMessage);
                if (!TextUtils.isEmpty(mgImMessage.getSenderUid())) {

                    aMgImSession.setName(mgImMessage.getSendName());
                    aMgImSession.setIcon(mgImMessage.getHeadIcon());
                    aMgImSession.setContent(mgImMessage.getContent());
                    aMgImSession.setMsgType(mgImMessage.getMsgType());
                    aMgImSession.setStatus(mgImMessage.getDeliveryState());
                } else {

                    MgImUser userInfo = MgImUser.queryUser(aMgImSession.getSessionId());
                    if (!TextUtils.isEmpty(userInfo.getNickName())) {

                        aMgImSession.setName(userInfo.getNickName());
                    }
                    if (!TextUtils.isEmpty(userInfo.getAvatar())) {

                        aMgImSession.setIcon(userInfo.getAvatar());
                    }
                }
            } else {
                MgImUser userInfo = MgImUser.queryUser(aMgImSession.getSessionId());
                if (!TextUtils.isEmpty(userInfo.getNickName())) {

                    aMgImSession.setName(userInfo.getNickName());
                }
                if (!TextUtils.isEmpty(userInfo.getAvatar())) {

                    aMgImSession.setIcon(userInfo.getAvatar());
                }
                aMgImSession.setContent("");
            }

            return aMgImSession;
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        // A session that is not stored is not an error: the empty row from queryOne is enriched
        // and returned, and only an exception yields a fresh empty session.
        return new MgImSession();
    }

    /**
     * 查询标记类型
     *
     * @param mgImMarkInfo
     * @return
     */
    public MgImMarkInfo queryOneSessionTypeMarkInfo(MgImMarkInfo mgImMarkInfo) {

        return MgImMarkInfoWd.getInstance().queryOneSessionTypeMarkInfo(mgImMarkInfo);

    }

    /**
     * 获取所有某一类型的标记数据
     *
     * @param type
     * @return
     */
    public List<MgImMarkInfo> queryOneTypeMarkInfo(int type) {

        // Type 0 is treated as no mark and returns an empty list without querying.
        if (type != 0) {

            return MgImMarkInfoWd.getInstance().queryOneTypeMarkInfo(type);
        }
        return new ArrayList<>();
    }

    /**
     * 获取本地数据库的用户信息
     *
     * @param aMgImUser
     */
    public MgImUser queryUser(MgImUser aMgImUser) {

        // Looks up by a caller-built probe; userInfo builds the same kind of probe from a bare
        // uid.
        return MgImUserWd.getInstance().queryOne(aMgImUser);
    }

    /* 注册数据库异常回调 */
    public void registerExceptionHandler(MGIMDbExceptionHandler mgimDbExceptionHandler) {

        MgWcdbManager.getInStance().registerExceptionHandler(mgimDbExceptionHandler);
    }

    /**
     * 注册文件上传监听
     *
     * @param mgIMFileUploadListener
     */
    public void registerMgImFileUploadListener(MgImFileUploadListener mgIMFileUploadListener) {

        MqttSdk.getInstance().registerMgImFileUploadListener(mgIMFileUploadListener);
    }

    /**
     * 注册读消息的监听
     *
     * @param mgImReadMessageListener
     */
    public void registerMgImReadMessageListener(MgImReadMessageListener mgImReadMessageListener) {

        MqttSdk.getInstance().registerMgImReadMessageListener(mgImReadMessageListener);
    }

    /**
     * 删除聊天室监听
     */
    public void removeChatroomListener(String roomId, MGIMChatroomListener chatroomListener) {

        MqttSdk.getInstance().removeMgImChatroomListener(roomId, chatroomListener);
    }

    /* 注销自定义数据库异常回调 */
    public void removeExceptionHandler() {

        MgWcdbManager.getInStance().removeExceptionHandler();
    }

    /*删除获取服务端消息的回调*/
    public void removeImFetchServerMessageCallBack() {

        MqttSdk.getInstance().removeImFetchServerMessageCallBack();
    }

    /**
     * 删除某一条监听
     */
    public void removeImMarkCallBack(MgImMarkUserListener removeImMarkCallBack) {

        MqttSdk.getInstance().removeImMarkCallBack(removeImMarkCallBack);
    }

    /**
     * 移除系统通知的监听
     *
     * @param removeMGIMSystemNotificationListener
     */
    public void removeMGIMSystemNotificationListener(MGIMSystemNotificationListener removeMGIMSystemNotificationListener) {

        MqttSdk.getInstance().removeMGIMSystemNotificationListener(removeMGIMSystemNotificationListener);
    }

    /**
     * 移除会话相关的监听
     */
    public void removeMgImConversationManagerDelegate(MgImConversationManagerDelegate mgImConversationManagerDelegate) {

        MqttSdk.getInstance().removeMgImConversationManagerDelegate(mgImConversationManagerDelegate);
    }

    /**
     * 移除上传文件监听
     */
    public void removeMgImFileUploadListener() {

        MqttSdk.getInstance().removeMgImFileUploadListener();
    }

    /**
     * 移除登陆步骤监听
     */
    public void removeMgImLoginStepListener() {

        MqttSdk.getInstance().removeMgImLoginStepListener();
    }

    /**
     * 移除读消息的监听
     */
    public void removeMgImReadMessageListener() {

        MqttSdk.getInstance().removeMgImReadMessageListener();
    }

    /**
     * 移除用户监听
     */
    public void removeMgImUserListener(MgImUserListener mgImUserListener) {

        MqttSdk.getInstance().removeMgImUserListener(mgImUserListener);
    }

    public void removeObserveAttachmentProgress(MgImObserveAttachmentProgress mgImObserveAttachmentProgress) {

        MqttSdk.getInstance().removeObserveAttachmentProgress(mgImObserveAttachmentProgress);
    }

    public void removeObserveMsgStatus(MgImObserveMsgStatus mgImObserveMsgStatus) {

        MqttSdk.getInstance().removeObserveMsgStatus(mgImObserveMsgStatus);
    }

    /**
     * 删除资源文件
     *
     * @param mgimResourceQueryOption 删除文件相关过滤条件
     * @param mgimResourceDeleteListener  删除文件监听
     */
    public void removeResourceFiles(MGIMResourceQueryOption mgimResourceQueryOption, MgImResourceDeleteListener mgimResourceDeleteListener) {

        File savePicPath;
        // The cache path from the app config wins when set; otherwise the im_files folder under
        // the app data directory, which needs init to have stored a context.
        if (ObjectUtils.isNotEmpty(mgImAppConfig) && !TextUtils.isEmpty(mgImAppConfig.getCacheFilePath())) {//取app配置的地址
            savePicPath = new File(mgImAppConfig.getCacheFilePath());
        } else {
            savePicPath = new File(ImFileUtils.getDataDirFile(mContext), "im_files");
        }

        List<File> fileList = new ArrayList<>();
        ImFileUtils.searchFiles(savePicPath, mgimResourceQueryOption, fileList);

        long fileSize = 0;
        // Each file's length is added before delete is called, so the reported total covers every
        // matched file whatever delete returns; with no matches the listener gets 0.
        for (File file : fileList) {

            fileSize += file.length();
            file.delete();
        }
        if (ObjectUtils.isNotEmpty(mgimResourceDeleteListener)) {
            mgimResourceDeleteListener.completion(fileSize);
        }
    }

    /**
     * 修复本地数据库对象
     *
     * @param repairDatabaselistener
     */
    public void repairDatabase(MGIMRepairDatabaselistener repairDatabaselistener) {

        // Repair runs only after a successful login; otherwise nothing happens and the listener is
        // never called.
        if (MqttSdk.getInstance().isLoginSuccess()) {

            MgWcdbManager.getInStance().repairDatabase(repairDatabaselistener);
        }
    }

    /*回复消息*/
    public void reply(MgImMessage message, MgImMessage mgImMessage, MgImSendMsgListener sendMsgListener) {

        // The quoted message supplies its id as a string, content, type, sender name and uid; the
        // reply JSON replaces any extension already on the new message, which is then sent into
        // the quoted message's session.
        MGIMReply mgimReply = MGIMReply.createNormalImReply("" + mgImMessage.getMsgId(), mgImMessage.getContent(), mgImMessage.getMsgType(), "", mgImMessage.getSendName(), mgImMessage.getSenderUid());
        //回复消息
        MgImSession nearSession = new MgImSession();
        nearSession.setSessionId(mgImMessage.getSessionId());
        nearSession.setSessionType(mgImMessage.getSessionType());
        message.setExtension(MGIMReply.toJsonString(mgimReply));
        getInstance().sendMsg(message, nearSession, sendMsgListener);
    }

    /**
     * 保存一条消息到数据库
     *
     * @param mgImMessage
     * @return
     */
    public long saveChatMessage(MgImMessage mgImMessage) {

        // The insert is followed by a query for the same message to read back its generated id, so
        // the returned id depends on queryOne matching the row just inserted.
        MgImMessageWd.getInstance().insert(mgImMessage);
        return MgImMessageWd.getInstance().queryOne(mgImMessage).getId();
    }

    /**
     * 保存消息数组到数据库，并更新会话列表
     *
     * @param mgImMessageList
     * @return
     */
    public List<MgImMessage> saveChatMessageList(List<MgImMessage> mgImMessageList) {

        for (MgImMessage mgImMessage : mgImMessageList) {

            // The send time is shifted by the last three decimal digits of the message id, which
            // separates messages sharing a send time unless their ids end alike: sendTime 1000
            // with msgId "123456789" becomes 1789. A msgId that is not a decimal long makes
            // Long.parseLong throw, and nothing here catches it.
            mgImMessage.setSendTime(mgImMessage.getSendTime() + Long.parseLong(mgImMessage.getMsgId()) % 1000L);
            mgImMessage.setId(saveChatMessage(mgImMessage));
            if (mgImMessage.getMsgType() == MsgType.TEXT) {

                MgImManager.getInstance().addImSearch(mgImMessage);
            }
            // Each message updates its session right after it is saved, so a batch of n messages
            // means n session updates; the list objects are changed in place and returned.
            MgImSession.updateSessionInfo(mgImMessage);
        }
        return mgImMessageList;
    }

    /**
     * 保存消息数组到数据库，不更新会话列表
     *
     * @param mgImMessageList
     * @return
     */
    public List<MgImMessage> saveChatMessageListNoUpdateSession(List<MgImMessage> mgImMessageList) {

        for (MgImMessage mgImMessage : mgImMessageList) {

            // Same time shift, save and type 1 search rows as saveChatMessageList, but the session
            // table is left for the caller to update.
            mgImMessage.setSendTime(mgImMessage.getSendTime() + Long.parseLong(mgImMessage.getMsgId()) % 1000L);
            mgImMessage.setId(saveChatMessage(mgImMessage));
            if (mgImMessage.getMsgType() == MsgType.TEXT) {

                MgImManager.getInstance().addImSearch(mgImMessage);
            }
        }
        return mgImMessageList;
    }

    /*保存消息*/
    public void saveMessage(MgImMessage mgimMessage, MgImSession mgImSession) {

        // The session fills in the receiver: its id becomes both session id and receive uid, while
        // name and icon are copied only when non-empty.
        if (!TextUtils.isEmpty(mgImSession.getSessionId())) {

            mgimMessage.setSessionId(mgImSession.getSessionId());
            mgimMessage.setReceiveUid(mgImSession.getSessionId());
        }

        if (!TextUtils.isEmpty(mgImSession.getName())) {

            mgimMessage.setReceiveName(mgImSession.getName());
        }

        if (!TextUtils.isEmpty(mgImSession.getIcon())) {

            mgimMessage.setToIcon(mgImSession.getIcon());
        }

        mgimMessage.setSessionType(mgImSession.getSessionType());
        // seqNum takes the current millisecond value from MqttSdk's clock.
        mgimMessage.setSeqNum(MqttSdk.getInstance().getCurrentMillons());//设置当前时间为当前服务器

        // The message returned by pushNormalMsg, not the passed one, is what the receive listeners
        // and updateSessionInfo get; each listener's onRecvMessages receives a one-element list.
        MgImMessage tom = MgImMessage.pushNormalMsg(mgimMessage, null);
        List<MgImMessage> mgImMessageList = new ArrayList<>();
        mgImMessageList.add(tom);
        if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImRecvMessagesListeners())) {
            Iterator<MgImRecvMessagesListener> messagesListenerIterator = MqttSdk.getInstance().getMgImRecvMessagesListeners().iterator();
            while (messagesListenerIterator.hasNext()) {

                MgImRecvMessagesListener mgImRecvMessageListener = messagesListenerIterator.next();
                mgImRecvMessageListener.onRecvMessages(mgImMessageList);
            }
        }
        MgImSession.updateSessionInfo(tom);
    }

    /**
     * 保存相同文件的记录到本地
     */
    public void saveMgImSameFileValue(HashMap<String, Integer> sameFilePathMap) {

        // Stored under the same preference name and key that getMgImSameFileValue reads.
        SaveObjectUtils.getInstance(mContext).putHashMapData("mg_im_info", "im_same_file_key", sameFilePathMap);
    }

    /**
     * 搜索消息
     *
     * @param mgimMessageSearchOption
     * @return
     */
    public MGIMSearchMessageBlock searchAllMessages(MGIMMessageSearchOption mgimMessageSearchOption) {

        MGIMSearchMessageBlock aMgimSearchMessageBlock = new MGIMSearchMessageBlock();
        // A missing option or empty search text returns a block carrying the invalid-param code
        // and detail, with no session list set.
        if (ObjectUtils.isEmpty(mgimMessageSearchOption) || TextUtils.isEmpty(mgimMessageSearchOption.getSearchContent())) {

            NS_ENUM resStatusEnum = NS_ENUM.MGIM_LOCAL_ERROR_CODE_INVALID_PARAM;
            aMgimSearchMessageBlock.setCode(resStatusEnum.getValue());
            aMgimSearchMessageBlock.setError(resStatusEnum.getDetail());
            return aMgimSearchMessageBlock;
        }

        // Searches every session, with null session and from id, up to the option's limit.
        List<MgImMessage> mgImMessageList = MgImSearchWd.getInstance().query(null, null, mgimMessageSearchOption.getSearchContent(), mgimMessageSearchOption.getLimit());

        List<MgImSessionMessages> mgImSessionMessagesList = new ArrayList<>();

        // 按会话将连续的消息分组
        MgImSession tempImSession = null;
        List<MgImMessage> tempMessageList = null;
        // Only consecutive results from the same session id and type are merged: sessions A, A, B,
        // A give three groups, A with 2, B with 1 and A again with 1. The current group is flushed
        // when the session changes and once more at the final index, so an empty result gives an
        // empty group list.
        for (int i = 0; i < mgImMessageList.size(); i++) {

            MgImMessage baseMessage = mgImMessageList.get(i);

            if (ObjectUtils.isEmpty(tempImSession)) {//首次进行复制

                tempImSession = new MgImSession();
                tempImSession.setSessionId(baseMessage.getSessionId());
                tempImSession.setSessionType(baseMessage.getSessionType());
                tempMessageList = new ArrayList<>();
                tempMessageList.add(baseMessage);
            } else {

                if (tempImSession.getSessionId().equals(baseMessage.getSessionId()) && tempImSession.getSessionType() == baseMessage.getSessionType()) {//会话相同

                    tempMessageList.add(baseMessage);
                } else {

                    MgImSessionMessages mgImSessionMessages = new MgImSessionMessages();
                    mgImSessionMessages.setMgImSession(tempImSession);
                    mgImSessionMessages.setMgImMessageList(tempMessageList);
                    mgImSessionMessagesList.add(mgImSessionMessages);

                    tempImSession = new MgImSession();
                    tempImSession.setSessionId(baseMessage.getSessionId());
                    tempImSession.setSessionType(baseMessage.getSessionType());
                    tempMessageList = new ArrayList<>();
                    tempMessageList.add(baseMessage);
                }
            }

            if (i == mgImMessageList.size() - 1) {

                MgImSessionMessages mgImSessionMessages = new MgImSessionMessages();
                mgImSessionMessages.setMgImSession(tempImSession);
                mgImSessionMessages.setMgImMessageList(tempMessageList);
                mgImSessionMessagesList.add(mgImSessionMessages);
            }
        }

        aMgimSearchMessageBlock.setSessionMessagesList(mgImSessionMessagesList);
        return aMgimSearchMessageBlock;
    }

    /**
     * 搜索消息
     *
     * @param mgImSession
     * @param mgimMessageSearchOption
     * @return
     */
    public MGIMSearchMessageBlock searchMessages(MgImSession mgImSession, MGIMMessageSearchOption mgimMessageSearchOption) {

        MGIMSearchMessageBlock aMgimSearchMessageBlock = new MGIMSearchMessageBlock();
        if (ObjectUtils.isEmpty(mgImSession) || TextUtils.isEmpty(mgImSession.getSessionId()) || ObjectUtils.isEmpty(mgimMessageSearchOption) || TextUtils.isEmpty(mgimMessageSearchOption.getSearchContent())) {

            NS_ENUM resStatusEnum = NS_ENUM.MGIM_LOCAL_ERROR_CODE_INVALID_PARAM;
            aMgimSearchMessageBlock.setCode(resStatusEnum.getValue());
            aMgimSearchMessageBlock.setError(resStatusEnum.getDetail());
            return aMgimSearchMessageBlock;
        }
        // Searches within the given session from the option's from id; all results go into one
        // group under the passed session object, and that group is present even when nothing is
        // found.
        List<MgImMessage> mgImMessageList = MgImSearchWd.getInstance().query(mgImSession.getSessionId(), mgimMessageSearchOption.getFromId(), mgimMessageSearchOption.getSearchContent(), mgimMessageSearchOption.getLimit());

        List<MgImSessionMessages> mgImSessionMessagesList = new ArrayList<>();

        MgImSessionMessages mgImSessionMessages = new MgImSessionMessages();
        mgImSessionMessages.setMgImSession(mgImSession);
        mgImSessionMessages.setMgImMessageList(mgImMessageList);
        mgImSessionMessagesList.add(mgImSessionMessages);

        aMgimSearchMessageBlock.setSessionMessagesList(mgImSessionMessagesList);
        return aMgimSearchMessageBlock;
    }

    /**
     * 本地存储搜索
     *
     * @param mgimResourceQueryOption    搜索文件相关过滤条件
     * @param mgImResourceSearchListener 文件搜索回调监听
     */
    public void searchResourceFiles(MGIMResourceQueryOption mgimResourceQueryOption, MgImResourceSearchListener mgImResourceSearchListener) {

        if (ObjectUtils.isNotEmpty(mContext)) {

            // Searches the same folder removeResourceFiles deletes from; without a context no
            // search runs and the listener is not called.
            File savePicPath;
            if (ObjectUtils.isNotEmpty(mgImAppConfig) && !TextUtils.isEmpty(mgImAppConfig.getCacheFilePath())) {//取app配置的地址
                savePicPath = new File(mgImAppConfig.getCacheFilePath());
            } else {
                savePicPath = new File(ImFileUtils.getDataDirFile(mContext), "im_files");
            }
            List<File> fileList = new ArrayList<>();
            ImFileUtils.searchFiles(savePicPath, mgimResourceQueryOption, fileList);

            List<MGIMCacheQueryResult> mgimCacheQueryResultList = new ArrayList<>();
            for (File file : fileList) {

                MGIMCacheQueryResult mgimCacheQueryResult = new MGIMCacheQueryResult();
                // The creation date is the last-modified time in milliseconds written as a decimal
                // string, so 1500 becomes "1500".
                mgimCacheQueryResult.setCreationDate("" + file.lastModified());
                mgimCacheQueryResult.setFileLength(file.length());
                mgimCacheQueryResult.setPath(file.getAbsolutePath());
                mgimCacheQueryResultList.add(mgimCacheQueryResult);
            }

            if (ObjectUtils.isNotEmpty(mgImResourceSearchListener)) {
                mgImResourceSearchListener.completion(mgimCacheQueryResultList);
            }
        }
    }

    /**
     * Thin wrapper over MgImChatManager; an exception thrown during the call is only logged, and
     * the listener is not told about it here.
     */
    public void sendMsg(MgImMessage mgImMessage, MgImSession nearSession, MgImSendMsgListener sendMsgListener) {

        try {

            MgImChatManager.getInstance().sendMsg(mgImMessage, nearSession, sendMsgListener);
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }

    /**
     * 发送回执
     */
    public void sendReadReceipt(MgImMessage mgIMMessage) {

        // Session id, sender uid, receive uid and a non-zero send time are all required, otherwise
        // no receipt is sent; a new message with just those fields and op 30 accompanies the
        // receipt bytes built by MgImChatManager.sendReceipt.
        if (!TextUtils.isEmpty(mgIMMessage.getSessionId()) && !TextUtils.isEmpty(mgIMMessage.getSenderUid()) && !TextUtils.isEmpty(mgIMMessage.getReceiveUid()) && mgIMMessage.getSendTime() != 0) {
            MgImMessage mgImMessage = new MgImMessage();
            mgImMessage.setSessionId(mgIMMessage.getSessionId());
            mgImMessage.setSenderUid(mgIMMessage.getSenderUid());
            mgImMessage.setReceiveUid(mgIMMessage.getReceiveUid());
            mgImMessage.setSendTime(mgIMMessage.getSendTime());
            mgImMessage.setOp(30);
            MqttSdk.getInstance().pushMsg(MgImChatManager.getInstance().sendReceipt(mgImMessage).toByteArray(), mgImMessage);
        }
    }

    /**
     * @param mgImMessage
     */
    public void updateChatMessage(MgImMessage mgImMessage) {

        MgImMessageWd.getInstance().update(mgImMessage);
    }

    /**
     * 增加自定义类型
     *
     * @param markInfo
     */
    public void updateCustomMarkType(MgImMarkInfo markInfo) {

        // Marks 1, 2 and 3 are reserved and skipped here; any other value is inserted or updated,
        // matching the limit in deleteCustomMarkType.
        if (markInfo.getMark() != MgImMarkType.TOP && markInfo.getMark() != MgImMarkType.BLOCKUSER && markInfo.getMark() != MgImMarkType.DISTURB) {

            MgImMarkInfoWd.getInstance().insertOrUpdate(markInfo);
        }
    }

    /**
     * 更新word到本地数据库
     */
    public void updateImSearch(MgImMessage mgImMessage) {

        MgImSearchWd.getInstance().update(mgImMessage);
    }

    /**
     * 设置用户信息(如果知道当前的用户信息时调用这个接口,如果不知道就不用调用,sdk相关接口里面会自行获取)
     *
     * @param mgImUser
     */
    public void updateUserInfo(MgImUser mgImUser) {

        try {

            // A null user or an empty id is ignored. Without a current user from login, every
            // update is treated as one for another user.
            if (ObjectUtils.isNotEmpty(mgImUser) && !TextUtils.isEmpty(mgImUser.getUserId())) {

                // For the current user the merged result of MgImUser.updateUser replaces
                // curMgImUser; for any other user updateUser is given null as the existing user
                // and its result is not kept.
                if (mgImUser.getUserId().equals(getCurUser().getUserId())) {//同一个用户信息,更新信息

                    curMgImUser = MgImUser.updateUser(curMgImUser, mgImUser);
                } else {

                    MgImUser.updateUser(null, mgImUser);
                }
            }
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }

    /**
     * Looks up a user by id alone through a fresh probe; queryUser does the same with a
     * caller-built probe.
     */
    public MgImUser userInfo(String uId) {

        MgImUser mgImUser = new MgImUser();
        mgImUser.setUserId(uId);
        return MgImUserWd.getInstance().queryOne(mgImUser);
    }

    /**
     * 获取某一场会话的所有消息
     */
    public List<MgImMessage> messagesInSession(MgImLoadMsgSessionsOptions mgIMLoadMsgSessionsOptions, MgImSession mgImSession, MgImMessage aMgImMessage, int count) {

        try {

            // Same as the other messagesInSession but forwards the load options to MgImMessageWd;
            // sender name and avatar are filled per message, and any failure returns an empty
            // list.
            List<MgImMessage> mgImMessageList = MgImMessageWd.getInstance().messagesInSession(mgIMLoadMsgSessionsOptions, mgImSession, aMgImMessage, count);
            for (MgImMessage mgImMessage : mgImMessageList) {

                MgImUser mgImUser = MgImUser.queryUser(mgImMessage.getSenderUid());

                mgImMessage.setSendName(mgImUser.getNickName());
                mgImMessage.setHeadIcon(mgImUser.getAvatar());
            }
            return mgImMessageList;

        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        return new ArrayList<>();
    }

    /**
     * 获取通用参数对象
     *
     * @param sender
     * @return
     */
    public IM.CommonMsg.Builder getBaseCommonMsg(MgImUser sender) {

        IM.CommonMsg.Builder builder = IM.CommonMsg.newBuilder();
        // Unlike the no-argument version, this uses the passed sender and also sets nick and
        // avatar; when the app config or the sender id is missing the builder comes back empty,
        // without even the sender type.
        if (ObjectUtils.isNotEmpty(mgImAppConfig) && ObjectUtils.isNotEmpty(sender) && !TextUtils.isEmpty(sender.getUserId())) {

            builder.setSenderType(1);
            if (!TextUtils.isEmpty(sender.getUserId())) {

                builder.setSenderUid(sender.getUserId());
            }
            if (!TextUtils.isEmpty(sender.getTicket())) {

                builder.setTicket(sender.getTicket());
            }

            if (!TextUtils.isEmpty(mgImAppConfig.getDeviceId())) {

                builder.setSenderDid(mgImAppConfig.getDeviceId());
            }

            if (!TextUtils.isEmpty(sender.getNickName())) {

                builder.setSenderNick(sender.getNickName());
            }

            if (!TextUtils.isEmpty(sender.getAvatar())) {

                builder.setSenderAvatar(sender.getAvatar());
            }
        }
        return builder;
    }
}
