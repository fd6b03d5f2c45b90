/*
 * Joins an IM chatroom for a voice room, sends chat messages into it and routes incoming messages,
 * commands and delivery-status updates to a single OnCustomMsgReceiveListener. joinRoom stores the
 * voice roomId and registers for system notifications. enterChatRoom enters the IM chatroom and,
 * on success, stores imRoomId and registers this object for received messages and message status.
 * processMessages only passes on messages whose session matches imRoomId, and system commands must
 * carry a rid equal to roomId, so both ids must be set before anything is delivered. reset undoes
 * all of this, and messageCache keeps sent and received messages so later status events can change
 * them.
 */
package com.cyvenor.groot.voice.utils

import android.util.Log
import com.google.gson.Gson
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.thread.ThreadManager
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.MgIMHelper
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.bean.pai.BaseEvent
import com.cyvenor.groot.voice.bean.pai.ExitImEvent
import com.cyvenor.groot.voice.bean.pai.JoinImEvent
import com.cyvenor.groot.voice.bean.pai.ReceivedCusMsgEvent
import com.cyvenor.groot.voice.bean.pai.ReqJoinImEvent
import com.cyvenor.groot.voice.bean.pai.uploadEventCodes
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.imkit.manager.OnCustomMsgReceiveListener
import com.cyvenor.groot.voice.imkit.manager.VoiceRoomCmd
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import com.cyvenor.im.sdk.base.bean.MGIMChatroom
import com.cyvenor.im.sdk.base.bean.MGIMChatroomEnterListener
import com.cyvenor.im.sdk.base.bean.MGIMChatroomExitListener
import com.cyvenor.im.sdk.base.bean.MGIMChatroomMember
import com.cyvenor.im.sdk.base.bean.MgImEnterChatRoomData
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MGIMSystemNotificationListener
import com.cyvenor.im.sdk.interfaces.MgImObserveMsgStatus
import com.cyvenor.im.sdk.interfaces.MgImRecvMessagesListener
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener
import com.cyvenor.im.sdk.manager.MgImSdk
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the receive, system-notification and status listener for the IM SDK. Each registration
 * removes it first and then adds it again, so repeated enter calls leave it registered only once.
 */
object CustomMsgHelper : MgImRecvMessagesListener, MGIMSystemNotificationListener, MgImObserveMsgStatus{

    /**
     * Holds a single consumer at a time; setMsgReceiveListener replaces it, while clearListener
     * and reset set it to null.
     */
    private var msgReceiveListener: OnCustomMsgReceiveListener? = null
    /**
     * Set only after a successful chatroom entry and cleared by reset or a successful exit; it is
     * the session filter in processMessages and drives isInRoom.
     */
    var imRoomId: String? = null
        private set
    /**
     * Voice room id from joinRoom; system commands whose rid differs from it are dropped.
     */
    var roomId: String? = null
        private set
    /**
     * Time of the last accepted send in milliseconds; reset sets it back to 0 so the next send
     * always passes the throttle.
     */
    private var lastSendTime = 0L

    private val paiBaseRep by lazy { PaiBaseRep() }
    /**
     * Sent and received messages in arrival order; onEvent searches it from the end by msgId, and
     * it is emptied only by clearMessageCache or reset(true).
     */
    val messageCache = mutableListOf<Any>()

    fun setMsgReceiveListener(listener: OnCustomMsgReceiveListener) {
        msgReceiveListener = listener
    }

    /**
     * Only records the id and subscribes to system notifications; the IM chatroom is entered
     * separately through enterChatRoom.
     */
    val instance: CustomMsgHelper get() = this

    fun setOnCustomMsgReceiveListener(listener: OnCustomMsgReceiveListener) = setMsgReceiveListener(listener)

    /** A room notice shown in the chat list: kept with the room's messages. */
    fun addNotification(notification: Any?) = cacheMessage(notification)

    /** Kept while the room is minimised, shown when the chat list comes back. */
    fun cacheCustomMessage(notification: Any?) = cacheMessage(notification)

    fun joinImRoom(imRoomId: String?, enterResult: (Boolean, ignoreLatestAuth: Boolean) -> Unit) = enterChatRoom(imRoomId, enterResult)

    fun leaveRoom(clearChatData: Boolean, completion: () -> Unit = {}) = reset(clearChatData, completion)

    /** Sends [message] to the room; [onSent] runs once the message is sent, a failed send shows a toast. */
    fun sendMessage(imRoomId: String?, message: MgImMessage, onSent: (MgImMessage?) -> Unit) =
        sendImMsg(imRoomId, message, object : MgImSendMsgListener {
            override fun onSuccess(message: MgImMessage?) = onSent(message)
            override fun onError(messageError: MgImError?) {
                showToast("消息发送失败")
            }
        })

    fun joinRoom(roomId: String) {
        this.roomId = roomId
        MgIMHelper.systemNotificationListener = this
    }

    fun sendImMsg(imRoomId: String?, imMessage: MgImMessage, listener: MgImSendMsgListener) {
        // A send is accepted only if more than 3000 ms have passed since the last one: sends at
        // 10000 and 12500 differ by 2500, so the second one only shows a toast, while one at 13001
        // passes. The time is stored before the room id is checked.
        if (System.currentTimeMillis() - lastSendTime > 3000) {
            lastSendTime = System.currentTimeMillis()
        } else {
            showToast("发送过于频繁了，请稍后再试～")
            return
        }
        // A null or empty room id sends nothing, and the caller's listener is never called.
        imRoomId?.takeIf { it.isNotEmpty() }?.let { roomId ->
            val doSendMsg: () -> Unit = {
                val session = MgImSession.createNormalSession(roomId, 2, "", "")
                val obj = try {
                    // A null or non-JSON extension falls back to an empty object; otherwise its
                    // existing keys are kept and extended.
                    JSONObject(imMessage.extension)
                } catch (e: Exception) {
                    JSONObject()
                }
                try {
                    // Every outgoing message carries the sender's peerage and badges; if adding
                    // them fails, the message is still sent without them.
                    obj.put("peerage", VoiceBuddyFactory.buddy.peerage)
                    obj.put("badges", JSONArray(VoiceBuddyFactory.buddy.badges))
                } catch (_: Exception) {
                }
                imMessage.extension = obj.toString()
                Log.d("siy", "发送消息...");
                MgImSdk.getInstance().sendMsg(imMessage, session, object : MgImSendMsgListener {
                    // SDK errors are passed to the caller unchanged, and nothing is cached.
                    override fun onError(messageError: MgImError?) {
                        listener.onError(messageError)
                    }

                    // A null message is ignored. Otherwise it is cached and returned to the
                    // caller. Type 2 is also handed to onMessage, because processMessages filters
                    // out the user's own messages, so this is the only way the local listener sees
                    // them.
                    override fun onSuccess(p0: MgImMessage?) {
                        p0?.let { message ->
                            Log.e("siy", "onSuccess:${message.content} ${message.deliveryState}")
                            cacheMessage(p0)
                            listener.onSuccess(message)
                            if (message.msgType == 2) {
                                msgReceiveListener?.onReceiveEmojiMsg(message)
                            }
                        }
                    }
                })
            }
            // messages of type 1 have their content checked on the server before sending
            if (imMessage.msgType == 1) {
                // The check runs in a coroutine, so sendImMsg returns before the message is
                // actually sent.
                createAppScope(BaseApp.app).launch {
                    paiBaseRep.checkWords(imMessage.content)
                        .catch {
                            ThreadManager.getInstance().post {
                                showToast(it.message)
                            }
                        }
                        .collect {
                            // Only a successful check result sends the message; a rejection shows
                            // the server's message and drops it.
                            if (it.isSuccess()) {
                                doSendMsg.invoke()
                            } else {
                                ThreadManager.getInstance().post {
                                    showToast(it.message)
                                }
                            }
                        }
                }
            } else {
                doSendMsg.invoke()
            }
        }
    }

    /**
     * True once a chatroom entry has succeeded and until the room is exited or reset.
     */
    val isInRoom get() =  !imRoomId.isNullOrEmpty()

    fun clearListener() {
        msgReceiveListener = null
    }

    fun clearImHelper() {
        MgIMHelper.systemNotificationListener = null
    }

    fun cacheMessage(data : Any?) {
        if (data != null) {
            messageCache.add(data)
        }
    }

    fun clearMessageCache() {
        messageCache.clear()
    }


    /**
     * exitChatRoom receives the current imRoomId before it is cleared, and its result arrives
     * asynchronously. completion runs right away without waiting for it. The listeners are
     * removed, so no further messages or status updates arrive, and the cache survives unless
     * clearChatData is true.
     */
    fun reset(clearChatData: Boolean = false, completion: () -> Unit = {}) {
        exitChatRoom(imRoomId)
        lastSendTime = 0L
        MgImSdk.getInstance().removeRecvMessageListener(this)
        MgImSdk.getInstance().removeObserveMsgStatus(this)
        clearImHelper()
        msgReceiveListener = null
        imRoomId = null
        roomId = null
        if (clearChatData) {
            clearMessageCache()
        }
        completion()
    }

    /**
     * Status updates with deliveryState 2 are ignored. For code 4010, the most recent cached
     * message with the same msgId is masked to "***", and the listener gets null as a signal to
     * refresh.
     */
    override fun onEvent(status: MgImMessage?) {
        if (status != null && status.deliveryState == 2) {
            return
        }
        if (status != null && status.code == 4010) { //屏蔽关键字
            val msg = messageCache.findLast { (it as? MgImMessage)?.msgId == status?.msgId } as? MgImMessage
            msg?.content = "***"
            msgReceiveListener?.onReceiveNormalMsg(null)
        }
    }

    @Throws(JSONException::class)
    override fun onReceiveSystemNotification(imMessage: MgImMessage?) {
        // The notification content is parsed as JSON, and its "extra" string is decoded with Gson
        // into VoiceRoomCmd; a malformed extra gives null, and nothing is dispatched.
        val cmd = imMessage?.content?.let { content ->
            val extra = JSONObject(content).optString("extra")
            try {
                Gson().fromJson(extra, VoiceRoomCmd::class.java)
            } catch (e: Exception) {
                null
            }
        }
        // The command is delivered through ThreadManager only if its rid equals the current
        // roomId.
        val isScoped = cmd?.rid == roomId
        if (cmd != null && isScoped) {
            ThreadManager.getInstance().post { 
                msgReceiveListener?.onReceiveSystemMsg(cmd)
            }
        }
    }

    /**
     * Null or empty batches are ignored; otherwise the whole batch is filtered and dispatched in
     * one posted task.
     */
    override fun onRecvMessages(messages: MutableList<MgImMessage>?) {
        if (!messages.isNullOrEmpty()) {
            ThreadManager.getInstance().post{
                processMessages(messages)
            }
        }
    }

    /** 过滤并派发消息处理 */
    private fun processMessages(messages: List<MgImMessage>) {
        // 过滤条件：聊天室会话 + roomId匹配 + 非自己发送 + 状态正常
        messages.filter { message ->
            message.sessionType == 2 &&
                    message.sessionId == imRoomId &&
                    message.senderUid != VoiceBuddyFactory.buddy.uid &&
                    message.op==0
        }.forEach { message ->
            when (message.msgType) {
                // Type 1 messages are cached and passed only to onOptionalMessage.
                1 -> {
                    cacheMessage(message)
                    msgReceiveListener?.onReceiveNormalMsg(message)
                }
                // Type 2 messages go to both onOptionalMessage and onMessage.
                2 -> {
                    cacheMessage(message)
                    msgReceiveListener?.onReceiveNormalMsg(message)
                    msgReceiveListener?.onReceiveEmojiMsg(message)
                }
                // Type 12 content is decoded as a VoiceRoomCmd and malformed content is skipped;
                // message types not listed here are dropped without notice.
                12 -> {
                    message.content?.let { content ->
                        val cmd = try {
                            Gson().fromJson(content, VoiceRoomCmd::class.java)
                        } catch (e: Exception) {
                            null
                        }
                        cmd?.let {
                            // Every decoded command reaches onCmd, but a received-message event is
                            // reported only when its ope is in uploadEventCodes.
                            ThreadManager.getInstance().post{
                                Log.d("siy", "msg content:${message.content}");
                                msgReceiveListener?.onReceiveSystemMsg(it)
                                if (uploadEventCodes.contains(it.ope)) {
                                    TrackEventHelper.reportReceivedCusMsg(
                                        BaseEvent(
                                            roomId = roomId,
                                            voiceId = AgoraRtcEngineController.roomNo,
                                            imId = imRoomId,
                                            playerId = VoiceBuddyFactory.buddy.uid,
                                            message = ReceivedCusMsgEvent(
                                                ope = it.ope,
                                                content = message.content,
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * enterResult gets the outcome and whether imRoomId was empty before this call. If already in
     * a room, it reports success at once with false as the second value, re-registers the
     * listeners and skips the SDK call.
     */
    fun enterChatRoom(imRoomId: String?, enterResult: (Boolean, ignoreLatestAuth: Boolean) -> Unit) {
        if (isInRoom) {
            enterResult.invoke(true, this.imRoomId.isNullOrEmpty())
            MgImSdk.getInstance().removeRecvMessageListener(this)
            MgImSdk.getInstance().addRecvMessagesListener(this)
            MgImSdk.getInstance().removeObserveMsgStatus(this)
            MgImSdk.getInstance().addObserveMsgStatus(this)
            return
        }
        TrackEventHelper.reportReqJoinIm(
            BaseEvent(
                roomId = roomId,
                voiceId = AgoraRtcEngineController.roomNo,
                imId = imRoomId,
                playerId = VoiceBuddyFactory.buddy.uid,
                message = ReqJoinImEvent()
            )
        )
        // A join-request event is reported first, then the SDK enters the chatroom asynchronously.
        MgImSdk.getInstance().enterChatroom(MgImEnterChatRoomData(imRoomId), object : MGIMChatroomEnterListener{
            override fun onMGIMChatroomEnterListener(error: MgImError?, chatroom: MGIMChatroom?, member: MGIMChatroomMember?) {
                Log.e("siy", "onMGIMChatroomEnterListener: ${error?.code}-${error?.error},${chatroom?.roomId},${chatroom?.name},${chatroom?.icon}")
                // Success needs a non-null error object with code 0; a null error object counts as
                // failure. enterResult runs before imRoomId is assigned, so the second value is
                // true on a first entry.
                if (error != null && error.code == 0) {
                    enterResult.invoke(true, this@CustomMsgHelper.imRoomId.isNullOrEmpty())
                    this@CustomMsgHelper.imRoomId = imRoomId
                    MgImSdk.getInstance().removeRecvMessageListener(this@CustomMsgHelper)
                    MgImSdk.getInstance().addRecvMessagesListener(this@CustomMsgHelper)
                    MgImSdk.getInstance().removeObserveMsgStatus(this@CustomMsgHelper)
                    MgImSdk.getInstance().addObserveMsgStatus(this@CustomMsgHelper)
                } else {
                    // On failure the SDK error text is shown and imRoomId stays unchanged.
                    showToast(error?.error)
                    enterResult.invoke(false, this@CustomMsgHelper.imRoomId.isNullOrEmpty())
                }
                // The join outcome, including the failure code and message, is reported whether or
                // not entry succeeded.
                TrackEventHelper.reportJoinIm(
                    BaseEvent(
                        roomId = roomId,
                        voiceId = AgoraRtcEngineController.roomNo,
                        imId = imRoomId,
                        playerId = VoiceBuddyFactory.buddy.uid,
                        message = JoinImEvent(result = (error?.code == 0), errMsg = error?.error, code = error?.code)
                    )
                )
            }
        })
    }

    /**
     * Called only from reset, with a default callback that ignores the result.
     */
    private fun exitChatRoom(imRoomId: String?, exitResult: (Boolean) -> Unit = {}) {
        MgImSdk.getInstance().exitChatroom(imRoomId, object : MGIMChatroomExitListener {
            override fun onMGIMChatroomExitListener(error: MgImError?, chatroom: MGIMChatroom?, member: MGIMChatroomMember?) {
                Log.e("siy", "onMGIMChatroomExitListener: ${error?.code}-${error?.error},${chatroom?.roomId},${chatroom?.name},${chatroom?.icon}")
                // Only a success response (code 0) clears imRoomId, and only while it still holds
                // the exited room id; otherwise it is left as it was.
                if (error != null && error.code == 0) {
                    if (this@CustomMsgHelper.imRoomId == imRoomId) {
                        this@CustomMsgHelper.imRoomId = null
                    }
                    exitResult.invoke(true)
                } else {
                    exitResult.invoke(false)
                }
                // The exit outcome is reported with the room id that was passed in, whatever the
                // result.
                TrackEventHelper.reportExitIm(
                    BaseEvent(
                        roomId = roomId,
                        voiceId = AgoraRtcEngineController.roomNo,
                        imId = imRoomId,
                        playerId = VoiceBuddyFactory.buddy.uid,
                        message = ExitImEvent(result = (error?.code == 0), errMsg = error?.error, code = error?.code)
                    )
                )
            }

        })

    }

}
