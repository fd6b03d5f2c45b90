/*
 * Exposes the IM SDK's public calls through one shared instance that holds no state of its own and
 * forwards each request to MgImManager, MgImGroupManager, MqttSdk or the MgImTeamListWd team
 * store. Group requests first register the caller's listener with MqttSdk and then issue the
 * request, so the asynchronous reply is routed back through MqttSdk's callback lists rather than
 * through a return value. Local team edits write through MgImTeamListWd and then notify the team
 * listener that MqttSdk holds. Sticky-top, do-not-disturb and blacklist changes share one path: a
 * mark code and an "add" or "delete" op are written into the caller's MgImMarkInfo, which is then
 * pushed through pushMarkMessage.
 */
package com.cyvenor.im.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.im.sdk.base.IM;
import com.cyvenor.im.sdk.base.bean.MGIMChatroomEnterListener;
import com.cyvenor.im.sdk.base.bean.MGIMChatroomExitListener;
import com.cyvenor.im.sdk.base.bean.MGIMChatroomListener;
import com.cyvenor.im.sdk.base.bean.MGIMGetMessagesByTagsListener;
import com.cyvenor.im.sdk.base.bean.MGIMGetMessagesByTagsParam;
import com.cyvenor.im.sdk.base.bean.MGIMGroupMember;
import com.cyvenor.im.sdk.base.bean.MGIMHistoryMessageSearchOption;
import com.cyvenor.im.sdk.base.bean.MGIMMarkOptions;
import com.cyvenor.im.sdk.base.bean.MGIMMessageSearchOption;
import com.cyvenor.im.sdk.base.bean.MGIMResourceQueryOption;
import com.cyvenor.im.sdk.base.bean.MGIMSDKOption;
import com.cyvenor.im.sdk.base.bean.MGIMSearchMessageBlock;
import com.cyvenor.im.sdk.base.bean.MgImAppConfig;
import com.cyvenor.im.sdk.base.bean.MgImEnterChatRoomData;
import com.cyvenor.im.sdk.base.bean.MgImError;
import com.cyvenor.im.sdk.base.bean.MgImLoadMsgSessionsOptions;
import com.cyvenor.im.sdk.base.bean.MgImLoadRecentSessionsOptions;
import com.cyvenor.im.sdk.base.bean.SessionType;
import com.cyvenor.im.sdk.base.bean.OpType;
import com.cyvenor.im.sdk.base.bean.MsgType;
import com.cyvenor.im.sdk.base.bean.MgImMarkType;
import com.cyvenor.im.sdk.base.dao.MgImTeamListWd;
import com.cyvenor.im.sdk.base.dao.entity.MGIMTeamList;
import com.cyvenor.im.sdk.base.dao.entity.MgImMarkInfo;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;
import com.cyvenor.im.sdk.base.dao.entity.MgImUser;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.interfaces.ExitGroupListener;
import com.cyvenor.im.sdk.interfaces.GroupMemberlistener;
import com.cyvenor.im.sdk.interfaces.Grouplistener;
import com.cyvenor.im.sdk.interfaces.JoinGrouplistener;
import com.cyvenor.im.sdk.interfaces.MGIMDbExceptionHandler;
import com.cyvenor.im.sdk.interfaces.MGIMLoadRecentSessionCompletionWithPaging;
import com.cyvenor.im.sdk.interfaces.MGIMRepairDatabaselistener;
import com.cyvenor.im.sdk.interfaces.MGIMSystemNotificationListener;
import com.cyvenor.im.sdk.interfaces.MGIMTeamListener;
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

import java.util.ArrayList;
import java.util.List;

public class MgImSdk {
    /**
     * The only instance handed out by getInstance, created on first use. The class has no other
     * fields, so every call works on state owned by the managers it forwards to.
     */
    private volatile static MgImSdk MGIMSdk;

    /**
     * Builds the instance when the field is still null and returns the same reference on every
     * later call.
     */
    public static MgImSdk getInstance() {
        if (null == MGIMSdk) {
            MGIMSdk = new MgImSdk();
        }
        return MGIMSdk;
    }

    //mqtt client 登陆 login
    public void login(MgImUser user, MgImLoginlistener MgImLoginlistener) {
        // Login is carried out by MgImManager. The outcome reaches the caller only through the
        // listener, since this method returns nothing.
        MgImManager.getInstance().login(user, MgImLoginlistener);
    }

    //初始化 SDK
    public void initSdk(Context context, MGIMSDKOption mgimsdkOption, MgImAppConfig mgimAppConfig) {
        // Passes the context, SDK options and app config to MgImManager.init unchanged.
        MgImManager.getInstance().init(context, mgimsdkOption, mgimAppConfig);
    }

    //关闭与服务器连接
    public void closeServer() {
        // Makes exactly the same MgImManager.logout call as logout() below, so closing the server
        // connection and logging out behave identically here.
        MgImManager.getInstance().logout();
    }

    //获取数据库状态
    public boolean getDataBaseState() {
        return MgImManager.getInstance().getDataBaseState();
    }

    //创建群
    public void createGroup(MGIMTeamList mgimTeamList, List<MGIMGroupMember> mgimGroupMembers,
                            Grouplistener grouplistener) {
        // The listener is added to MqttSdk before the create request is sent, so a reply that
        // arrives quickly already has a callback to reach. Each call adds another listener and
        // nothing here removes it.
        MqttSdk.getInstance().addImGroupCallBack(grouplistener);
        MgImGroupManager.getInstance().createGroup(mgimTeamList, mgimGroupMembers);
    }

    //查询群信息
    public void queryGroupInfo(MGIMTeamList mgimTeamList, List<MGIMGroupMember> groupMemberInfos,
                               Grouplistener grouplistener) {
        MqttSdk.getInstance().addImGroupCallBack(grouplistener);
        // The message is only a carrier for the command. It gets the CMD_GROUP_ADMIN_REQ number
        // from IM as its op, and the team and member data travel in the separate arguments.
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(IM.CMD_TYPE.CMD_GROUP_ADMIN_REQ.getNumber());
        MgImGroupManager.getInstance().queryGroupInfo(mgimTeamList, groupMemberInfos, mgImMessage);
    }

    //邀请用户加入群
    public void inviteUserToGroup(String groupId, List<MGIMGroupMember> mgimGroupMembers,
                                  GroupMemberlistener groupMemberlistener) {
        // Member-level requests (invite, kick, query members) register with the group-member
        // callback list rather than the group callback list used by create, query and dissolve.
        MqttSdk.getInstance().addImGroupMemberCallBack(groupMemberlistener);
        MgImGroupManager.getInstance().inviteUserToGroup(groupId, mgimGroupMembers);
    }

    //将用户踢出群
    public void kickGroupMember(String groupId, List<MGIMGroupMember> groupMemberInfos,
                                GroupMemberlistener groupMemberlistener) {
        MqttSdk.getInstance().addImGroupMemberCallBack(groupMemberlistener);
        MgImGroupManager.getInstance().kickGroupMember(groupId, groupMemberInfos);
    }

    //群的解散
    public void dissolutionGroup(MGIMTeamList mgimTeamList, List<MGIMGroupMember> mgimGroupMembers,
                                 Grouplistener grouplistener) {
        MqttSdk.getInstance().addImGroupCallBack(grouplistener);
        MgImGroupManager.getInstance().dissolutionGroup(mgimTeamList, mgimGroupMembers);
    }

    //加入群
    public void applyJoinGroup(String groupId, JoinGrouplistener grouplistener) {
        // Unlike the other group calls, join and exit callbacks are registered under the groupId,
        // so the listener is tied to that one group's reply.
        MqttSdk.getInstance().addImJoinGroupCallBack(groupId, grouplistener);
        MgImGroupManager.getInstance().applyJoinGroup(groupId);
    }

    //退出群
    public void applyExitGroup(String groupId, ExitGroupListener grouplistener) {
        MqttSdk.getInstance().addImExitGroupCallBack(groupId, grouplistener);
        MgImGroupManager.getInstance().applyExitGroup(groupId);
    }

    //查询群成员
    public void queryGroupMemberList(String groupId, List<MGIMGroupMember> groupMemberInfos,
                                     GroupMemberlistener groupMemberlistener) {
        MqttSdk.getInstance().addImGroupMemberCallBack(groupMemberlistener);
        MgImGroupManager.getInstance().queryGroupMemberList(groupId, groupMemberInfos);
    }

    //群基本信息更新
    public void updateTeamInfos(MGIMTeamList mgimTeamList, MgImSession recentSession) {
        // The merged team from MGIMTeamList.updateTeamList is saved with insert, and only then is
        // the team listener told. The change stays local and is not sent to the server.
        MGIMTeamList result = MGIMTeamList.updateTeamList(mgimTeamList);
        MgImTeamListWd.getInstance().insert(result);
        // The team listener is optional. When one is registered it receives the session together
        // with MgImError(0, ""), the same value the next method reports after its local write.
        if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMGIMTeamListener())) {
            MqttSdk.getInstance().getMGIMTeamListener()
                    .teamDidUpdateLocalInfo(recentSession, new MgImError(0, ""));
        }
    }

    //群的自定义信息更新
    public void updateTeamCustomInfo(String customInfo, MgImSession recentSession) {
        // The team row is found by using the session id as the group id. Only the group id is set
        // on this probe object.
        MGIMTeamList teamList = new MGIMTeamList();
        teamList.setGroupId(recentSession.getSessionId());
        // Expects the team to be stored already, because the queried row is used directly to carry
        // the new local extension and is then written back.
        MGIMTeamList mgimTeamList = MgImTeamListWd.getInstance().queryOne(teamList);
        mgimTeamList.setLocalExt(customInfo);
        MgImTeamListWd.getInstance().insert(mgimTeamList);
        if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMGIMTeamListener())) {
            MqttSdk.getInstance().getMGIMTeamListener()
                    .teamDidUpdateLocalInfo(recentSession, new MgImError(0, ""));
        }
    }

    //更新群内公告
    public void updateTeamAnnouncement(String announcement, MgImSession recentSession) {
        // Builds a partial team made of id, type and announcement, and sends it through
        // MgImGroupManager.updateGroupInfo instead of the local store. The session type is turned
        // into its decimal string, so type 2 becomes "2".
        MGIMTeamList mgimTeamList = new MGIMTeamList();
        mgimTeamList.setGroupId(recentSession.getSessionId());
        mgimTeamList.setGroupType("" + recentSession.getSessionType());
        mgimTeamList.setGroupNotification(announcement);
        // An empty member list is passed because only the team fields change. No team listener is
        // notified here, unlike the two local-update methods above.
        MgImGroupManager.getInstance().updateGroupInfo(mgimTeamList, new ArrayList<MGIMGroupMember> ());
    }

    //群消息拉服务器
    public void fetchTeamInfoFromServer(final MgImSession session) {
        // Only the session id and type are copied into the message. MgImManager uses it as the
        // request for fetching the team's information.
        MgImMessage mgimMessage = new MgImMessage();
        mgimMessage.setSessionId(session.getSessionId());
        mgimMessage.setSessionType(session.getSessionType());
        MgImManager.getInstance().fetchTeamInfoFromServer(mgimMessage);
    }

    //获取本地用户信息
    public MgImUser userInfo(String userId) {
        return MgImManager.getInstance().userInfo(userId);
    }

    //更新本地用户信息
    public void updateUserInfo(MgImUser user) {
        MgImManager.getInstance().updateUserInfo(user);
    }

    //登出操作
    public void logout() {
        MgImManager.getInstance().logout();
    }

    // 向服务器拉取最近消息
    public void fetchRecentServerMessagesWithOption(MGIMHistoryMessageSearchOption option) {
        // The search option goes to MgImManager unchanged. Results come back through the
        // fetch-server-message callbacks registered with addImFetchServerMessageCallBack, not
        // through a return value.
        MgImManager.getInstance().fetchRecentServerMessagesWithOption(option);
    }

    // 是否处于登录状态
    public boolean isLoginStatus() {
        return MgImManager.getInstance().isLoginStatus();
    }

    /**
     * Holds one step listener in MgImManager. The matching remove call takes no argument, so it
     * clears whatever listener is set.
     */
    public void addMgImLoginStepListener(MgImLoginStepListener MgImLoginStepListener) {
        MgImManager.getInstance().addMgImLoginStepListener(MgImLoginStepListener);
    }

    public void removeMgImLoginStepListener() {
        MgImManager.getInstance().removeMgImLoginStepListener();
    }

    public void deleteAllMessages(MGIMUserLogOffListener MGIMUserLogOffListener) {
        MgImManager.getInstance().deleteAllMessages(MGIMUserLogOffListener);
    }

    //MQTT原始增加_会话置顶
    public void addStickTopSession(MgImMarkInfo mgImMarkInfo,
                                   MgImMarkUserListener MgImMarkUserListener) {
        // Mark code 1 with op "add" pins the session, and removeStickTopToSession sends the same
        // code with "delete". The caller's MgImMarkInfo is changed in place and keeps these values
        // after the call.
        mgImMarkInfo.setMark(MgImMarkType.TOP);
        mgImMarkInfo.setOp("add");
        MgImManager.getInstance().pushMarkMessage(mgImMarkInfo, MgImMarkUserListener);
    }

    //MQTT原始删除_会话置顶
    public void removeStickTopToSession(MgImMarkInfo mgImMarkInfo,
                                        MgImMarkUserListener MgImMarkUserListener) {
        mgImMarkInfo.setMark(MgImMarkType.TOP);
        mgImMarkInfo.setOp("delete");
        MgImManager.getInstance().pushMarkMessage(mgImMarkInfo, MgImMarkUserListener);
    }

    //会话是否已置顶
    public boolean checkRecentSessionIsStickTop(MgImSession mgimSession) {
        return MgImManager.getInstance().checkRecentSessionIsStickTop(mgimSession);
    }

    //MQTT原始增加_消息免打扰
    public void setMessageNotify(MgImMarkInfo mgImMarkInfo,
                                 MgImMarkUserListener MgImMarkUserListener) {
        // Do-not-disturb uses mark code 3. This add and the removal below differ only in the op
        // string.
        mgImMarkInfo.setMark(MgImMarkType.DISTURB);
        mgImMarkInfo.setOp("add");
        MgImManager.getInstance().pushMarkMessage(mgImMarkInfo, MgImMarkUserListener);
    }

    //MQTT原始删除_消息免打扰
    public void removeMessageNotify(MgImMarkInfo mgImMarkInfo,
                                    MgImMarkUserListener MgImMarkUserListener) {
        mgImMarkInfo.setMark(MgImMarkType.DISTURB);
        mgImMarkInfo.setOp("delete");
        MgImManager.getInstance().pushMarkMessage(mgImMarkInfo, MgImMarkUserListener);
    }

    //会话是否提醒新消息
    public boolean isNotifyForNewMsg(MgImSession mgimSession) {
        return MgImManager.getInstance().isNotifyForNewMsg(mgimSession);
    }

    //加入黑名单
    public void addMarkUserBlacklist(MgImMarkInfo mgImMarkInfo,
                                     MgImMarkUserListener MgImMarkUserListener) {
        // Blacklisting uses mark code 2 with the same add/delete pairing, so all three mark kinds
        // go through the one pushMarkMessage path and the same listener type.
        mgImMarkInfo.setMark(MgImMarkType.BLOCKUSER);
        mgImMarkInfo.setOp("add");
        MgImManager.getInstance().pushMarkMessage(mgImMarkInfo, MgImMarkUserListener);
    }

    //移出黑名单
    public void removeMarkUserBlacklist(MgImMarkInfo mgImMarkInfo,
                                        MgImMarkUserListener MgImMarkUserListener) {
        mgImMarkInfo.setMark(MgImMarkType.BLOCKUSER);
        mgImMarkInfo.setOp("delete");
        MgImManager.getInstance().pushMarkMessage(mgImMarkInfo, MgImMarkUserListener);
    }

    //查询一条session
    public MgImSession queryOneSession(MgImSession mgimSession) {
        // Only the session id and type of the argument are used for the lookup. Any other fields
        // on it are ignored, and the stored session is returned.
        return MgImManager.getInstance().queryOneSession(mgimSession.getSessionId(), mgimSession.getSessionType());
    }

    //发送已读回执
    public void sendReadReceipt(MgImMessage msg) {
        MgImManager.getInstance().sendReadReceipt(msg);
    }

    //标记全部消息已读
    public void markAllMessagesRead(MgImMarkAllMsgReadListener MgImMarkAllMsgReadListener) {
        MgImManager.getInstance().markAllMessagesRead(MgImMarkAllMsgReadListener);
    }

    //会话中标记全部消息已读
    public void markAllMessagesReadInSession(MgImSession mgimSession) {
        // Unpacks the session into id and type. Unlike batchMarkMessagesReadInSessions, this call
        // takes no completion listener.
        MgImManager.getInstance().markAllMessagesReadInSession(mgimSession.getSessionId(), mgimSession.getSessionType());
    }

    //批量标记会话中的消息已读
    public void batchMarkMessagesReadInSessions(List<MgImSession> sessions,
                                                MgImMarkAllMsgReadListener l) {
        MgImManager.getInstance().batchMarkMessagesReadInSessions(sessions, l);
    }

    //获取全部未读数
    public int fetchAllUnReadCount() {
        return MgImManager.getInstance().fetchAllUnReadCount();
    }

    //获取全部标记信息
    public List<MgImMarkInfo> fetchAllMarkInfo() {
        return MgImManager.getInstance().fetchAllMarkInfo();
    }

    //获取本地所有已经标记_会话置顶的会话
    public List<MgImSession> fetchAllStickTopToSessionData() {
        return MgImManager.getInstance().fetchAllStickTopToSessionData();
    }

    //获取本地所有已经标记_消息提醒的会话
    public List<MgImSession> fetchAllNoDisturbingMarkUserData() {
        return MgImManager.getInstance().fetchAllNoDisturbingMarkUserData();
    }

    //获取本地所有已经标记_额外会话标记
    public List<MgImSession> fetchAllCustomMarkData(int mark) {
        // The mark value is passed through as given and serves as the key for custom marks. This
        // is unlike the fixed codes 1, 2 and 3 set by the sticky-top, blacklist and do-not-disturb
        // methods.
        return MgImManager.getInstance().fetchAllCustomMarkData(mark);
    }

    //按条件加载额外会话标记
    public List<MgImMarkInfo> loadCustomMarkData(MGIMMarkOptions options) {
        return MgImManager.getInstance().loadCustomMarkData(options);
    }

    //删除本地所有已经标记_额外会话标记
    public void deleteCustomMarkType(MgImMarkInfo markInfo) {
        MgImManager.getInstance().deleteCustomMarkType(markInfo);
    }

    //修改本地所有已经标记_额外会话标记
    public void updateCustomMarkType(MgImMarkInfo markInfo) {
        MgImManager.getInstance().updateCustomMarkType(markInfo);
    }

    //会话是否带有某个额外会话标记
    public boolean isCustomMark(MgImSession mgimSession, int mark) {
        return MgImManager.getInstance().isCustomMark(mgimSession, mark);
    }

    //获取本地所有已经拉黑的会话
    public List<MgImUser> fetchAllBlockListMarkUserData() {
        return MgImManager.getInstance().fetchAllBlockListMarkUserData();
    }

    //某用户是否已经拉黑
    public boolean isUserInBlackList(MgImSession mgimSession) {
        return MgImManager.getInstance().isUserInBlackList(mgimSession);
    }

    //注册数据库异常处理
    public void registerExceptionHandler(MGIMDbExceptionHandler handler) {
        MgImManager.getInstance().registerExceptionHandler(handler);
    }

    // 修复数据库
    public void repairDatabase(MGIMRepairDatabaselistener listener) {
        // Repair is started by MgImManager and its result arrives through the listener.
        // depositDatabase and getDataBaseState are separate calls on the same manager.
        MgImManager.getInstance().repairDatabase(listener);
    }

    public void removeExceptionHandler() {
        MgImManager.getInstance().removeExceptionHandler();
    }

    public void registerMgImReadMessageListener(
            MgImReadMessageListener mgImReadMessageListener) {
        MgImManager.getInstance().registerMgImReadMessageListener(mgImReadMessageListener);
    }

    public void removeMgImReadMessageListener() {
        MgImManager.getInstance().registerMgImReadMessageListener(null);
    }

    public void registerMgImFileUploadListener(MgImFileUploadListener mgImFileUploadListener) {
        MgImManager.getInstance().registerMgImFileUploadListener(mgImFileUploadListener);
    }

    public void removeMgImFileUploadListener() {
        MgImManager.getInstance().removeMgImFileUploadListener();
    }

    /**
     * User listeners are added and removed by reference, so removal needs the same object that was
     * added.
     */
    public void addMgImUserListener(MgImUserListener MgImUserListener) {
        MgImManager.getInstance().addMgImUserListener(MgImUserListener);
    }

    public void removeMgImUserListener(MgImUserListener MgImUserListener) {
        MgImManager.getInstance().removeMgImUserListener(MgImUserListener);
    }

    public void addImUserMarkCallBack(MgImMarkUserListener mgImMarkCallBack) {
        MgImManager.getInstance().addImUserMarkCallBack(mgImMarkCallBack);
    }

    /**
     * Forwards to MgImManager.removeImMarkCallBack, the counterpart of addImUserMarkCallBack
     * above.
     */
    public void removeImUserMarkCallBack(MgImMarkUserListener mgImMarkCallBack) {
        MgImManager.getInstance().removeImMarkCallBack(mgImMarkCallBack);
    }

    public void removeImFetchServerMessageCallBack() {
        MgImManager.getInstance().removeImFetchServerMessageCallBack();
    }

    /**
     * Looks up the stored team whose group id equals the session id. The result is whatever
     * queryOne returns for that id, with no server request.
     */
    public MGIMTeamList groupBySession(MgImSession mgimSession) {
        MGIMTeamList groupInfo = new MGIMTeamList();
        groupInfo.setGroupId(mgimSession.getSessionId());
        return MgImTeamListWd.getInstance().queryOne(groupInfo);
    }

    //分页拉取最近会话
    public void fetchRecentSessionsStartingFrom(MgImSession mgimSession, int paging,
                                                final MGIMLoadRecentSessionCompletionWithPaging mgimLoadRecentSessionCompletionWithPaging) {
        // The session gives the paging start point and paging gives the page size or index. Both
        // go to MgImManager as is, and pages come back through the completion callback.
        MgImManager.getInstance().fetchRecentSessionsStartingFrom(mgimSession, paging,
                mgimLoadRecentSessionCompletionWithPaging);
    }

    // 查询服务器消息记录
    public void fetchServerMessagesForSession(MgImSession mgimSession,
                                              MGIMHistoryMessageSearchOption option) {
        //非群消息查询
        if (mgimSession.getSessionType() == SessionType.P2P) {
            // A session type of exactly 1 is searched through MgImManager with the full option.
            // Any other type goes to MgImGroupManager.gitGroupHistory with start 0L, the option's
            // limit and a final 0, so only the limit is taken from the option for groups.
            MgImManager.getInstance().fetchServerMessagesForSession(mgimSession, option);
        } else {
            // 群消息查询
            MgImGroupManager.getInstance().gitGroupHistory(mgimSession.getSessionId(), 0L, option.getLimit(),
                    0);
        }
    }

    // 添加在线监听
    public void addRecvMessagesListener(MgImRecvMessagesListener mgImRecvMessagesListener) {
        // Receive-message and team listeners live in MqttSdk, while system-notification,
        // conversation, attachment and status observers live in MgImManager. Each add needs its
        // remove on the same component.
        MqttSdk.getInstance().addRecvMessagesListener(mgImRecvMessagesListener);
    }

    // 移除在线监听
    public void removeRecvMessageListener(MgImRecvMessagesListener mgImRecvMessagesListener) {
        MqttSdk.getInstance().removeRecvMessageListener(mgImRecvMessagesListener);
    }

    // 增加群事件监听
    public void addTeamListener(MGIMTeamListener mgimTeamListener) {
        MqttSdk.getInstance().addTeamListener(mgimTeamListener);
    }

    // 移除群事件监听
    public void removeTeamListener(MGIMTeamListener mgimTeamListener) {
        MqttSdk.getInstance().removeTeamListener(mgimTeamListener);
    }

    // 增加系统消息监听
    public void addMGIMSystemNotificationListener(
            MGIMSystemNotificationListener mgimSystemNotificationListener) {
        MgImManager.getInstance().addMGIMSystemNotificationListener(mgimSystemNotificationListener);
    }

    // 移除系统消息监听
    public void removeMGIMSystemNotificationListener(
            MGIMSystemNotificationListener mgimSystemNotificationListener) {
        MgImManager.getInstance().removeMGIMSystemNotificationListener(mgimSystemNotificationListener);
    }

    public void addMgImConversationManagerDelegate(
            MgImConversationManagerDelegate mgImConversationManagerDelegate) {
        MgImManager.getInstance().addMgImConversationManagerDelegate(mgImConversationManagerDelegate);
    }

    public void removeMgImConversationManagerDelegate(
            MgImConversationManagerDelegate mgImConversationManagerDelegate) {
        MgImManager.getInstance().removeMgImConversationManagerDelegate(mgImConversationManagerDelegate);
    }

    //附件进度监听
    public void addObserveAttachmentProgress(MgImObserveAttachmentProgress MgImObserveAttachmentProgress) {
        MgImManager.getInstance().addObserveAttachmentProgress(MgImObserveAttachmentProgress);
    }

    public void removeObserveAttachmentProgress(MgImObserveAttachmentProgress MgImObserveAttachmentProgress) {
        MgImManager.getInstance().removeObserveAttachmentProgress(MgImObserveAttachmentProgress);
    }

    //消息状态监听
    public void addObserveMsgStatus(MgImObserveMsgStatus MgImObserveMsgStatus) {
        MgImManager.getInstance().addObserveMsgStatus(MgImObserveMsgStatus);
    }

    public void removeObserveMsgStatus(MgImObserveMsgStatus MgImObserveMsgStatus) {
        MgImManager.getInstance().removeObserveMsgStatus(MgImObserveMsgStatus);
    }

    //添加一个空的最近会话
    public void addEmptyRecentSessionBySession(MgImSession mgimSession) {
        // Returns without doing anything when ObjectUtils reports the session empty or its id is
        // null or empty (TextUtils.isEmpty treats both as empty), so no blank session is created.
        if (!ObjectUtils.isNotEmpty(mgimSession) ||
                TextUtils.isEmpty(mgimSession.getSessionId())) {
            return;
        }
        MgImManager.getInstance().addEmptyRecentSessionBySession(mgimSession);
    }

    public void UpdateSessionInfo(MgImSession mgimSession) {
        // Overwrites any time the caller set with MqttSdk's current milliseconds, then saves
        // through the static MgImSession.updateSession.
        mgimSession.setSessionTime(MqttSdk.getInstance().getCurrentMillons());
        MgImSession.updateSession(mgimSession);
    }

    public void addImFetchServerMessageCallBack(MgImFetchServerMessageListener
                                                        mgImFetchServerMsgCallBack) {
        MgImManager.getInstance().addImFetchServerMessageCallBack(mgImFetchServerMsgCallBack);
    }

    /**
     * Returns MgImManager's boolean result directly. This facade attaches no extra meaning to true
     * or false.
     */
    public boolean depositDatabase() {
        return MgImManager.getInstance().depositDatabase();
    }

    public MGIMSearchMessageBlock searchMessages(MgImSession mgimSession,
                                                 MGIMMessageSearchOption option) {
        // Searches within one session. searchAllMessages below takes only the option and searches
        // without a session.
        return MgImManager.getInstance().searchMessages(mgimSession, option);
    }

    public MGIMSearchMessageBlock searchAllMessages(MGIMMessageSearchOption option) {
        return MgImManager.getInstance().searchAllMessages(option);
    }

    public void sendMsg(final MgImMessage mgImMessage, MgImSession mgimSession,
                        final MgImSendMsgListener mgImSendMsgListener) {
        // When the message or listener is empty the send is skipped and no callback ever fires, so
        // a caller waiting on the listener will not be told.
        if (ObjectUtils.isNotEmpty(mgImMessage) && ObjectUtils.isNotEmpty(mgImSendMsgListener)) {
            MgImManager.getInstance().sendMsg(mgImMessage, mgimSession, mgImSendMsgListener);
        }
    }

    public void forwardMessage(final MgImMessage mgImMessage, MgImSession mgimSession,
                               final MgImSendMsgListener msgListener) {
        // Forwarding uses the same MgImManager.sendMsg path and the same guards as sendMsg. The
        // message is expected to already carry the forwarded content.
        if (ObjectUtils.isNotEmpty(mgImMessage) && ObjectUtils.isNotEmpty(msgListener)) {
            MgImManager.getInstance().sendMsg(mgImMessage, mgimSession, msgListener);
        }
    }

    public void deleteMessage(MgImMessage mgimMessage) {
        MgImManager.getInstance().deleteMessage(mgimMessage);
    }

    public void deleteAllMessagesInSession(MgImSession mgimSession) {
        // Both deletes take only the session id and type. The messages are removed with
        // deleteAllMessagesInSession, while the list entry is removed with deleteRecentSession
        // below.
        MgImManager.getInstance()
                .deleteAllMessagesInSession(mgimSession.getSessionId(), mgimSession.getSessionType());
    }

    public void deleteRecentSession(MgImSession mgimSession) {
        MgImManager.getInstance()
                .deleteRecentSession(mgimSession.getSessionId(), mgimSession.getSessionType());
    }

    public void deleteAllRecentSession() {
        MgImManager.getInstance().deleteAllRecentSession();
    }

    public List<MgImMessage> messagesInSession(MgImSession mgimSession,
                                               MgImMessage lastChatMessage,
                                               int limit) {
        // Pages backwards from lastChatMessage, returning at most limit messages from MgImManager.
        return MgImManager.getInstance()
                .messagesInSession(mgimSession, lastChatMessage, limit);
    }

    public List<MgImMessage> messagesInSession(MgImLoadMsgSessionsOptions options,
                                               MgImSession mgimSession,
                                               MgImMessage lastChatMessage,
                                               int limit) {
        // Same lookup as the overload above with extra load options passed through. The option
        // object comes first here, before the session.
        return MgImManager.getInstance()
                .messagesInSession(options, mgimSession, lastChatMessage, limit);
    }

    public void reply(final MgImMessage mgImMessage, MgImMessage sessionMessage,
                      final MgImSendMsgListener mgImSendMsgListener) {
        // A reply is sent only when the message exists and the message being replied to has both a
        // session id and a message id. The listener is not checked here, unlike sendMsg.
        if (ObjectUtils.isNotEmpty(mgImMessage)
                && ObjectUtils.isNotEmpty(sessionMessage)
                && !TextUtils.isEmpty(sessionMessage.getSessionId())
                && !TextUtils.isEmpty(sessionMessage.getMsgId())) {
            MgImManager.getInstance().reply(mgImMessage, sessionMessage, mgImSendMsgListener);
        }
    }

    /**
     * Any other message type returns silently, so the caller gets no sign that nothing was stored.
     */
    public void saveMessage(final MgImMessage mgImMessage, MgImSession mgimSession) {
        //仅保存消息类型为 1 的消息
        if (mgImMessage.getMsgType() == MsgType.TEXT) {
            MgImManager.getInstance().saveMessage(mgImMessage, mgimSession);
        }
    }

    public MgImMessage queryOneChatMessage(MgImMessage mgimMessage) {
        return MgImManager.getInstance().queryOneChatMessage(mgimMessage);
    }

    // 拉取全部标记数据
    public void loadAllMarkData(
            final MgImLoadAllMarkDataListener mgImLoadAllMarkDataListener) {
        // All mark data is loaded by MgImManager and handed to the listener. The fetchAll methods
        // above instead return data synchronously.
        MgImManager.getInstance().loadAllMarkData(mgImLoadAllMarkDataListener);
    }

    public void loadRecentSessionsWithOptions(MgImLoadRecentSessionsOptions options,
                                              final MgImLoadRecentSessionListener listener) {
        // Options and listener pass through unchanged, and sessions arrive through the listener.
        MgImManager.getInstance().loadRecentSessionsWithOptions(options, listener);
    }

    /********************************MQTT 聊天室相关********************************/
    /**
     * 进入 聊天室
     */
    public void enterChatroom(MgImEnterChatRoomData mgImEnterChatRoomData,
                              MGIMChatroomEnterListener chatroomEnterListener) {
        // Chatroom entry and exit are handled entirely by MgImManager. Chatroom listeners are
        // keyed by chatId, so add and remove must use the same id and listener.
        MgImManager.getInstance().enterChatroom(mgImEnterChatRoomData, chatroomEnterListener);
    }

    /**
     * 退出 聊天室
     */
    public void exitChatroom(String chatId, MGIMChatroomExitListener chatroomExitListener) {
        MgImManager.getInstance().exitChatroom(chatId, chatroomExitListener);
    }

    /**
     * 添加 聊天室监听
     */
    public void addChatroomListener(String chatId, MGIMChatroomListener chatroomListener) {
        MgImManager.getInstance().addChatroomListener(chatId, chatroomListener);
    }

    /**
     * 删除 聊天室监听
     */
    public void removeChatroomListener(String chatId, MGIMChatroomListener chatroomListener) {
        MgImManager.getInstance().removeChatroomListener(chatId, chatroomListener);
    }

    //清除文件缓存
    public void clearFileCache() {
        // Takes no arguments and forwards directly to MgImManager.clearFileCache.
        MgImManager.getInstance().clearFileCache();
    }

    public void getMessagesByTags(MGIMGetMessagesByTagsParam param,
                                  MGIMGetMessagesByTagsListener result) {
        // Tag-based message lookup is asynchronous; the matches reach the caller through the
        // result listener.
        MgImManager.getInstance().getMessagesByTags(param, result);
    }

    public void searchResourceFiles(MGIMResourceQueryOption option,
                                    MgImResourceSearchListener listener) {
        // Search and removal share the MGIMResourceQueryOption type, so one option object can
        // describe files to find and then delete.
        MgImManager.getInstance().searchResourceFiles(option, listener);
    }

    public void removeResourceFiles(MGIMResourceQueryOption option,
                                    MgImResourceDeleteListener listener) {
        MgImManager.getInstance().removeResourceFiles(option, listener);
    }

    public void sendGroupEntry(MgImMessage msg, MgImSendMsgListener listener) {
        // Sets op 2 on the caller's message and sends it with a null session. There is no empty
        // check on the message or listener, unlike sendMsg.
        msg.setOp(OpType.OP_GROUP_ENTRY);
        MgImManager.getInstance().sendMsg(msg, null, listener);
    }

    public void sendOutGroup(MgImMessage msg, MgImSendMsgListener listener) {
        // Same path as sendGroupEntry with op 3. The caller's message is changed in place.
        msg.setOp(OpType.OP_GROUP_OUT);
        MgImManager.getInstance().sendMsg(msg, null, listener);
    }

    public void sendGroupQuit(MgImMessage msg, MgImSendMsgListener listener) {
        // Same path with op 13, sent through MgImManager.sendMsg with no session.
        msg.setOp(OpType.OP_GROUP_QUIT);
        MgImManager.getInstance().sendMsg(msg, null, listener);
    }
}
