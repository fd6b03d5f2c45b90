/*
 * Bridges a web party game and the voice room: the game calls "getGameConfig" synchronously to get
 * its layout and audio state, and calls "operatePartyGame" asynchronously to join, toggle audio,
 * change its state or post chat messages. Every entry point first runs bindFacade, which stores
 * the bridge and activity and then obtains the activity's shared VoiceRoomLivingViewModel. Audio
 * changes flow back to the game as events sent through the stored bridge, when it is an
 * EventSender. The view model also pushes mute commands, which the observer set up in
 * createViewModel forwards to the game.
 */
package com.cyvenor.groot.voice.ui.sud

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvenor.diana.R
import com.cyvenor.diana.sdk.api.AbsLocalApiModule
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse
import com.cyvenor.diana.sdk.interfaces.IBridge
import com.cyvenor.diana.sdk.interfaces.ICallback
import com.cyvenor.diana.sdk.service.EventSender
import com.cyvenor.diana.sdk.utils.StatusBarUtils
import com.cyvenor.groot.arch.base.dpToPx2
import com.cyvenor.groot.arch.base.pxToDp
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.voice.bean.pai.GameNotification
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.ext.screenHeight
import com.cyvenor.groot.voice.net.rep.GameBaseRep
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class ApiForPartyGame : AbsLocalApiModule() {
    val tag = "ApiForRoomGameView"
    var bridge: IBridge? = null
    var activity: AppCompatActivity? = null

    /**
     * The lazy runs once, so its value is fixed by whatever activity is set at the first read; a
     * read before bindFacade sets activity caches null for good.
     */
    private val viewModelLazy = lazy { createViewModel() }
    private val viewModel: VoiceRoomLivingViewModel?
        get() = viewModelLazy.value


    /**
     * A null param becomes an empty object, so callers always get a non-null JSONObject.
     */
    override fun gainParams(event: String?, param: JSONObject?): JSONObject {
        return param ?: JSONObject()
    }

    override fun apis() = arrayOf(
        "getGameConfig",
        "operatePartyGame",
    )

    /**
     * Only "operatePartyGame" is handled here; "getGameConfig" is answered in invokeSync, and
     * other events do nothing.
     */
    override fun inInvoke(
        facade: IBridge,
        event: String,
        params: JSONObject,
        callback: ICallback
    ) {
        bindFacade(facade)
        when (event) {
            "operatePartyGame" -> {
                handleOperate(facade, params, callback)
            }
        }
    }

    override fun invokeSync(
        facade: IBridge,
        event: String,
        param: String
    ): JsBridgeInvokeResponse? {
        val context = facade.getDianaFacade().getActivity()
        bindFacade(facade)
        when (event) {
            "getGameConfig" -> {
                if (context == null) return null
                val systemInsets =
                    facade.getDianaFacade().getDianaView().getTag(R.id.diana_systemInset) as? Insets
                // Top inset in dp is the status bar height plus a fixed 94.
                val top = (StatusBarUtils.getStatusBarHeight(context)).pxToDp() + 94
                val width = context.resources.displayMetrics.widthPixels.pxToDp()
                val height = context.screenHeight().pxToDp()
                var safeBottom = SudGameContainerView.MARGIN_BOTTOM.dpToPx2()
                // Takes the screen height and subtracts the system top inset and container top
                // margin, the bottom margin, the system bottom inset and a game area of width ×
                // 1.2; e.g. height 800, width 400, insets 0, top margin 100, safeBottom 50 gives
                // 800 − 100 − 50 − 480 = 170.
                val diff = context.screenHeight() - ((systemInsets?.top ?: 0) + SudGameContainerView.MARGIN_TOP.dpToPx2()) -
                        safeBottom - (systemInsets?.bottom ?: 0) -
                        (context.resources.displayMetrics.widthPixels * 1.2f).toInt()
                // Leftover space above 10 goes to the bottom inset, so in the example safeBottom
                // grows from 50 to 220 and the game area keeps its 1.2 ratio.
                if (diff > 10) safeBottom += diff
                val config = JSONObject()
                config.put(
                    "safeArea",
                    JSONObject()
                        .put("top", top)
                        .put("left", 0)
                        .put("width", width)
                        .put("right", 0)
                        .put("bottom", safeBottom.pxToDp())
                        .put("height", height - top - safeBottom.pxToDp())
                ) //上下左右安全区域
                config.put("appId", "")
                // True only when the owner's mic has micState 10 (open); a missing view model, room or
                // mic gives false.
                val microphone = viewModel?.partyRoomMerged?.value?.ownerMic?.run {
                    this.micState == RoomMic.MIC_OPEN
                } ?: false
                config.put("microphone", microphone) // 麦克风状态，是否开启
                config.put("earphone", AgoraRtcEngineController.isEarphoneOn())
                config.put("liveId", viewModel?.rtcRoomId) // 游戏房间id
                return JsBridgeInvokeResponse.success(config.toString())
            }

            else -> {}
        }
        // Events other than "getGameConfig", or a missing activity, return null.
        return null
    }

    /**
     * Returns early with no activity, leaving earlier bindings in place. A non-AppCompatActivity
     * stores null.
     */
    private fun bindFacade(facade: IBridge) {
        val activity = (facade.getDianaFacade().getActivity() ?: return)
        this@ApiForPartyGame.bridge = facade
        this@ApiForPartyGame.activity = activity as? AppCompatActivity
        // This read forces the lazy view model to be created now, after activity is set, so the
        // observer in createViewModel is registered as early as possible.
        this@ApiForPartyGame.viewModel
    }

    /**
     * ViewModelProvider returns the activity-scoped instance, so this shares state with the room
     * screen. The observer follows the activity lifecycle and reads bridge at each emission, so it
     * uses the latest bound facade.
     */
    private fun createViewModel(): VoiceRoomLivingViewModel? {
        return activity?.run {
            val viewModel = ViewModelProvider(this).get(VoiceRoomLivingViewModel::class.java)
                .apply {
                    commandLive.observe(this@run) { cmd ->
                        // 1011 静麦，1012 开麦
                        when (cmd.ope) {
                            1011 -> (bridge as? EventSender)?.send(
                                "onPartyGameMicrophoneChange",
                                JSONObject().apply {
                                    put("mute", true)
                                }.toString()
                            )

                            1012 -> (bridge as? EventSender)?.send(
                                "onPartyGameMicrophoneChange",
                                JSONObject().apply {
                                    put("mute", false)
                                }.toString()
                            )
                        }
                    }
                }
            viewModel
        }
    }

    /**处理游戏发起的操作请求***/
    private fun handleOperate(
        facade: IBridge,
        params: JSONObject,
        callback: ICallback
    ) {
        // With no activity the request is dropped and the callback is never called.
        facade.getDianaFacade().getActivity() ?: return
        bindFacade(facade)
        val operate = params.optString("operateType")
        val data = params.optJSONObject("data") ?: JSONObject()
        when (operate) {
            /***
             * 加入游戏
             * 参数：座位号
             */
            "joinGame" -> {
                val index = data.optInt("seatIndex", -1)
                // Only a seated user sends GAME_JOIN, with seatIndex −1 when the game omits it.
                // Others see a toast, but the callback still succeeds.
                if (viewModel?.isSitDown == true) {
                    viewModel?.let { viewModel ->
                        viewModel.sendGameAction(
                            GameBaseRep.GameAction.GAME_JOIN,
                            viewModel.currentRoomId ?: "",
                            viewModel.rtcRoomId ?: "",
                            hashMapOf<String, Any>().apply {
                                put("seatIndex", index)
                            })
                    }
                } else showToast("仅上麦玩家可加入游戏")
                callback.onSuccess(null)
                return
            }
            /***
             * 切换耳机状态，延迟200ms后通知游戏
             * 参数：mute
             */
            "updateEarphone" -> {
                val mute = data.optBoolean("mute", false)
                // The audio change applies at once, but the game is told only 200 ms later,
                // through a coroutine tied to the activity's lifecycle scope.
                AgoraRtcEngineController.setEarphoneMute(mute)
                activity?.lifecycleScope?.launch {
                    delay(200)
                    (facade as? EventSender)?.send(
                        "onPartyGameEarphoneChange",
                        JSONObject().apply {
                            put("mute", mute)
                        }.toString()
                    )
                }
                callback.onSuccess(null)
                return
            }
            /***
             * 上麦后，开麦/静麦
             * 参数：mute，TRUE是静麦，FALSE是开麦；麦位状态为21时不处理
             */
            "updateMicrophone" -> {
                val mute = data.optBoolean("mute", false)
                // Nothing changes if the owner mic is absent or has micState 21; success is
                // reported either way.
                viewModel?.partyRoomMerged?.value?.ownerMic?.let {
                    if (it.micState != RoomMic.MIC_FORCE_MUTE) {
                        viewModel?.setMicMuted(mute, it, true)
                    }
                }
                callback.onSuccess(null)
                return
            }
            /***
             * 变更当前用户游戏状态
             * 参数：state
             */
            "gameStateChange" -> {
                val state = data.optInt("state", 0)
                var value = viewModel?.selectedGameSource?.value
                // Mutates the current value in place and sets it again, so observers are notified
                // even though the object is the same.
                viewModel?.selectedGameSource?.value = value?.apply { gameState = state }
                callback.onSuccess(null)
                return
            }
            /***
             * 用户新消息
             * 参数：消息文本
             */
            "publishMessage" -> {
                val msg = data.optString("message", "")
                // Blank or missing messages are skipped but still acknowledged.
                if (msg.isNotBlank()) {
                    val message = GameNotification(msg)
                    viewModel?.postMessage(message)
                }
                callback.onSuccess(null)
                return
            }
        }
    }
}
