/*
 * Routes a deep-link URI, or a tapped push notification, to the matching screen and then closes
 * itself. Each delivered intent goes through parseIntent, which fetches login info through
 * LoginViewModel, stores the young-mode flag in SchemeChecker and hands the URI to realJump from
 * the flow's start callback. realJump sends "party" links to the voice-room path and everything
 * else, after the user and scheme checks, to dispatchScheme, which picks an open* helper by URI
 * host. The voice-room path reports each outcome through DianaEntrance as a "router_to_native_msg"
 * action with a JSON errCode/errMsg payload, and it decides for itself when the activity finishes.
 */
package com.cyvenor.groot.scheme

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.cyvenor.diana.Diana
import com.cyvenor.diana.sdk.main.DianaAppStartupParam
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.groot.App
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.base.dismissLoadingDialog
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.showLoadingDialog
import com.cyvenor.groot.arch.base.showToastOnMain
import com.cyvenor.groot.arch.util.getQueryParam
import com.cyvenor.groot.arch.util.parseIntOrDefault
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.gameteam.GameTeamActivity
import com.cyvenor.groot.gameteam.manager.GameTeamManager
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.ui.flash.manager.FlashMatchManager
import com.cyvenor.groot.im.ui.g.GroupChatActivity
import com.cyvenor.groot.im.ui.g.navigation.GroupChat
import com.cyvenor.groot.third.diana.DianaEntrance
import com.cyvenor.groot.ui.ImModuleCommunicationActivity
import com.cyvenor.groot.ui.mail.MailContentActivity
import com.cyvenor.groot.ui.mail.MailListActivity
import com.cyvenor.groot.ui.splash.SplashActivity
import com.cyvenor.groot.utils.MgSoaPushManagerHelper
import com.cyvenor.groot.vm.LoginViewModel
import com.cyvenor.groot.voice.global.PartyRoomManager
import com.cyvenor.groot.voice.global.VoiceRoomFloatWindowManager
import com.cyvenor.groot.voice.ui.ChatroomLiveActivity
import com.cyvenor.groot.voice.ui.dialog.CommonAlertDialog
import com.cyvenor.groot.voice.ui.dialog.OnCommonAlertDialogClickListener
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

@AndroidEntryPoint
class SchemeParserActivity : Hilt_SchemeParserActivity() {

    /**
     * Used only by parseIntent, so every delivered intent triggers a fresh fetchLoginInfo call.
     */
    private val loginViewModel by viewModels<LoginViewModel>()

    private val logTag = "schemeParse"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MiniLog.d(logTag, "SchemeParserActivity#onCreate")
        window.statusBarColor = Color.TRANSPARENT
        parseIntent(intent)
    }

    /**
     * setIntent is not called here, so getIntent() in reportPushClick and openHome still returns
     * the intent the activity was created with; only the new intent's URI is passed along.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        parseIntent(intent)
    }

    /**
     * A null intent closes the activity at once. A non-push intent without data leaves uri null,
     * and that null is passed on to realJump as it is.
     */
    private fun parseIntent(intent: Intent?) {
        if (intent == null) { finish(); return }
        // A tapped push (the push SDK's RECEIVE_MESSAGE intent) is routed as the push host.
        val uri = intent.data ?: "forestevo://push".toUri().takeIf { intent.action == "com.mirevio.soa.push.RECEIVE_MESSAGE" }
        MiniLog.d(logTag, "parseIntent: $uri")
        // Login info is fetched before routing so the young-mode flag can be set. realJump reads
        // that flag through SchemeChecker, so the value it sees depends on the order in which the
        // helper runs the success and start callbacks.
        launchAndCollectWithFlow(
            { loginViewModel.fetchLoginInfo() },
            {
                setOnCancel {
                    showLoadingDialog()
                }

                setOnSuccess {
                    // The result is cast to a nullable Map, and a null map leaves youngMode false.
                    // The check compares toString(), so the string "1" and the integer 1 both turn
                    // young mode on; any other value or a missing key turns it off.
                    it as Map<*, *>?
                    val youngMode = "1" == it?.get("isYoungMode")?.toString()
                    SchemeChecker.setYoungMode(youngMode)
                    MiniLog.d(logTag, "isYoungMode mode, $youngMode.")
                }

                setOnStart {
                    dismissLoadingDialog()
                    realJump(uri)
                }
            }
        )
    }

    /**
     * open storeReview
     */
    private fun openStoreReview() {
        // setPackage(null) lets any installed handler open the market URI. If no handler exists,
        // startActivity throws and the catch shows a toast instead.
        try {
            val uri = "market://details?id=$packageName".toUri()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage(null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            showToast("跳转失败")
        }
    }

    /**
     * open game team
     */
    private fun openGameTeam(uri: Uri) {
        // The whole deep link is handed over as the jumpUrl extra, not only its query.
        val intent = Intent(this, GameTeamActivity::class.java)
        intent.putExtra("jumpUrl", uri.toString())
        startActivity(intent)
    }

    /**
     * open flash chat
     */
    private fun openFlashChat(uri: Uri) {
        // The URI is not read, so every flashChat link opens flash match the same way.
        FlashMatchManager.openFlashMatch(this)
    }


    /**
     * open player info
     */
    private fun openPlayerMore(uri: Uri) {
        // The Uri object itself travels as the "uri" extra, next to the show-player-more command.
        val intent = Intent(this, ImModuleCommunicationActivity::class.java)
        intent.putExtra("cmd", ImModuleCommunicationActivity.getShowPlayerMoreCmd())
        intent.putExtra("uri", uri)
        startActivity(intent)
    }

    /**
     * open contacts list
     */
    private fun openContacts(uri: Uri) {
        // A missing pageIndex gives 0, but a non-numeric value makes toInt() throw. When reached
        // through realJump, that exception is logged and the activity still finishes.
        val pageIndex = uri.getQueryParameter("pageIndex")?.toInt() ?: 0
        GrootIMHelper.openContacts(this, pageIndex)
    }

    /**
     * open session chat
     */
    private fun openSession(uri: Uri) {
        val sessionId = uri.getQueryParameter("sessionId")
        val receiverId = uri.getQueryParameter("receiverId")
        val from = uri.getQueryParameter("from")
        // Without a sessionId nothing opens. The session helper receives null as its second
        // argument.
        if (!TextUtils.isEmpty(sessionId)) {
            val actionId = uri.getQueryParameter("action")
            val giftId = uri.getQueryParameter("giftId")
            GrootIMHelper.jumpToSessionChat(this, null, sessionId, from, actionId, giftId)
        }
    }

    /**
     * open mail list
     */
    private fun openMail(uri: Uri) {
        val mailId = uri.getQueryParameter("id")
        val title = uri.getQueryParameter("title")
        // With no id the mail list opens. With an id that mail opens, and a non-numeric id such as
        // "abc" is sent as mailId 0.
        if (mailId.isNullOrEmpty()) {
            val intent = Intent(this, MailListActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent(this, MailContentActivity::class.java)
            intent.putExtra("mailId", mailId.toIntOrNull() ?: 0)
            intent.putExtra("mailTitle", title)
            startActivity(intent)
        }
    }

    /**
     * open miniapp
     */
    private fun openMiniApp(uri: Uri, isFromPush: Boolean) {
        val reqAppId = uri.getQueryParameter("appid")
        val reqAppType = uri.getQueryParameter("apptype")
        val path = uri.getQueryParameter("path")
        val from = uri.getQueryParameter("from")
        val scene = uri.getQueryParameter("scene")
        val appId = if ("mghlcd3ct8jubsutu" == reqAppId) "mghlcd3ct8jubsutu" else "mghlcd3ct8jubsutu"
        val appType = reqAppType ?: "0"
        MiniLog.d(logTag, "isAlive:${AppStatus.appAlive}, appId:$appId, apptype: $appType, path:$path, from:$from, scene:$scene")
        // While the app is alive, the mini app starts directly unless a party room is running or
        // the link came from a push. Otherwise SplashActivity gets the parameters as extras.
        // apptype defaults to "0", and a non-numeric value throws NumberFormatException, which
        // realJump catches.
        if (AppStatus.appAlive) {
            val playingRoom = PartyRoomManager.isRoomPartyRunning()
            // Any non-null room from isRoomPartyRunning blocks the mini app. There is no
            // openStatus == 1 check here, unlike in toVoiceRoom.
            if (playingRoom != null) {
                showToastOnMain(this, "请先退出当前房间")
            } else if (!TextUtils.isEmpty(appId) && !isFromPush) {
                // The full link is also passed as the scheme, next to its individual query values.
                Diana.startDianaApp(
                    this, DianaAppStartupParam.Builder()
                        .setAppId(appId)
                        .setAppType(appType.toInt())
                        .setFrom(from)
                        .setPath(path)
                        .setScene(scene)
                        .setScheme(uri.toString())
                        .build()
                )
                // An absent from is reported as an empty string.
                App.reportFrom(from ?: "")
            }
        } else {
            val intent = Intent(this, SplashActivity::class.java)
            intent.putExtra("appid", appId)
            intent.putExtra("apptype", appType.toInt())
            intent.putExtra("from", from)
            intent.putExtra("path", path)
            intent.putExtra("scene", scene)
            intent.putExtra("original_scheme", uri.toString())
            startActivity(intent)
        }
    }

    /**
     * open party
     */
    private fun openParty(uri: Uri?): Boolean {
        // Returns true for every "party" link, whether it opened a room or was blocked by an
        // active game team. realJump therefore returns before its try/finally, and closing the
        // activity is left to this path and its dialogs.
        if (uri?.host == "party") {
            val currentRoom = GameTeamManager.getPreGameTeam()
            if (currentRoom != null) {
                showToastOnMain(this, "请先退出当前组队")
                finish()
            } else {
                toVoiceRoom(uri)
            }
            return true
        }
        return false
    }

    /**
     * join voice party room
     */
    private fun toVoiceRoom(uri: Uri) {
        // When the app is not alive, no room is joined. openHome starts the splash screen and the
        // activity finishes.
        if (AppStatus.appAlive) {
            var action = ""
            var data = ""
            var errCode = -1
            var errMsg: String? = ""
            val playingRoom = PartyRoomManager.isRoomPartyRunning()
            // A null room, or any openStatus other than 1, counts as not being in a room.
            val isRoomPartyRunning = playingRoom?.openStatus == 1
            var roomId = uri.getQueryParam("roomId")
            val inviteCode: String? = uri.getQueryParam("inviteCode")
            // random is detected only by the parameter's presence, so "?random" with no value also
            // asks for a random join.
            val isRandomJoin: Boolean = uri.queryParameterNames.contains("random")
            val rtcRoomId: String? = uri.getQueryParam("rtcRoomId")

            if (isRoomPartyRunning) {
                // roomId falls back to inviteCode. For example, a link with only inviteCode=123
                // while the user is in room 123 takes the same-room branch.
                roomId = if (!roomId.isNullOrEmpty()) roomId else inviteCode
                if (!roomId.isNullOrEmpty() && roomId == playingRoom?.roomId) {
                    // 当前在这个房间里
                    VoiceRoomFloatWindowManager.closeRoom(false)
                    ChatroomLiveActivity.launch(this, roomId, rtcRoomId, true)
                    // 为了标示成功，这里主动上报一次成功的消息
                    action = "router_to_native_msg"
                    data = JSONObject()
                        .put("errCode", 0)
                        .put("errMsg", errMsg)
                        .toString()
                    val bundle = Bundle().apply {
                        putString("action", action)
                        putString("data", data)
                    }
                    DianaEntrance.sendParcelable("mghlcd3ct8jubsutu", bundle)
                    finish()
                } else if (!roomId.isNullOrEmpty()) {
                    // 在其他房间
                    // 弹窗提示
                    CommonAlertDialog.show(this) {
                        showSwitchRoomDialog(roomId, rtcRoomId, this)
                    }
                    // 上报已在房间中
                    action = "router_to_native_msg"
                    data = JSONObject()
                        .put("errCode", errCode)
                        .put("errMsg", "already in room")
                        .toString()
                    val bundle = Bundle().apply {
                        putString("action", action)
                        putString("data", data)
                    }
                    DianaEntrance.sendParcelable("mghlcd3ct8jubsutu", bundle)
                } else if (isRandomJoin) {
                    // 随机进入房间
                    CommonAlertDialog.show(this) {
                        showLeaveRoomDialog(this)
                    }
                    // 上报已在房间中
                    action = "router_to_native_msg"
                    data = JSONObject()
                        .put("errCode", errCode)
                        .put("errMsg", "already in room")
                        .toString()
                    val bundle = Bundle().apply {
                        putString("action", action)
                        putString("data", data)
                    }
                    DianaEntrance.sendParcelable("mghlcd3ct8jubsutu", bundle)
                } else {
                    // 在其他房间随便点了个房间
                    // 上报已在房间中
                    action = "router_to_native_msg"
                    data = JSONObject()
                        .put("errCode", errCode)
                        .put("errMsg", "already in room")
                        .toString()
                    val bundle = Bundle().apply {
                        putString("action", action)
                        putString("data", data)
                    }
                    DianaEntrance.sendParcelable("mghlcd3ct8jubsutu", bundle)
                    finish()
                }
            } else {
                // 当前用户没在房间
                if (!roomId.isNullOrEmpty()) {
                    // roomId不为空时优先通过roomId进入房间
                    joinVoiceRoomByRoomId(roomId, rtcRoomId)
                } else if (!inviteCode.isNullOrEmpty()) {
                    joinVoiceRoomByRoomId(inviteCode, rtcRoomId)
                } else if (isRandomJoin) {
                    //未指定房间或邀请码
                    action = "router_to_native_msg"
                    // errCode is changed from its initial -1 to 0 here. The observer's report
                    // carries 0 unless the result is an error, which sets it back to -1 along with
                    // the error message.
                    errCode = 0
                    showLoadingDialog { }
                    // 当前不在房间，随机进入房间
                    PartyRoomManager.joinRoom().observe(this) {
                        if (it.isSuccess()) {
                            dismissLoadingDialog()
                            ChatroomLiveActivity.launch(this, it.data.roomId, it.data.rtcRoomId, true)
                            finish()
                        } else if (it.isError()) {
                            dismissLoadingDialog()
                            showToast(it.message)
                            finish()
                            errCode = -1
                            errMsg = it.message
                        }
                        data = JSONObject()
                            .put("errCode", errCode)
                            .put("errMsg", errMsg)
                            .toString()
                        val bundle = Bundle().apply {
                            putString("action", action)
                            putString("data", data)
                        }
                        DianaEntrance.sendParcelable("mghlcd3ct8jubsutu", bundle)
                    }
                }
            }
        } else {
            openHome()
            finish()
        }
    }

    /**
     * Runs the pre-check and join inside lifecycleScope. It serves both the direct path and the
     * switch dialog's confirm button. A null roomId becomes "".
     */
    private fun joinVoiceRoomByRoomId(roomId: String?, rtcRoomId: String?) {
        var action: String = ""
        var data: String = ""
        var errCode = 0
        var errMsg = ""
        // The bundle is created before the coroutine with an empty action. Both keys are
        // overwritten at the end, once the outcome is known.
        val bundle = Bundle().apply {
            putString("action", action)
        }
        showLoadingDialog { }
        lifecycleScope.launchWhenCreated {
            val preCheckResult = PartyRoomManager.roomPreCheck(roomId.orEmpty())
            // A null pre-check result is treated like a failed one: toast its message, finish, and
            // report errCode -1 with the message, or "" when there is none.
            if (preCheckResult?.isSuccess() != true) {
                dismissLoadingDialog()
                showToast(preCheckResult?.msg)
                finish()
                errCode = -1
                errMsg = preCheckResult?.msg ?: ""
            } else {
                // When the link has no rtcRoomId, it is looked up through fetchRoomInfo. Missing
                // data yields null.
                val roomInfo = if (rtcRoomId.isNullOrEmpty()) {
                    PartyRoomManager.fetchRoomInfo(roomId.orEmpty()).data?.rtcRoomId
                } else {
                    rtcRoomId
                }
                dismissLoadingDialog()
                ChatroomLiveActivity.launch(this@SchemeParserActivity, roomId.orEmpty(), roomInfo, false)
                finish()
            }
            // Reached from both branches, so exactly one report goes out per call, with errCode 0
            // after a successful launch.
            data = JSONObject()
                .put("errCode", errCode)
                .put("errMsg", errMsg)
                .toString()
            action = "router_to_native_msg"
            bundle.putString("action", action)
            bundle.putString("data", data)
            DianaEntrance.sendParcelable("mghlcd3ct8jubsutu", bundle)
        }
    }

    /**
     * Confirm hands off to joinVoiceRoomByRoomId, which runs the pre-check and sends its own
     * report. Cancel only closes the activity.
     */
    private fun showSwitchRoomDialog(roomId: String?, rtcRoomId: String?, dialog: CommonAlertDialog) {
        dialog.setCanClose(false)
        dialog.setTitleText("加入房间")
        dialog.setContentText("是否离开当前所在房间，进入新房间?")
        dialog.setLeftText("取消")
        dialog.setRightText("确认")
        dialog.setClickListener(object : OnCommonAlertDialogClickListener {
            override fun onConfirmClick() {
                //加群操作
                joinVoiceRoomByRoomId(roomId, rtcRoomId)
            }

            override fun onCancelClick() {
                finish()
            }
        })
    }

    /**
     * Confirm joins a random room through PartyRoomManager.joinRoom and opens it. Unlike
     * toVoiceRoom's random branch, this path sends no DianaEntrance report.
     */
    private fun showLeaveRoomDialog(dialog: CommonAlertDialog) {
        dialog.setCanClose(false)
        dialog.setTitleText("加入房间")
        dialog.setContentText("是否离开当前所在房间，进入新房间?")
        dialog.setLeftText("取消")
        dialog.setRightText("确认")
        dialog.setClickListener(object : OnCommonAlertDialogClickListener {
            override fun onConfirmClick() {
                //加群操作
                val event = PartyRoomManager.joinRoom()
                event.observe(this@SchemeParserActivity) {
                    if (it.isSuccess()) {
                        ChatroomLiveActivity.launch(this@SchemeParserActivity, it.data.roomId, it.data.rtcRoomId, true)
                        finish()
                    } else if (it.isError()) {
                        showToast(it.message)
                        finish()
                    }
                }
            }

            override fun onCancelClick() {
                finish()
            }
        })
    }

    private fun reportPushClick(pushIntent: Intent) {
        // Reads extras from the activity's own intent, trying "payload" first and then
        // "push_json".
        val bundle = intent?.extras
        val payloadString = bundle?.getString("payload") ?: bundle?.getString("push_json")
        MiniLog.d("soa_push", "reportPushClick payload: $payloadString")
        //推送点击上报
        MgSoaPushManagerHelper.reportPushClick(payloadString ?: "")

        // The click is reported before parsing. A null or malformed payload then makes the
        // JSONObject constructor throw; when reached from realJump, that catch logs it and the
        // activity still finishes.
        val payload = JSONObject(payloadString)
        //消息类型，只处理2（跳转协议）
        val type = payload.optInt("type", 0)
        // A missing type reads as 0, so only payloads that explicitly carry type 2 are routed.
        if (type == 2) {
            //推送消息
            val content = payload.optString("content")
            val uri = content.toUri()
            if (SchemeChecker.isValidScheme(uri)) {
                // Passing isFromPush = true means a "push" content link goes to
                // SchemeChecker.handlePushMessage instead of back into reportPushClick. It also
                // keeps a "miniapp" link from starting the mini app while the app is alive.
                dispatchScheme(uri, true)
            } else {
                openHome() //默认跳转到首页
            }
        }
    }

    /**
     * real jump
     */
    private fun realJump(uri: Uri?) {
        // Party links are handled before the user and scheme checks. For all other links, the
        // finally block below closes the activity.
        MiniLog.d(logTag, "realJump, ${SchemeChecker.isYoungMode()}.")
        //party逻辑处理
        if (openParty(uri) == true) return

        // Anything thrown while dispatching is only logged, and finish() still runs.
        try {
            val currentUserInfo = LoginUser.instance.userInfo
            if (currentUserInfo == null) {
                openHome() //默认跳转到首页
            } else {
                if (!SchemeChecker.isValidScheme(uri)) {
                    openHome() //默认跳转到首页
                } else {
                    MiniLog.d(logTag, "parse uri:$uri")
                    // In young mode, with the app alive and at least two activities on the stack,
                    // the link is dropped. With fewer activities, it is still dispatched.
                    if (SchemeChecker.isYoungMode() && AppStatus.appAlive && ActivityStackManager.getActivitySize() >= 2) {
                        MiniLog.d(logTag, "young mode, do nothing.")
                    } else {
                        dispatchScheme(uri)
                    }
                }
            }
        } catch (error: Throwable) {
            MiniLog.e(logTag, error.toString())
        } finally {
            finish()
        }
    }

    /**
     * scheme dispatch
     */
    private fun dispatchScheme(uri: Uri?, isFromPush: Boolean = false) {
        // Dispatch looks only at the host. A null or unknown host falls through to openHome.
        when (uri?.host) {
            "home" -> {
                openHome()
            }

            "session" -> {
                openSession(uri)
            }

            "mail" -> {
                openMail(uri)
            }

            "chatRoom" -> { //打开聊天页面
                // chatRoom and groupChat build the same GroupChat parameters and open the same
                // screen.
                val groupCode = uri.getQueryParam("groupCode").parseIntOrDefault()
                val imGroupId = uri.getQueryParam("imGroupId")
                val chatParams = GroupChat(groupCode, imGroupId)
                GroupChatActivity.launch(chatParams, this)
            }

            "contacts" -> { //打开通讯录
                openContacts(uri)
            }

            "miniapp" -> { //打开小程序
                openMiniApp(uri, isFromPush)
            }

            "push" -> {  //推送
                // A tapped notification arrives as the "push" host with no route of its own, so
                // the real target is read from the push payload. isFromPush separates this first
                // pass from a push link found inside the payload.
                if (!isFromPush) reportPushClick(intent) else SchemeChecker.handlePushMessage(this, uri)
            }

            "playerMore" -> { //播放器打开功能
                openPlayerMore(uri)
            }

            "flashChat" -> { //打开flashChat
                openFlashChat(uri)
            }

            "preJoin" -> { //打开gameTeam
                openGameTeam(uri)
            }

            "groupChat" -> { //打开群组聊天页面
                val groupCode = uri.getQueryParam("groupCode").parseIntOrDefault()
                val imGroupId = uri.getQueryParam("imGroupId")
                val chatParams = GroupChat(groupCode, imGroupId)
                GroupChatActivity.launch(chatParams, this)
            }

            "storeReview" -> { //打开应用商店打分
                openStoreReview()
            }

            else -> {  //默认跳转到首页
                openHome()
            }
        }
    }

    /**
     * load home page
     */
    private fun openHome() {
        // Starts SplashActivity only when the app is not alive, forwarding the creation intent's
        // data. When the app is alive, nothing is started here.
        if (!AppStatus.appAlive) {
            val intent = Intent(this, SplashActivity::class.java)
            intent.data = getIntent().data
            startActivity(intent)
        }
    }

}
