/*
 * Models one chat message as it is stored locally and handed to callers, and converts between it
 * and the wire type IM.CommonMsg. Received messages are built by conversRecMessage(s) and passed
 * through updateRealTimeMsg, updateOffLineMsg or insertAfterOffLineMsg, which save users, messages
 * and session or group info and then notify every registered MgImRecvMessagesListener. Outgoing
 * messages go through pushNormalMsg or pushFileMsg, which fill in content, time and delivery
 * state, insert or update the row and report to the send listener. Several getters are not plain
 * reads: getting delivery state, download state or file path can rewrite the field and persist the
 * message when a timeout has passed or a file is gone.
 */
package com.cyvenor.im.sdk.base.dao.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvenor.im.sdk.base.IM;
import com.cyvenor.im.sdk.base.bean.IMChatContent;
import com.cyvenor.im.sdk.base.bean.MGIMAudio;
import com.cyvenor.im.sdk.base.bean.MGIMCard;
import com.cyvenor.im.sdk.base.bean.MGIMImage;
import com.cyvenor.im.sdk.base.bean.MGIMLocation;
import com.cyvenor.im.sdk.base.bean.MGIMMessageAttachmentDownloadState;
import com.cyvenor.im.sdk.base.bean.MGIMVideo;
import com.cyvenor.im.sdk.base.bean.MgImError;
import com.cyvenor.im.sdk.base.bean.NS_ENUM;
import com.cyvenor.im.sdk.base.bean.SessionType;
import com.cyvenor.im.sdk.base.bean.MsgType;
import com.cyvenor.im.sdk.base.bean.MessageDirection;
import com.cyvenor.im.sdk.base.dao.MgImMessageWd;
import com.cyvenor.im.sdk.base.dao.MgImTeamListWd;
import com.cyvenor.im.sdk.base.utils.ImFileUtils;
import com.cyvenor.im.sdk.base.utils.MgImDowloadManager;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.interfaces.MgImFileDownloadListener;
import com.cyvenor.im.sdk.interfaces.MgImRecvMessagesListener;
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener;
import com.cyvenor.im.sdk.manager.MgImChatManager;
import com.cyvenor.im.sdk.manager.MgImManager;
import com.cyvenor.im.sdk.mqtt.MqttSdk;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Natural order is by sendTime only, so sorting a list of these puts older messages first and
 * leaves equal times in an unspecified relative order.
 */
public class MgImMessage implements Serializable,Comparable<MgImMessage> {

    /**
     * A value of 0 or below means the row is not stored yet, and the send paths read a negative
     * value returned by saveChatMessage as an insert failure.
     */
    public long id;//数据库中id

    public String sessionId;//会话id或者组id

    /**
     * Defaults to 1. Received messages copy the receiver type here. The save paths skip the local
     * database when it is 2, and updateTeam treats 3 as a group whose row is looked up in
     * MgImTeamListWd.
     */
    public int sessionType = 1;//消息的会话类型

    /**
     * When a message is packaged before sending, the send paths copy this value into msgId as text
     * as well.
     */
    public long seqNum = 0;//消息的seqnum

    public int msgType = 0;//消息类型

    public String senderUid;//发送人用户id

    public int senderType = 1;//发送人类型

    public String receiveUid;//接收人id

    public long sendTime;//消息发送时间

    /**
     * Set to a local error code value when a database write fails or when getDeliveryState finds
     * that a send timed out.
     */
    public int code = 0;//错误码

    public String msg = "";//错误信息

    public String content;//消息文本信息

    private String ticket;

    /**
     * 发送消息状态
     */
    public int deliveryState;

    /**
     * Received messages get the server msgid as text. Outgoing messages built from a packaged
     * CommonMsg get seqNum instead.
     */
    public String msgId;

    public int op = 0;//消息的op

    private String msgTopic;//topic

    private String keyId;

    private String fromDid;//发送端DID

    private String toDid;//收到的端DID

    public boolean isRemoteRead;

    private String sendName;//名字

    private String headIcon;//头像

    /**
     * Read it through getAttachmentDownloadState, which can turn a stale downloading value into
     * failed.
     */
    public int attachmentDownloadState;//下载状态

    /**
     * Local path of the attachment. getFilePath clears it and asks for a new download when the
     * file no longer exists on disk.
     */
    public String filePath;//文件路径

    public String extension;//拓展字段

    public String toUids;//接收人id列表

    private String toIcon;//接收人头像

    private String receiveName;//接收人名字

    public String localExt;//本地拓展

    private double progress;//进度

    public boolean isPlayed;//是否已经播放

    /**
     * Set to true by updateTeam when the group has no local row and a server fetch has been
     * started for this message.
     */
    private boolean isQueryTeamInfo;//是否正在请求群信息

    /**
     * Typed payload such as MGIMImage, MGIMAudio, MGIMVideo, MGIMCard or MGIMLocation. The send
     * paths cast it according to msgType and serialise it into content, so the object must match
     * the type.
     */
    private Object messageObject;//本地消息实体

    /**
     * The converters and send paths write this field, but getDirection derives its result from
     * senderUid instead of returning it.
     */
    private int direction = 0;//消息的方向

    private int transportProtocol = 1;//传播协议

    /**
     * All fields keep their initialiser defaults: session type 1, sender type 1, op 0, an empty
     * msg and delivery state 0.
     */
    public MgImMessage() {
    }

    /**
     * Builds a received message and always marks it delivered (2) with direction 1. Avatar, nick
     * and sender info overwrite the fields only when non-empty, so otherwise they stay null.
     */
    public static MgImMessage conversRecMessage(IM.CommonMsg commonMsg) {
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(commonMsg.getOp());
        // For receiver type 1 the session is keyed by the other party. With current user A, a
        // message A→B and a message B→A both give session id B. Any other receiver type uses the
        // receiver uid, so every member files the message under the same id.
        if(commonMsg.getReceiverType()==1){
            // Needs a logged-in user, because the result of getCurUser() is dereferenced without a
            // check.
            if(commonMsg.getSenderUid().equals(MgImManager.getInstance().getCurUser().getUserId())){//说明是自己发的消息
                mgImMessage.setSessionId(commonMsg.getReceiverUid());
            }
            else{
                mgImMessage.setSessionId(commonMsg.getSenderUid());
            }
        }
        else{
            mgImMessage.setSessionId(commonMsg.getReceiverUid());
        }
        mgImMessage.setCode(commonMsg.getCode());
        mgImMessage.setMsg(commonMsg.getMsg());
        mgImMessage.setSenderType(commonMsg.getSenderType());
        mgImMessage.setSessionType(commonMsg.getReceiverType());
        mgImMessage.setSenderUid(commonMsg.getSenderUid());
        mgImMessage.setFromDid(commonMsg.getSenderDid());
        mgImMessage.setReceiveUid(commonMsg.getReceiverUid());
        mgImMessage.setMsgType(commonMsg.getContentType());
        mgImMessage.setContent(commonMsg.getMsgContent());
        mgImMessage.setSendTime(commonMsg.getSendTime());
        if(!TextUtils.isEmpty(commonMsg.getSenderAvatar())){
            mgImMessage.setHeadIcon(commonMsg.getSenderAvatar());
        }
        if(!TextUtils.isEmpty(commonMsg.getSenderNick())){
            mgImMessage.setSendName(commonMsg.getSenderNick());
        }
        // The numeric msgid is always turned into text, so 0 becomes "0" here. conversSendMessage
        // instead leaves msgId unset when msgid is 0.
        mgImMessage.setMsgId(commonMsg.getMsgid()+"");
        if(!TextUtils.isEmpty(commonMsg.getSenderInfo())){
            mgImMessage.setExtension(commonMsg.getSenderInfo());
        }
        mgImMessage.setDeliveryState(2);
        mgImMessage.setDirection(MessageDirection.RECEIVED);
        return mgImMessage;
    }

    /**
     * Converts one by one and keeps the input order. A null list throws when size() is called.
     */
    public static List<MgImMessage> conversRecMessages(List<IM.CommonMsg> commonMessages){
        List<MgImMessage> mgImMessages = new ArrayList<>();
        for(int i=0;i<commonMessages.size();i++){
            mgImMessages.add(conversRecMessage(commonMessages.get(i)));
        }
        return mgImMessages;
    }

    /**
     * Differs from conversRecMessage in several ways: the session id is always the receiver uid,
     * avatar and nick are copied even when empty, and content is set only when non-empty. Delivery
     * state and direction are left untouched for the caller to set.
     */
    public static MgImMessage conversSendMessage(IM.CommonMsg commonMsg) {
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(commonMsg.getOp());
        mgImMessage.setSessionId(commonMsg.getReceiverUid());
        mgImMessage.setCode(commonMsg.getCode());
        mgImMessage.setMsg(commonMsg.getMsg());
        mgImMessage.setSenderType(commonMsg.getSenderType());
        mgImMessage.setSessionType(commonMsg.getReceiverType());
        mgImMessage.setSenderUid(commonMsg.getSenderUid());
        mgImMessage.setFromDid(commonMsg.getSenderDid());
        mgImMessage.setReceiveUid(commonMsg.getReceiverUid());
        mgImMessage.setMsgType(commonMsg.getContentType());
        if(!TextUtils.isEmpty(commonMsg.getMsgContent()))
            mgImMessage.setContent(commonMsg.getMsgContent());
        mgImMessage.setSendTime(commonMsg.getSendTime());
        mgImMessage.setHeadIcon(commonMsg.getSenderAvatar());
        mgImMessage.setSendName(commonMsg.getSenderNick());
        // A zero msgid leaves msgId null, so the push paths can fill it from seqNum afterwards.
        if(commonMsg.getMsgid()!=0){
            mgImMessage.setMsgId(commonMsg.getMsgid()+"");
        }
        if(!TextUtils.isEmpty(commonMsg.getSenderInfo())){
            mgImMessage.setExtension(commonMsg.getSenderInfo());
        }
        return mgImMessage;
    }

    /**
     * Starting point for an outgoing message. Only content, type and payload are set and senderUid
     * stays null, which makes the push methods package the message through MgImChatManager.
     */
    public static MgImMessage createNormalMessage(String content,int msgType,Object messageObject){
        MgImMessage mgImMessage = new MgImMessage();
        if(!TextUtils.isEmpty(content))
            mgImMessage.setContent(content);
        mgImMessage.setMsgType(msgType);
        if(ObjectUtils.isNotEmpty(messageObject)){
            mgImMessage.setMessageObject(messageObject);
        }
        return mgImMessage;
    }

    /**
     * Wraps a single message for listener callbacks that take a list.
     */
    public static List<MgImMessage> getMessageList(MgImMessage mgImMessage){
        List<MgImMessage> mgImMessages = new ArrayList<>();
        mgImMessages.add(mgImMessage);
        return mgImMessages;
    }

    /**
     * Stores an already converted batch. Users are saved first, then messages without touching
     * sessions, and then updateTeam refreshes the session or starts a group fetch for each saved
     * message. A null or empty list does nothing.
     */
    public static void insertAfterOffLineMsg(List<MgImMessage> commonMsgs){
        if(ObjectUtils.isNotEmpty(commonMsgs)){
            MgImUser.insertAndUpdateUsers(commonMsgs);
            List<MgImMessage> mgImMessages = MgImManager.getInstance().saveChatMessageListNoUpdateSession(commonMsgs);
            for(int i=0;i<mgImMessages.size();i++){
                MgImMessage.updateTeam(mgImMessages.get(i));
            }
            // Listeners are called once, after all saves, with the list returned by the save call
            // rather than the input list.
            if(ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImRecvMessagesListeners())){
                for(MgImRecvMessagesListener listener: MqttSdk.getInstance().getMgImRecvMessagesListeners()){
                    listener.onRecvMessages(mgImMessages);
                }
            }
        }
    }

    /**
     * Prepares an attachment message. It stamps the current time, copies the source file into SDK
     * storage (or compresses an image), points the payload at that copy, serialises the payload
     * into content, and then hands over to conversSendMessage, which stores the row with delivery
     * state 1.
     */
    public static MgImMessage pushFileMsg(MgImMessage mgImMessage, MgImSendMsgListener sendMsgListener) {
        mgImMessage.setSendTime(MqttSdk.getInstance().getCurrentMillons());
        // Type 4 casts the payload to MGIMImage, so a payload of any other class throws
        // ClassCastException here.
        if(mgImMessage.getMsgType()==MsgType.IMG){
            MGIMImage mgimImage = (MGIMImage) mgImMessage.getMessageObject();
            if(ObjectUtils.isNotEmpty(mgimImage)&&!TextUtils.isEmpty(mgimImage.getPath())){
                String filePath = mgimImage.getPath();
                // For session type 2 the original path is used as it is. For every other type the
                // file is placed in SDK storage keyed by session id.
                if(mgImMessage.getSessionType()!= SessionType.ChatRoom){
                    if(!TextUtils.isEmpty(filePath)){
                        if(ObjectUtils.isNotEmpty(mgimImage.getOption())){
                            // Only an option with compress on uses the compressed path, limited by
                            // getMaxFileLength. With no option, or with compress off, the file is
                            // only copied.
                            if(mgimImage.getOption().isCompress()){
                                mgImMessage.setFilePath(ImFileUtils.getCompressFilePath(filePath,mgImMessage.getSessionId(), mgimImage.getOption().getMaxFileLength()));
                            }
                            else{
                                mgImMessage.setFilePath(ImFileUtils.getSdkFilePath(mgImMessage.getMsgType(),filePath,mgImMessage.getSessionId()));
                            }
                        }
                        else{
                            mgImMessage.setFilePath(ImFileUtils.getSdkFilePath(mgImMessage.getMsgType(),filePath,mgImMessage.getSessionId()));
                        }
                    }
                }
                else{
                    mgImMessage.setFilePath(mgimImage.getPath());
                }
                // The payload path is rewritten to the stored copy before localImage is built, so
                // the content text is built from localImage with that path.
                mgimImage.setPath(mgImMessage.getFilePath());
                MGIMImage localImage = MGIMImage.getImImg(mgimImage);
                mgImMessage.setMessageObject(localImage);
                String imImg = IMChatContent.IMImg.getImImg(localImage);
                mgImMessage.setContent(imImg);
            }
        }
        else if(mgImMessage.getMsgType()==MsgType.AUDIO){
            // Type 3 is handled like images but casts to MGIMAudio and has no compression option.
            MGIMAudio mgimAudio = (MGIMAudio) mgImMessage.getMessageObject();
            if(ObjectUtils.isNotEmpty(mgimAudio)&&!TextUtils.isEmpty(mgimAudio.getPath())){
                String filePath = mgimAudio.getPath();
                if(mgImMessage.getSessionType()!=SessionType.ChatRoom){
                    if(!TextUtils.isEmpty(filePath)){
                        mgImMessage.setFilePath(ImFileUtils.getSdkFilePath(mgImMessage.getMsgType(),filePath,mgImMessage.getSessionId()));
                    }
                }
                else{
                    mgImMessage.setFilePath(mgimAudio.getPath());
                }
                mgimAudio.setPath(mgImMessage.getFilePath());
                MGIMAudio localAudio = MGIMAudio.getImAudio(mgimAudio);
                mgImMessage.setMessageObject(localAudio);
                String imAudio = IMChatContent.IMAudio.getImAudio(localAudio);
                mgImMessage.setContent(imAudio);
            }
        }
        else if(mgImMessage.getMsgType()==MsgType.VIDEO){
            // Type 13 uses the same steps with MGIMVideo.
            MGIMVideo mgimVideo = (MGIMVideo) mgImMessage.getMessageObject();
            if(ObjectUtils.isNotEmpty(mgimVideo)&&!TextUtils.isEmpty(mgimVideo.getPath())){
                String filePath = mgimVideo.getPath();
                if(mgImMessage.getSessionType()!=SessionType.ChatRoom){
                    if(!TextUtils.isEmpty(filePath)){
                        mgImMessage.setFilePath(ImFileUtils.getSdkFilePath(mgImMessage.getMsgType(),filePath,mgImMessage.getSessionId()));
                    }
                }
                else{
                    mgImMessage.setFilePath(mgimVideo.getPath());
                }
                mgimVideo.setPath(mgImMessage.getFilePath());
                MGIMVideo localVideo = MGIMVideo.getImVideo(mgimVideo);
                mgImMessage.setMessageObject(localVideo);
                String imVideo = IMChatContent.IMVideo.getImVideo(localVideo);
                mgImMessage.setContent(imVideo);
            }
        }
        // Other types, or a payload with no path, skip the preparation and are stored and reported
        // exactly as they came in.
        return MgImMessage.conversSendMessage(mgImMessage,sendMsgListener);
    }

    /**
     * Sends non-file messages. An empty senderUid means the message has not been packaged yet: it
     * goes through packageMsg and back through conversSendMessage(CommonMsg) into a new object.
     * Otherwise the same instance is updated in place and returned.
     */
    public static MgImMessage pushNormalMsg(MgImMessage mgImMessage, MgImSendMsgListener sendMsgListener) {
        MgImMessage sendMessage;
        if(TextUtils.isEmpty(mgImMessage.getSenderUid())){
            IM.CommonMsg packageMsg = MgImChatManager.getInstance().packageMsg(mgImMessage);
            sendMessage = MgImMessage.conversSendMessage(packageMsg);
            // seqNum is read from the input after packageMsg returns and is also used as msgId;
            // for example, seqNum 57 gives msgId "57".
            sendMessage.setSeqNum(mgImMessage.getSeqNum());
            sendMessage.setMsgId(mgImMessage.getSeqNum()+"");
        }
        else{
            sendMessage = mgImMessage;
        }
        // Receiver details, extension and toUids are copied only when present, so an empty value
        // never blanks what packaging produced.
        if(!TextUtils.isEmpty(mgImMessage.getReceiveUid())){
            sendMessage.setReceiveUid(mgImMessage.getReceiveUid());
        }
        if(!TextUtils.isEmpty(mgImMessage.getToIcon())){
            sendMessage.setToIcon(mgImMessage.getToIcon());
        }
        if(!TextUtils.isEmpty(mgImMessage.getReceiveName())){
            sendMessage.setReceiveName(mgImMessage.getReceiveName());
        }
        // Send time is always reset to now here, unlike conversSendMessage(MgImMessage, listener),
        // which keeps the caller's time.
        sendMessage.setSendTime(MqttSdk.getInstance().getCurrentMillons());
        sendMessage.setDirection(MessageDirection.SEND);
        // With a listener the state is 1, which getDeliveryState turns into 0 once the timeout
        // passes. Without a listener the message is marked 2 at once.
        if(ObjectUtils.isNotEmpty(sendMsgListener)){
            sendMessage.setDeliveryState(1);
        }
        else{
            sendMessage.setDeliveryState(2);
        }
        if(!TextUtils.isEmpty(mgImMessage.getExtension())){
            sendMessage.setExtension(mgImMessage.getExtension());
        }
        if (!ObjectUtils.isEmpty(mgImMessage.getToUids())){
            sendMessage.setToUids(mgImMessage.getToUids());
        }
        // Type 9 casts to MGIMCard and type 6 to MGIMLocation. Type 2 builds image content from a
        // URL and size with Gson, without the local file handling of pushFileMsg's type 4.
        if(mgImMessage.getMsgType()==MsgType.CARD){
            MGIMCard mgimCard = (MGIMCard) mgImMessage.getMessageObject();
            if(ObjectUtils.isNotEmpty(mgimCard)){
                String content = IMChatContent.IMCard.getIMCard(mgimCard);
                sendMessage.setContent(content);
            }
        }
        else if(mgImMessage.getMsgType()==MsgType.LOCATION){
            MGIMLocation mgmiLocation = (MGIMLocation) mgImMessage.getMessageObject();
            if(ObjectUtils.isNotEmpty(mgmiLocation)){
                String content = IMChatContent.IMLocation.getIMLocation(mgmiLocation);
                sendMessage.setContent(content);
            }
        }
        else if(mgImMessage.getMsgType()==MsgType.EMOJ){
            MGIMImage mgimImage = (MGIMImage) mgImMessage.getMessageObject();
            if(ObjectUtils.isNotEmpty(mgimImage)){
                IMChatContent.IMImg imImg = new IMChatContent.IMImg();
                if(!TextUtils.isEmpty(mgimImage.getUrl())){
                    imImg.setImgUrl(mgimImage.getUrl());
                }
                // Width and height are set only when a size is present. Otherwise the JSON carries
                // just the URL, or nothing if the URL is empty too.
                if(ObjectUtils.isNotEmpty(mgimImage.getSize())){
                    imImg.setImgWidth(mgimImage.getSize().getWidth());
                    imImg.setImgHeight(mgimImage.getSize().getHeight());
                }
                Gson gson = new Gson();
                String content = gson.toJson(imImg);
                sendMessage.setContent(content);
            }
        }
        if(sendMessage.getId()<=0){//只有数据库中不存在这条消息的时候才需要插入
            // Session type 2 is not saved, so its id stays at 0. With a listener it then takes the
            // onSuccess branch, because only a negative id counts as failure.
            if(sendMessage.getSessionType()!=SessionType.ChatRoom){
                sendMessage.setId(MgImManager.getInstance().saveChatMessage(sendMessage));
                // Only type 1 messages are added to the text search index.
                if(mgImMessage.getMsgType()==MsgType.TEXT){
                    MgImManager.getInstance().addImSearch(sendMessage);
                }
            }
            // Without a listener the method falls through to the final return. An insert failure
            // then shows only as a negative id, with the code left unchanged.
            if(ObjectUtils.isNotEmpty(sendMsgListener)){
                if(sendMessage.getId()<0){//插入本地数据库失败
                    sendMessage.setCode(NS_ENUM.MGIM_LOCAL_ERROR_CODESQL_FAILED.getValue());
                    sendMsgListener.onError(new MgImError(sendMessage.getCode(), NS_ENUM.MGIM_LOCAL_ERROR_CODESQL_FAILED.getDetail()));
                    return sendMessage;
                }
                else{
                    sendMsgListener.onSuccess(sendMessage);
                    return sendMessage;
                }
            }
        }
        else{
            // For an existing row the update exception is caught. onSuccess runs in the finally
            // block only when nothing was thrown, so a listener gets exactly one of onError or
            // onSuccess.
            boolean isSqlError =false;
            try{
                MgImManager.getInstance().updateChatMessage(sendMessage);
            }catch (Exception e){
                isSqlError = true;
                sendMessage.setCode(NS_ENUM.MGIM_LOCAL_ERROR_CODESQL_FAILED.getValue());
                if(ObjectUtils.isNotEmpty(sendMsgListener))
                    sendMsgListener.onError(new MgImError(mgImMessage.getCode(), NS_ENUM.MGIM_LOCAL_ERROR_CODESQL_FAILED.getDetail()));
            }
            finally {
                if(!isSqlError){
                    if(ObjectUtils.isNotEmpty(sendMsgListener)){
                        sendMsgListener.onSuccess(sendMessage);
                    }
                }
            }
            // The search index update for type 1 runs after the update attempt, whatever its
            // outcome.
            if(mgImMessage.getMsgType()==MsgType.TEXT){
                MgImManager.getInstance().updateImSearch(sendMessage);
            }
        }
        return sendMessage;
    }

    /**
     * Timeouts in milliseconds: 5*60*1000 = 300000 for attachments and 10*1000 = 10000 for other
     * types.
     */
    private final long MILLONS_INTERUPT_FILE = 5*60*1000;//5分钟
    private final long MILLONS_INTERUPT_TEXT = 10*1000;//10s
    /**
     * Chosen again on each getDeliveryState call. Because it is an instance field, the last chosen
     * timeout stays on the object.
     */
    private long MILLONS_INTERUPT = 0;

    /**
     * Marks a pending send as failed. The code, message and state 0 are persisted only when the
     * message is stored (non-empty session id, non-zero id) and still in state 1. The in-memory
     * state always becomes 0.
     */
    private void updateFailure(){
        if(!TextUtils.isEmpty(getSessionId())&&getId()!=0&&deliveryState==1){
            setCode(NS_ENUM.MGIMLocalErrorCodeSendTimeoutError.getValue());
            setMsg(NS_ENUM.MGIMLocalErrorCodeSendTimeoutError.getDetail());
            setDeliveryState(0);
            MgImMessageWd.getInstance().update(this);
        }
        deliveryState = 0;
    }

    /**
     * Order matters: saveChatMessage assigns the id before updateTeam and addImSearch use the
     * message, so those later steps see the stored id.
     */
    private static void updateMsg(MgImMessage mgImMessage){
        MgImUser.insertAndUpdateUser(mgImMessage);
        mgImMessage.setId(MgImManager.getInstance().saveChatMessage(mgImMessage));
        updateTeam(mgImMessage);
        if(mgImMessage.getMsgType()==MsgType.TEXT){
            //文本搜索
            MgImManager.getInstance().addImSearch(mgImMessage);
        }
    }

    /**
     * Converts the pulled messages with conversRecMessages, so each one is marked delivered and
     * incoming, then runs the same save, team update and notify steps as insertAfterOffLineMsg. An
     * empty pull does nothing.
     */
    public static void updateOffLineMsg(IM.MsgPullResp msgPullResp){
        if(ObjectUtils.isNotEmpty(msgPullResp.getMsgsList())){
            List<MgImMessage> commonMsgs= conversRecMessages(msgPullResp.getMsgsList());
            MgImUser.insertAndUpdateUsers(commonMsgs);
            List<MgImMessage> mgImMessages = MgImManager.getInstance().saveChatMessageListNoUpdateSession(commonMsgs);
            for(int i=0;i<mgImMessages.size();i++){
                MgImMessage.updateTeam(mgImMessages.get(i));
            }
            if(ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImRecvMessagesListeners())){
                for(MgImRecvMessagesListener listener: MqttSdk.getInstance().getMgImRecvMessagesListeners()){
                    listener.onRecvMessages(mgImMessages);
                }
            }
        }
    }

    /**
     * Session type 2 is not stored, but listeners are still notified, each with a one-element
     * list.
     */
    public static void updateRealTimeMsg(MgImMessage mgImMessage){
        if(mgImMessage.getSessionType() != SessionType.ChatRoom){
            updateMsg(mgImMessage);
        }
        if(ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImRecvMessagesListeners())){
            for(MgImRecvMessagesListener listener: MqttSdk.getInstance().getMgImRecvMessagesListeners()){
                listener.onRecvMessages(MgImMessage.getMessageList(mgImMessage));
            }
        }
    }

    /**
     * Stores and updates the session like a received message but notifies no listener. Session
     * type 2 is ignored entirely.
     */
    public static void updateRemoteMsg(MgImMessage mgImMessage){
        if(mgImMessage.getSessionType()!=SessionType.ChatRoom){
            updateTeamMsg(mgImMessage);
        }
    }

    /**
     *
     * 会话进行更新
     *
     **/
    public static void updateTeam(MgImMessage messageonTeam) {
        // queryOne must return an object; an empty group id on it means no local row. In that case
        // session info is not updated here, and the message is flagged and passed to
        // fetchTeamInfoFromServer instead.
        if (messageonTeam.getSessionType() == SessionType.Team) {
            MGIMTeamList mgimTeamList = new MGIMTeamList();
            mgimTeamList.setGroupId(messageonTeam.getSessionId());
            MGIMTeamList tempGroup = MgImTeamListWd.getInstance().queryOne(mgimTeamList);
            if(TextUtils.isEmpty(tempGroup.getGroupId())){
                messageonTeam.setQueryTeamInfo(true);
                //说明这个群不在本地库，需要从服务端拉取群信息
                MgImManager.getInstance().fetchTeamInfoFromServer(messageonTeam);
            }
            else{
                MgImSession.updateSessionInfo(messageonTeam);
            }
        }
        else {
            MgImSession.updateSessionInfo(messageonTeam);
        }
    }

    /**
     * Same steps and order as updateMsg, but public and with no session type check, so callers
     * must filter type 2 themselves.
     */
    public static void updateTeamMsg(MgImMessage mgImMessage) {
        MgImUser.insertAndUpdateUser(mgImMessage);
        mgImMessage.setId(MgImManager.getInstance().saveChatMessage(mgImMessage));
        updateTeam(mgImMessage);
        if(mgImMessage.getMsgType()==MsgType.TEXT){
            //文本搜索
            MgImManager.getInstance().addImSearch(mgImMessage);
        }
    }

    /**
     * 下载图片
     */
    public void downloadImage(MgImFileDownloadListener mgImFileDownloadListener){
        //开始下载
        MgImDowloadManager.getInStance().startDownLoad(this,mgImFileDownloadListener);
    }

    /**
     * 下载视频
     */
    public void downloadVideo(MgImFileDownloadListener mgImFileDownloadListener){
        //开始下载
        MgImDowloadManager.getInStance().startDownLoad(this,mgImFileDownloadListener);
    }

    /**
     * Applies only to attachment types 4, 13, 3 and 5 that are stuck downloading. Age is measured
     * from when this process started the download, or from sendTime for one it did not start. For
     * example, a start at 1,000,000 and now 1,400,000 give 400,000 > 300,000, so the state becomes
     * failed.
     */
    public int getAttachmentDownloadState() {
        if(attachmentDownloadState==MGIMMessageAttachmentDownloadState.MGIMMessageAttachmentDownloadStateDownloading.getValue()
                &&(msgType==MsgType.IMG||msgType==MsgType.VIDEO||msgType==MsgType.AUDIO||msgType==MsgType.FILE)){
            long currentMillons = MqttSdk.getInstance().getCurrentMillons();
            if((currentMillons-MgImDowloadManager.getInStance().getDownloadStartTime(this)) > MILLONS_INTERUPT_FILE){//超过5分钟还没下载完成这个文件，那么修改状态为失败重新进行下载
                if(!TextUtils.isEmpty(getSessionId())&&getId()!=0){
                    setAttachmentDownloadState(MGIMMessageAttachmentDownloadState.MGIMMessageAttachmentDownloadStateFailed.getValue());
                    MgImMessageWd.getInstance().update(this);
                }
                attachmentDownloadState = MGIMMessageAttachmentDownloadState.MGIMMessageAttachmentDownloadStateFailed.getValue();
            }
        }
        return attachmentDownloadState;
    }

    public void setAttachmentDownloadState(int attachmentDownloadState) {
        this.attachmentDownloadState = attachmentDownloadState;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return this.sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public long getSeqNum() {
        return this.seqNum;
    }

    public void setSeqNum(long seqNum) {
        this.seqNum = seqNum;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getSenderUid() {
        return this.senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public int getSenderType() {
        return this.senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public String getReceiveUid() {
        return this.receiveUid;
    }

    public void setReceiveUid(String receiveUid) {
        this.receiveUid = receiveUid;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTicket() {
        return this.ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Only state 1 is checked. Attachments use the config's sendTimeOutTimes when it is non-zero
     * and 300000 otherwise; other types use 10000. For example, a text with sendTime 50,000 read
     * at 61,000 gives 11,000 > 10,000, so updateFailure runs and 0 is returned.
     */
    public int getDeliveryState() {
        if (deliveryState==1){
            if(msgType==MsgType.IMG||msgType==MsgType.VIDEO||msgType==MsgType.AUDIO||msgType==MsgType.FILE){
                // The config value is compared directly against a millisecond difference, so it
                // must be given in milliseconds.
                if(ObjectUtils.isNotEmpty(MgImManager.getInstance().getMgImAppConfig())&&MgImManager.getInstance().getMgImAppConfig().getSendTimeOutTimes()!=0){
                    MILLONS_INTERUPT = MgImManager.getInstance().getMgImAppConfig().getSendTimeOutTimes();
                }
                else {
                    MILLONS_INTERUPT = MILLONS_INTERUPT_FILE;
                }
            }
            else {
                MILLONS_INTERUPT = MILLONS_INTERUPT_TEXT;
            }
            long currentMillons = MqttSdk.getInstance().getCurrentMillons();
            if((currentMillons-sendTime) > MILLONS_INTERUPT){//超时仍未发送成功，标记为发送失败
                updateFailure();
            }
        }
        return this.deliveryState;
    }

    public void setDeliveryState(int deliveryState) {
        this.deliveryState = deliveryState;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getOp() {
        return this.op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public String getMsgTopic() {
        return this.msgTopic;
    }

    public void setMsgTopic(String msgTopic) {
        this.msgTopic = msgTopic;
    }

    public String getKeyId() {
        return this.keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getFromDid() {
        return this.fromDid;
    }

    public void setFromDid(String fromDid) {
        this.fromDid = fromDid;
    }

    public String getToDid() {
        return this.toDid;
    }

    public void setToDid(String toDid) {
        this.toDid = toDid;
    }

    public String getSendName() {
        return this.sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getHeadIcon() {
        return this.headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public Object getMessageObject() {
        return messageObject;
    }

    public void setMessageObject(Object messageObject) {
        this.messageObject = messageObject;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setPlayed(boolean played) {
        isPlayed = played;
    }

    public boolean isRemoteRead() {
        return isRemoteRead;
    }

    public void setRemoteRead(boolean remoteRead) {
        isRemoteRead = remoteRead;
    }

    /**
     * When the stored path points to a missing file, the path is set to an empty string, the
     * download state becomes need-download, and the row is updated. Unlike the other getters, this
     * runs without checking the id. Callers then receive an empty string.
     */
    public String getFilePath() {
        if(!TextUtils.isEmpty(filePath)&&!new File(filePath).exists()){
            this.setFilePath("");
            setAttachmentDownloadState(MGIMMessageAttachmentDownloadState.MGIMMessageAttachmentDownloadStateNeedDownload.getValue());
            MgImMessageWd.getInstance().update(this);
        }
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Returns 0 when the current user sent the message and 1 otherwise, including when senderUid
     * is null. A logged-in user is required.
     */
    public int getDirection() {
        if (MgImManager.getInstance().getCurUser().getUserId().equals(senderUid)){
            return 0;
        }
        else {
            return 1;
        }
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getToUids() {
        return toUids;
    }

    public void setToUids(String toUids) {
        this.toUids = toUids;
    }

    public String getToIcon() {
        return toIcon;
    }

    public void setToIcon(String toIcon) {
        this.toIcon = toIcon;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public boolean isQueryTeamInfo() {
        return isQueryTeamInfo;
    }

    public void setQueryTeamInfo(boolean queryTeamInfo) {
        isQueryTeamInfo = queryTeamInfo;
    }

    /**
     * Returns only the sign of the long difference, so the result always fits an int; equal send
     * times give 0.
     */
    @Override
    public int compareTo(MgImMessage msgItem) {
        if(this.getSendTime()-msgItem.getSendTime()>0) return 1;
        else if(this.getSendTime()-msgItem.getSendTime()<0) return -1;
        else return 0;
    }

    /**
     * Used by pushFileMsg. It keeps the caller's sendTime, always sets state 1, and does no search
     * indexing. The insert and update branches report to the listener like pushNormalMsg, but both
     * also run without a listener.
     */
    public static MgImMessage conversSendMessage(MgImMessage mgImMessage, MgImSendMsgListener sendMsgListener) {
        MgImMessage sendMessage;
        if(TextUtils.isEmpty(mgImMessage.getSenderUid())){
            IM.CommonMsg packageMsg = MgImChatManager.getInstance().packageMsg(mgImMessage);
            sendMessage = MgImMessage.conversSendMessage(packageMsg);
            // conversSendMessage(CommonMsg) sets neither payload nor file path, so both are copied
            // over from the input or the packaged copy would lose them.
            if(ObjectUtils.isNotEmpty(mgImMessage.getMessageObject())){
                sendMessage.setMessageObject(mgImMessage.getMessageObject());
            }
            if(!TextUtils.isEmpty(mgImMessage.getFilePath())){
                sendMessage.setFilePath(mgImMessage.getFilePath());
            }
            // As in pushNormalMsg, seqNum is read after packaging and reused as the text msgId.
            sendMessage.setSeqNum(mgImMessage.getSeqNum());
            sendMessage.setMsgId(mgImMessage.getSeqNum()+"");
        }
        else{
            sendMessage = mgImMessage;
        }
        if(!TextUtils.isEmpty(mgImMessage.getToIcon())){
            sendMessage.setToIcon(mgImMessage.getToIcon());
        }
        if(!TextUtils.isEmpty(mgImMessage.getReceiveName())){
            sendMessage.setReceiveName(mgImMessage.getReceiveName());
        }
        sendMessage.setDirection(MessageDirection.SEND);
        sendMessage.setSendTime(mgImMessage.getSendTime());
        sendMessage.setDeliveryState(1);
        if(!TextUtils.isEmpty(mgImMessage.getExtension())){
            sendMessage.setExtension(mgImMessage.getExtension());
        }
        if (!ObjectUtils.isEmpty(mgImMessage.getToUids())){
            sendMessage.setToUids(mgImMessage.getToUids());
        }
        // Session type 2 is not saved and keeps id 0, so it is reported through onSuccess. Only a
        // negative id from saveChatMessage leads to onError.
        if(sendMessage.getId()<=0){//只有数据库中不存在这条消息的时候才需要插入
            if(sendMessage.getSessionType()!=SessionType.ChatRoom){
                sendMessage.setId(MgImManager.getInstance().saveChatMessage(sendMessage));
            }
            if(sendMessage.getId()<0){//插入本地数据库失败
                sendMessage.setCode(NS_ENUM.MGIM_LOCAL_ERROR_CODESQL_FAILED.getValue());
                if(ObjectUtils.isNotEmpty(sendMsgListener))
                sendMsgListener.onError(new MgImError(sendMessage.getCode(), NS_ENUM.MGIM_LOCAL_ERROR_CODESQL_FAILED.getDetail()));
            }
            else{
                if(ObjectUtils.isNotEmpty(sendMsgListener))
                sendMsgListener.onSuccess(sendMessage);
            }
        }
        else{
            // As in pushNormalMsg, onSuccess runs in the finally block only when the update did
            // not throw, so the listener never gets both callbacks.
            boolean isSqlError = false;
            try{
                MgImManager.getInstance().updateChatMessage(sendMessage);
            }catch (Exception e){
                isSqlError = true;
                sendMessage.setCode(NS_ENUM.MGIM_LOCAL_ERROR_CODESQL_FAILED.getValue());
                if(ObjectUtils.isNotEmpty(sendMsgListener))
                sendMsgListener.onError(new MgImError(sendMessage.getCode(), NS_ENUM.MGIM_LOCAL_ERROR_CODESQL_FAILED.getDetail()));
            }finally {
                if(!isSqlError&&ObjectUtils.isNotEmpty(sendMsgListener)){
                    sendMsgListener.onSuccess(sendMessage);
                }
            }
        }
        return sendMessage;
    }
}
