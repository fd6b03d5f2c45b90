/*
 * Wraps the IM SDK for the app. It configures the SDK, logs the current user in and out, and
 * pushes profile changes. It turns SDK system notifications and login results into events on
 * several shared flows, mainly bundleFlow, which carries Bundles with "type" and "data" strings.
 * It also builds the recent-session list, sends cards and messages, and opens the chat and
 * contacts screens. setAppContext must run first, through initModule or initImSdk, because almost
 * every method launches work in the scope from getAppContext. After a successful login, the world
 * group chat is entered once, guarded by the WorldMsgHelper muted flag until logout2 clears it.
 */
package com.cyvenor.groot.im

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.BaseException
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.fromJson
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.database.Peerage
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.IIMMediatorService
import com.cyvenor.groot.base.MgIMHelper
import com.cyvenor.groot.base.SendSource
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.base.WorldMsgHelper
import com.cyvenor.groot.base.bean.FriendState
import com.cyvenor.groot.base.bean.GroupInfo
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.base.baseRepo
import com.cyvenor.groot.im.cache.IMCacheData
import com.cyvenor.groot.im.ui.ChatHelper
import com.cyvenor.groot.im.ui.IMSessionChatActivity
import com.cyvenor.groot.im.ui.PeerageUpDialog
import com.cyvenor.groot.im.ui.contacts.IMContactsActivity
import com.cyvenor.groot.im.ui.g.net.GroupApiRep
import com.cyvenor.im.sdk.base.bean.MGIMCard
import com.cyvenor.im.sdk.base.bean.MGIMImage
import com.cyvenor.im.sdk.base.bean.MGIMChatroom
import com.cyvenor.im.sdk.base.bean.MGIMChatroomEnterListener
import com.cyvenor.im.sdk.base.bean.MGIMChatroomMember
import com.cyvenor.im.sdk.base.bean.MGIMLoginStep
import com.cyvenor.im.sdk.base.bean.MGIMSDKOption
import com.cyvenor.im.sdk.base.bean.MgImAppConfig
import com.cyvenor.im.sdk.base.bean.MgImEnterChatRoomData
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.bean.SessionType
import com.cyvenor.im.sdk.base.bean.MsgType
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.base.dao.entity.MgImUser
import com.cyvenor.im.sdk.interfaces.MGIMSystemNotificationListener
import com.cyvenor.im.sdk.interfaces.MgImLoginStepListener
import com.cyvenor.im.sdk.interfaces.MgImLoginlistener
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener
import com.cyvenor.im.sdk.manager.MgImSdk
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * im 相关功能辅助帮助you
 *      1.IM 初始化
 *      2.IM 登录
 */
object GrootIMHelper {

    /**
     * Reading this before setAppContext has run throws, so every launch from this object depends
     * on initModule or initImSdk having run first.
     */
    private lateinit var appContext:Application

    /**
     * Set to true only in the login success callback, and set to false on login error and in
     * logout2.
     */
    private var loggedIn = false

    fun isLoggedIn(): Boolean {
        return loggedIn
    }

    private var flavor = "aProd"

    /**
     * Source of the player id, profile fields and membership flags used in messages and checks. It
     * is null before initModule and after logout2.
     */
    private var currentUserInfo: MgtvBaseUserInfo?=null

    private val tag = "grootIM"
    /**
     * Latest state per uid, written from system notifications and notifyFriendStateChange. It is a
     * concurrent map because writes arrive from launched coroutines as well as from callers.
     */
    private val friendStateMap = ConcurrentHashMap<String, Int>()
    private val friendStateFlow = MutableSharedFlow<Map<String, Int>>()
    /**
     * Read-only view of friendStateFlow handed to collectors, so only this object can emit on it.
     */
    private val friendStateSharedFlow = friendStateFlow.asSharedFlow()
    /**
     * Carries (uid, state) pairs from type 6 system notifications, not unread totals.
     */
    private val unreadCountFlow = MutableSharedFlow<Pair<String, Int>>()
    /**
     * Each Bundle holds a "type" key such as "logout", "openWeb", "msgUnReadCount" or a custom
     * message type, and a "data" string. With no replay or buffer, emit waits for current
     * collectors and drops the event when none are subscribed.
     */
    private val bundleFlow = MutableSharedFlow<Bundle>()
    private val sessionMsgFlow = MutableSharedFlow<SessionMsgWrapperBean>()

    /**
     * Registered with the SDK only after a successful login. Each notification is handled in its
     * own coroutine, so the suspending emits can be called here.
     */
    private val imSystemNotify = MGIMSystemNotificationListener {
        it?.run {
            createAppScope(GrootIMHelper.getAppContext()).launch {
                // The notification content must be a JSON object. A missing "type" falls back to
                // 0, which matches no branch. A missing "extra" object skips all handling.
                val jsonObject = JSONObject(content)
                val type = jsonObject.optInt("type", 0)
                val extracted = jsonObject.optJSONObject("extra")
                extracted?.run {
                    when (type) {
                        // For type 6, the state is recorded before it is emitted, so
                        // getFriendState already returns the new value when collectors react. An
                        // empty uid is ignored.
                        6 -> {
                            val uid = optString("uid", "")
                            val state = optInt("stat", 0)
                            if (!TextUtils.isEmpty(uid)) {
                                friendStateMap[uid] = state
                                unreadCountFlow.emit(Pair(uid, state))
                            }
                        }

                        21 -> {

                            // A payload that cannot be parsed becomes null and is skipped, so a
                            // bad type 21 message neither emits nor shows the dialog.
                            val peerage = try {
                                Gson().fromJson(extracted.toString(), Peerage::class.java)
                            } catch (e: Exception) {
                                null
                            }
                            if (peerage != null) {
                                WebViewHandlerHelper.peerageFlow.tryEmit(peerage)
                                if (peerage.isUp) {
                                    PeerageUpDialog.showPeerageUp()
                                }
                            }

                        }

                        // Types 20 and 22 are passed on unchanged, as the whole notification, to
                        // whatever listener MgIMHelper currently holds. If none is set, they are
                        // dropped.
                        20, 22 -> {
                            val listener = MgIMHelper.systemNotificationListener
                            listener?.run {
                                listener.onReceiveSystemNotification(it)
                            }
                        }

                        // Type 13 triggers a logout event only when it names the current player
                        // and its "did" differs from the cache tag, which initImSdk sets to the
                        // device id. For example, did "B" against tag "A" for the same player logs
                        // this client out.
                        13 -> {
                            val did = extracted.optString("did")
                            val playerId = extracted.optString("playerId")
                            if (playerId == currentUserInfo?.playerId) {

                                if (did != IMCacheData.getCacheTag()) {
                                    sendLogoutEventToChannel()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化
     */
    fun initModule(mgtvUserInfo:MgtvBaseUserInfo, flavor:String, appContext:Application){
        this.currentUserInfo = mgtvUserInfo
        this.flavor = flavor
        setAppContext(appContext)
        // Cached friends are loaded synchronously, so getRecentSessions can fall back to them
        // straight away.
        IMCacheData.loadCacheFriends()
        // The newest mail info is fetched asynchronously. The login success path reads it later to
        // decide whether to show an unread badge.
        createAppScope(appContext).launch {
            GrootBaseCacheData.getNewestMailInfo()
        }
    }

    /**
     * 更新用户信息
     */
    fun syncUserInfo(userInfo:MgtvBaseUserInfo){
        // Any exception raised while building or sending the user is swallowed, and the stored
        // user info then stays unchanged.
        try {
            val imUser =  MgImUser().apply {
                userId = userInfo.playerId ?: ""
                setTicket(userInfo.token ?: "")
                nickName = userInfo.nickName ?: ""
                avatar = userInfo.avatar ?: ""
                gender = userInfo.sex?.toInt() ?: 0
            }

            val oldAvatar = currentUserInfo?.avatar
            val oldName = currentUserInfo?.nickName
            val oldSex = currentUserInfo?.sex
            // The SDK is updated only when avatar, nickname or sex differ from the stored user. A
            // token change alone does nothing. When no user is stored yet, any non-null new value
            // counts as a change.
            if (oldAvatar != userInfo.avatar || oldName != userInfo.nickName || oldSex != userInfo.sex){
                currentUserInfo = userInfo
                imUser.setTicket(userInfo.token)
                MgImSdk.getInstance().updateUserInfo(imUser)
            }
        }catch (e:Exception){
        }
    }

    /**
     * IM sdk基础配置
     */
    fun initImSdk(context: Application, appVersion:String, deviceId:String){
        setAppContext(context)
        // The device id stored here is the value that type 13 notifications compare against to
        // detect a login from another device.
        IMCacheData.setCacheTag(deviceId)
        val mgimsdkOption = MGIMSDKOption(2).apply {
            setSoaAppId(1005)
            setAppKey(1005)
            setSoaAppKey("YOUR_SOA_APP_KEY")
            setSoaAppSecret("YOUR_SOA_APP_SECRET")
            // The platform name depends on the flavor string, compared exactly as "betaPreivew".
            // Any other flavor gets the default name.
            setPlatName(if(GrootBaseModule.getFlavor() == "betaPreivew") "im_senlin_tiyan" else "im_senlin")
        }
        val mgimAppConfig = MgImAppConfig(3, "", 5, deviceId).apply {
            biz = 54
            sendTimeOutTimes = 180000 // 3分钟
        }
        MgImSdk.getInstance().initSdk(context.applicationContext, mgimsdkOption, mgimAppConfig);
    }

    /**
     * Asks collectors to reload the user profile. The 200 ms delay runs inside the launched
     * coroutine, so the caller does not wait.
     */
    fun sendRefreshUserInfoEventToChannel() {
        createAppScope(getAppContext()).launch {
            delay(200)
            bundleFlow.emit(Bundle().apply {
                putString("type", "refreshUserInfo")
                putString("data", "refreshUserInfo")
            })
        }
    }

    /**
     * 检查 IM sdk 登录状态
     */

    fun checkLoginState(){

        // Relogin runs only when the SDK reports it is logged out and a user is stored. Missing
        // profile fields become empty strings or gender 0. Success is ignored and failure is only
        // logged.
        if (!MgImSdk.getInstance().isLoginStatus() && currentUserInfo!=null)  {
            createAppScope(GrootIMHelper.getAppContext()).launch {
                currentUserInfo?.run {
                    val imUser = GrootIMHelper.createImUser(
                        playerId ?: "",
                        token ?: "",
                        nickName ?: "",
                        avatar ?: "",
                        sex?.toInt() ?: 0,
                    )
                    login(imUser, {
                    }, { code, msg ->
                        Log.e(tag, "userOffline reLogin error => $code, $msg")
                    })
                }
            }
        }
    }

    /**
     * Emits im_login "1" when an attempt starts, then "-1" on error or "0" on success. If the SDK
     * is already logged in, it returns without invoking either callback or emitting anything.
     */
    fun login(user: MgImUser, success: ((String?) -> Unit)?, error: ((Int?, String?) -> Unit)?) {
        if (MgImSdk.getInstance().isLoginStatus()) {
            return
        }
        sendGameInviteEventToChannel("1", "im_login")
        MgImSdk.getInstance().login(user, object : MgImLoginlistener {

            override fun onError(imError: MgImError?) {
                error?.invoke(imError?.code, imError?.error)
                setLoggedIn(false)
                // Login failures are reported through the base repository, with the player id and
                // the SDK error text packed into a JSON "message" string.
                GrootIMHelper.getAppContext().baseRepo.uploadEvent(
                    mapOf(
                        "tag" to "imModule",
                        "isOk" to "1",
                        "message" to JSONObject().apply {
                            put("cmd", "login")
                            put("userId", currentUserInfo?.playerId)
                            put("msg", imError?.error)
                        }.toString(),
                    )
                )
                sendGameInviteEventToChannel("-1", "im_login")
            }

            override fun onSuccess(socketId: String?) {
                setLoggedIn(true)
                success?.invoke(socketId)


                // The system notification listener is attached only after login, so notifications
                // are handled only for a logged-in session.
                MgImSdk.getInstance()
                    .addMGIMSystemNotificationListener(imSystemNotify)

                // Chooses the badge value. For example, 3 unread gives "3". With 0 unread, a mail
                // tip or any cached session count above 0 gives "0". Otherwise null gives an empty
                // string.
                val unRead = MgImSdk.getInstance().fetchAllUnReadCount()
                if (unRead > 0) {
                    sendUnReadCountEventToChannel(unRead)
                } else {
                    val newestMailInfo = GrootBaseCacheData.newestMailInfo
                    if (newestMailInfo != null && newestMailInfo.tip) {
                        sendUnReadCountEventToChannel(0)
                    } else {
                        val cacheUnreadCounts = IMCacheData.getUnreadCounts()
                        if (cacheUnreadCounts.isNotEmpty() && cacheUnreadCounts.values.any { it > 0 }) {
                            sendUnReadCountEventToChannel(0)
                            sendGameInviteEventToChannel("0", "im_login")
                            initGroupChatWorld()
                            // This early return repeats the two calls that follow the branches, so
                            // every success path emits im_login "0" and tries to enter the world
                            // chat exactly once.
                            return
                        } else {
                            sendUnReadCountEventToChannel(null)
                        }
                    }
                }

                sendGameInviteEventToChannel("0", "im_login")
                initGroupChatWorld()
            }
        })

        // A new step listener is added on every login attempt that reaches the SDK. Its callbacks
        // only log.
        MgImSdk.getInstance().addMgImLoginStepListener(object : MgImLoginStepListener {
            override fun logout() {
                Log.e(tag, "login: logout")
            }

            override fun onAutoLoginFailed(imError: MgImError?) {
                Log.e(tag, "login: ${imError?.error}")
            }

            override fun onLogin(loginStep: MGIMLoginStep?) {
                Log.e(tag, "login: ${loginStep?.detail}")
            }

        })


    }

    /**
     * Clears the user, logs out of the SDK and resets the muted flag, so the next successful login
     * enters the world chat again.
     */
    fun logout2() {
        currentUserInfo = null
        MgImSdk.getInstance().logout()
        loggedIn = false
        WorldMsgHelper.muted = false
    }

    /**
     * Merges the given states into the shared map and emits the whole map, not just the changed
     * entries. Collectors therefore receive every known uid.
     */
    fun notifyFriendStateChange(friendStateMap: Map<String, Int>) {
        this.friendStateMap.putAll(friendStateMap)
        createAppScope(getAppContext()).launch {
            friendStateFlow.emit(this@GrootIMHelper.friendStateMap)
        }
    }

    /**
     * Sends a custom event whose "data" is the given string. The 500 ms delay makes it land after
     * the 400 ms unread event launched just before it in the login success path.
     */
    fun sendGameInviteEventToChannel(jsonString: String, customMsgType: String) {
        createAppScope(getAppContext()).launch {
            delay(500)
            bundleFlow.emit(Bundle().apply {
                putString("type", customMsgType)
                putString("data", jsonString)
            })
        }
    }

    /**
     * Builds up to 15 entries. Cached sessions come first, after removing group sessions, the
     * user's own session, system messages, removed accounts and the two listed ids. Friends
     * without a session fill the remaining slots. For example, 10 usable sessions and 8 friends, 3
     * of whom already have sessions, give 10 + 5 = 15.
     */
    fun getRecentSessions(): List<SessionMsgWrapperBean> {
        val results = mutableListOf<SessionMsgWrapperBean>()
        val forbiddenSet = listOf("5147218914313600", "1783949225099264")
        val cacheSessions = IMCacheData.getSessionMsgs()?.filter {
            it.mgImSession?.sessionType != SessionType.ChatRoom
                    && it.mgImSession?.sessionId != currentUserInfo?.playerId
                    && it.mgImSession?.sessionId != "sysMsgId"
                    && it.isAccountRemove == 0
                    && it.mgImSession?.sessionId !in forbiddenSet
        }
        // Any exception stops filling, and the list built so far is returned.
        try {

            val existSessionIds = hashSetOf<String?>()
            var fillCount = 0
            cacheSessions?.run {
                if (count() > 0) {
                    for (item in this) {
                        if (fillCount == 15) {
                            break
                        }
                        if (item.mgImSession == null) {
                            continue
                        }
                        if (item.mgImSession?.sessionType == SessionType.ChatRoom) {
                            continue
                        }
                        if (item.mgImSession?.sessionId == currentUserInfo?.playerId) {
                            continue
                        }
                        //过滤群
                        val groupModel =
                            MgImSdk.getInstance().groupBySession(item.mgImSession)
                        if (groupModel != null && groupModel.localExt != null) {
                            val localGroupInfo = groupModel.localExt.fromJson(GroupInfo::class.java)
                            if (localGroupInfo != null) {
                                if (!localGroupInfo.isGroupOwner() && (!localGroupInfo.hasJoin || localGroupInfo.muteState == 1)) {
                                    //非群主且未加入或已禁言的群不展示
                                    continue
                                }
                            }
                        }
                        results.add(item)
                        // Recording the session id prevents the friend fallback below from adding
                        // a second entry for the same player.
                        existSessionIds.add(item.mgImSession!!.sessionId)
                        fillCount++
                    }
                }
            }

            if (fillCount < 15 && IMCacheData.getFriendList().isNotEmpty()) {
                for (item in IMCacheData.getFriendList()) {
                    if (fillCount == 15) {
                        break
                    }
                    if (item.playerId !in existSessionIds && item.playerId !in forbiddenSet) {
                        existSessionIds.add(item.playerId)
                        results.add(
                            SessionMsgWrapperBean().apply {
                                mgImSession = MgImSession().apply {
                                    sessionId = item.playerId
                                    this.setName(item.nickName)
                                    this.setIcon(item.avatar)
                                }
                                // Friend entries get only id, name and icon, plus the last known
                                // online state. Players never reported default to offline.
                                friendState = getFriendState(item.playerId ?: "")
                            }
                        )
                        fillCount++
                    }
                }
            }
        } catch (e: Exception) {
        }
        return results
    }

    /**
     * Returns the state from the last notification or merge, or OFFLINE when the id has never been
     * reported.
     */
    fun getFriendState(playerId: String): Int {
        return friendStateMap[playerId] ?: FriendState.OFFLINE.value
    }

    /**
     * 选择一张图片：返回本地路径作为图片地址，未选择时返回 null
     */
    suspend fun pickImage(activity: AppCompatActivity): MGIMImage? = suspendCancellableCoroutine { cont ->
        ChatHelper.showPhotoPicker(activity, 1) { path ->
            if (cont.isActive) cont.resume(path?.let { MGIMImage().apply { this.path = it } })
        }
    }

    fun getSessionMsgFlow(): MutableSharedFlow<SessionMsgWrapperBean> {
        return sessionMsgFlow
    }

    /**
     * 发送礼物
     */
    fun sendGift(act: FragmentActivity, targetPlayerId:String,
                 targetAvatar:String, targetNickname:String, sendSource:Int,
                 blurTargetAvatar:Boolean = false, giftId:String?=null,
                 // 回调方法
                 resultCallBack: ((Result<Map<String, Any?>>) -> Unit)? = null){
        // Nothing happens if no IIMMediatorService is registered.
        Mediator.getService(IIMMediatorService::class.java)?.run {
            sendGiftMessage(
                act, targetPlayerId, targetAvatar, blurTargetAvatar, giftId, sendSource
            ){ result ->
                resultCallBack?.run {
                    resultCallBack.invoke(result)
                } ?: {
                    if (result.isSuccess) {
                        // Gifts from the relation source do not create an empty recent session.
                        // All other sources do, before the success toast.
                        if (sendSource != SendSource.RELATION_SOURCE.sourceType) {
                            MgImSdk.getInstance().addEmptyRecentSessionBySession(
                                MgImSession.createNormalSession(
                                    targetPlayerId, SessionType.P2P,
                                    targetNickname, targetAvatar
                                )
                            )
                        }
                        showToast("送礼成功")
                    }
                }.invoke()
            }
        }


    }

    /**
     * 打开会话聊天页面
     */
    fun jumpToSessionChat(
        ctx: Context,
        imFriendBean: ImFriendBean? = null,
        playerId: String? = null,
        from: String? = null,
        action:String?=null,
        giftId:String?=null,
    ) {
        // At least one of the friend bean or the player id is required. Otherwise no screen opens.
        if (imFriendBean == null && playerId == null) {
            return
        }
        val intent = Intent(ctx, IMSessionChatActivity::class.java).apply {
            putExtra("friend", imFriendBean)
            putExtra("playerId", playerId)
            putExtra("from", from)
            putExtra("action", action)
            putExtra("giftId", giftId)
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            // A non-Activity context needs the new-task flag to start an activity.
            if (ctx !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        ctx.startActivity(intent)

        // After opening the chat, the friend is announced on the update flow. With only a player
        // id, a bare bean carrying just that id is sent.
        createAppScope(getAppContext()).launch {
            (imFriendBean ?: if (playerId != null) ImFriendBean().apply {
                this.playerId = playerId
            } else null)?.run {
                IMCacheData.getFriendUpdateFlow().emit(this)
            }
        }
    }

    /**
     * Asks collectors to open a web page. The URL and the transparency flag go into a JSON string,
     * and the navigation bar is always hidden.
     */
    fun sendOpenWebViewEventToChannel(urlSrc:String,isTransparent:Boolean = false) {
        createAppScope(getAppContext()).launch {
            bundleFlow.emit(
                Bundle().apply {
                    putString("type", "openWeb")
                    putString("data", JSONObject().apply {
                        put("src", urlSrc)
                        put("hideNavigationBar", true)
                        put("isTransparent", isTransparent)
                    }.toString())
                }
            )
        }
    }

    /**
     * Called for type 13 notifications. Collectors receive "logout" as both type and data after
     * 200 ms.
     */
    fun sendLogoutEventToChannel() {
        createAppScope(getAppContext()).launch {
            delay(200)
            bundleFlow.emit(
                Bundle().apply {
                    putString("type", "logout")
                    putString("data", "logout")
                }
            )
        }
    }

    /**
     * The "data" string is empty for null, so collectors can tell "no badge" apart from "0".
     */
    fun sendUnReadCountEventToChannel(unReadCount: Int? = null) {
        createAppScope(getAppContext()).launch {
            delay(400)
            bundleFlow.emit(
                Bundle().apply {
                    putString("type", "msgUnReadCount")
                    putString(
                        "data", when (unReadCount) {
                            null -> ""
                            0 -> "0"
                            else -> unReadCount.toString()
                        }
                    )
                }
            )
        }
    }

    /**
     * Does nothing unless the session and the invite JSON are both present. The extension is built
     * from the caller's JSONObject itself, so the caller's object is changed.
     */
    suspend fun sendInviteCard(sessionMsgWrapperBean: SessionMsgWrapperBean, inviteJson: JSONObject?) {
        if (sessionMsgWrapperBean.mgImSession != null && inviteJson != null) {
            val card = MGIMCard().apply {
                cardTitle = inviteJson.optString("title")
                cardDesc = inviteJson.optString("desc")
                cardCoverUrl = inviteJson.optString("appIcon")
                cardOpenUrl = ""
            }
            val message = MgImMessage.createNormalMessage(
                "",
                MsgType.CARD, card
            ).apply {
                // The inviter's avatar and name are added, and the fields already moved into the
                // card, or not needed in the extension, are removed.
                val sendBean = inviteJson.apply {
                    put("inviteUserIcon", currentUserInfo?.avatar)
                    put("inviteUserName", currentUserInfo?.nickName)
                    remove("copyText")
                    remove("appIcon")
                    remove("appId")
                    remove("desc")
                    remove("icon")
                }
                extension = sendBean.toString()
            }

            // Group sessions, type 2, are not added as empty recent sessions. All others appear in
            // the recent list before the message is sent.
            if (sessionMsgWrapperBean.mgImSession?.sessionType != SessionType.ChatRoom) {
                val session = MgImSession.createNormalSession(
                    sessionMsgWrapperBean.mgImSession?.sessionId,
                    sessionMsgWrapperBean.mgImSession?.sessionType ?: SessionType.P2P,
                    sessionMsgWrapperBean.mgImSession?.getName(),
                    sessionMsgWrapperBean.mgImSession?.getIcon(),
                )
                MgImSdk.getInstance().addEmptyRecentSessionBySession(session)
            }
            sendImMessage(sessionMsgWrapperBean.mgImSession!!, message)
        }
    }

    /**
     * Suspends until the SDK reports the send result. An error becomes a BaseException whose code
     * is the SDK error code as a string.
     */
    suspend fun sendImMessage(session: MgImSession, mgImMessage: MgImMessage): MgImMessage {
        // A missing or unparsable extension is replaced by an empty object, so the sender fields
        // can always be attached.
        val jsonObject = try {
            if (mgImMessage.extension == null) {
                JSONObject()
            } else {
                JSONObject(mgImMessage.extension)
            }
        } catch (e: Throwable) {
            JSONObject()
        }
        jsonObject.apply {
            // These sender fields come from the current user. When it is null, org.json's put with
            // a null value removes the key instead of storing it.
            put("peerage", currentUserInfo?.peerage)
            put("afm", currentUserInfo?.afm)
            put("bubble", currentUserInfo?.bubble)
            put("paiM", currentUserInfo?.isPaiMember())
            put("gameM", currentUserInfo?.isGameMember())
            put("forestM", currentUserInfo?.isForestMember())
        }
        mgImMessage.extension = jsonObject.toString()
        return suspendCancellableCoroutine { cont ->
            MgImSdk.getInstance().sendMsg(
                mgImMessage,
                session,
                object : MgImSendMsgListener {
                    override fun onError(error: MgImError?) {
                        error?.let {
                            Log.e(tag, "${it.code} -> ${it.error}")
                            cont.resumeWithException(
                                BaseException(
                                    it.code.toString(),
                                    it.error
                                )
                            )
                        }
                    }

                    override fun onSuccess(msg: MgImMessage?) {
                        msg?.let {
                            cont.resume(it)
                        }
                    }

                }
            )
        }
    }

    /**
     * Enters the world group chat once per login session. The muted flag marks it as started and
     * is set before the network call, so later logins skip this until logout2 clears it or the
     * world group info request fails.
     */
    private fun initGroupChatWorld() {
        WorldMsgHelper.run {
            if (muted) {
                return
            }

            synchronized(GrootIMHelper::class) {
                if (muted) {
                    return
                }
            }

            muted = true
            createAppScope(BaseApp.getApp()).launch {
                val api = GroupApiRep()
                // Only a successful response with data continues. That data creates the group
                // session, stores it as current and enters the chat room.
                val response = api.getChatGroupWordInfo() as ApiResponse<GroupInfo>
                if (response.isSuccess() && response.data != null) {
                    val groupInfo = response.data
                    groupInfo?.let {
                        val session = MgImSession.createNormalSession(
                            it.imGroupId, SessionType.ChatRoom,
                            it.groupName, it.faceUrl
                        )
                        MgImSdk.getInstance().addEmptyRecentSessionBySession(session)
                        currentSession = session
                        currentGroup = groupInfo
                        MgImSdk.getInstance()
                            .enterChatroom(MgImEnterChatRoomData(it.imGroupId),
                                object : MGIMChatroomEnterListener {
                                    override fun onMGIMChatroomEnterListener(
                                        error: MgImError?,
                                        chatroom: MGIMChatroom?,
                                        member: MGIMChatroomMember?
                                    ) {
                                        // The enter result counts as success only when an error
                                        // object is present with code 0.
                                        if (error != null && error.code == 0) {
                                            // The message listeners are removed before being added
                                            // again, so repeated entries do not register
                                            // WorldMsgHelper twice. Old messages are cleared
                                            // before the history is loaded.
                                            MgImSdk.getInstance().removeObserveMsgStatus(this@run)
                                            MgImSdk.getInstance().removeRecvMessageListener(this@run)
                                            MgImSdk.getInstance().addRecvMessagesListener(this@run)
                                            MgImSdk.getInstance().addObserveMsgStatus(this@run)
                                            clearMessages()

                                            loadSessionHistory(session)
                                            chatSessionId = it.imGroupId
                                        }

                                    }
                                })
                    }

                } else {
                    muted = false
                }
            }
        }
    }

    /**
     * Refers to the same flow instance as bundleFlow, so both getters give collectors the same
     * events.
     */
    private val bundleFlowAlias = bundleFlow
    fun getCurrentUserInfo()=currentUserInfo
    /**
     * Returns the live concurrent map, so callers see, and can change, the same states this object
     * uses.
     */
    fun getFriendStateMap()=friendStateMap
    fun getUnreadCountFlowAlias()=unreadCountFlow
    fun getTag()=tag
    fun getBundleFlow()=bundleFlow
    fun getFriendStateSharedFlow()=friendStateSharedFlow
    fun getBundleFlowAlias()=bundleFlowAlias

    /**
     * 工具方法
     */

    fun createImUser(
        userId: String,
        ticket: String,
        nickname: String,
        avatar: String,
        gender: Int
    ): MgImUser {
        // Builds an SDK user from explicit values. checkLoginState passes the stored profile here
        // with empty defaults for missing fields.
        return MgImUser().apply {
            this.userId = userId
            setTicket(ticket)
            this.nickName = nickname
            this.avatar = avatar
            this.gender = gender
        }
    }

    fun setAppContext(context:Application){this.appContext = context}
    fun getAppContext():Application{return appContext}
    fun setLoggedIn(loggedIn:Boolean){this.loggedIn = loggedIn}
    fun setCurrentUserInfo(userInfo: MgtvBaseUserInfo?){currentUserInfo = userInfo}
    /**
     * 启动方法
     *
     */
    fun openContacts(ctx: Context, pos:Int) {
        // Reorders an existing contacts screen to the front instead of stacking a new one, and
        // passes the tab position as "selectedPos".
        val intent = Intent(ctx, IMContactsActivity::class.java).apply {
            putExtra("selectedPos",pos)
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            if (ctx !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        ctx.startActivity(intent)
    }

}
