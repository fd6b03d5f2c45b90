/*
 * Adapts the SUD game base view model to this app. It supplies the app id, key, user id and
 * language, and fetches the login code in a coroutine from the optional container view. The game
 * View is published through LiveData for the screen to observe. Game and player state events are
 * parsed from JSON and passed to optional callbacks before the base class sees them. Calling
 * release drops the container, so later code requests fail, and clears pending handler work.
 */
package com.cyvenor.groot.voice.ui.sud

import android.app.Activity
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.cyvenor.groot.base.GrootBaseModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import tech.sud.mgp.LorraDorWrapper.model.GameConfigModel
import tech.sud.mgp.LorraDorWrapper.model.GameViewInfoModel
import tech.sud.mgp.LorraDorWrapper.state.SudMGPMGState
import tech.sud.mgp.core.ISudFSMStateHandle

/**
 * Game view model; the game code is fetched through the optional [SudGameContainerView].
 */
class QuickStartGameViewModel(private val coroutineScope: CoroutineScope,
                               sudContainerView: SudGameContainerView?)
    : BaseGameViewModel() {

    /**
     * This is a var so release can null it, after which requestGameCode always reports onFailure.
     */
    private var _gameContainer: SudGameContainerView? = sudContainerView

    private val platformTag = "sud"
    private val appId = "YOUR_SUD_APP_ID"
    private val appKey = "YOUR_SUD_APP_KEY"

    private var sessionIndex = 0
    private val autoStart = true

    // Used when no logged-in user is available
    private val fallbackUserId = QuickStartUtils.genUserID()

    fun getGameConfigModel(): GameConfigModel {
        return gameConfigModel
    }

    /**
     * While this is null, applyViewRect leaves the incoming GameViewInfoModel untouched.
     */
    private var viewRect: GameViewInfoModel.GameViewRectModel? = null

    /**
     * Invoked from onPlayerStateChange with userId, state and the parsed dataJson; when null,
     * events reach only the base class.
     */
    var playerStateCallback: ((String, String, JSONObject) -> Unit)? = null
    var gameStateCallback: ((String, JSONObject) -> Unit)? = null

    /**
     * Holds the current game View; clearGameView sets it to null, so observers must handle a null
     * value.
     */
    private val gameViewLiveData = MutableLiveData<View>()

    override fun enterGame(activity: Activity?, roomId: String?, uid: Long) {
        super.enterGame(activity, roomId, uid)
        // This runs after the base enterGame, so every room entry starts with sessionIndex at 0.
        sessionIndex = 0
    }

    fun getGameViewLiveData(): MutableLiveData<View> {
        return gameViewLiveData
    }

    fun getGameContainer(): SudGameContainerView? {
        return _gameContainer
    }

    fun notifySelfInSeat(seatOn: Boolean, seatNo: Int, isRandomSeat: Boolean, teamIndex: Int) {
        communicator.notifyAPPCommonSelfInV2(seatOn, seatNo, isRandomSeat, teamIndex)
    }

    fun release() {
        _gameContainer = null
        // Passing null removes every pending callback and message on handler, not only ones posted
        // by this class.
        handler.removeCallbacksAndMessages(null)
    }

    fun setViewRect(rect: GameViewInfoModel.GameViewRectModel?) {
        viewRect = rect
    }

    fun setGameStateListener(listener: ((String, JSONObject) -> Unit)?) {
        this.gameStateCallback = listener
    }

    fun setPlayerStateListener(listener: ((String, String, JSONObject) -> Unit)?) {
        this.playerStateCallback = listener
    }

    override fun isSudEnabled() = GrootBaseModule.getPlatformAppId() == "mghlcd3ct8jubsutu"

    //渲染游戏界面
    override fun showGameView(gameView: View) {
        // LiveData.setValue must run on the main thread; it delivers synchronously to active
        // observers.
        gameViewLiveData.value = gameView
    }

    //清空
    override fun clearGameView() {
        gameViewLiveData.value = null
    }

    override fun getAppId(): String {
        return appId
    }


    override fun getUserId(): String {
        if (GrootBaseModule.getUserInfo() != null) {
            // When a user info object exists, its playerId is used and forced non-null with !!, so
            // a null playerId throws instead of using fallbackUserId.
            return GrootBaseModule.getUserInfo()!!.playerId!!
        }
        return fallbackUserId
    }


    override fun getAppKey(): String {
        return appKey
    }

    override fun getLanguage(): String {
        return "zh-CN"
    }

    override fun requestGameCode(activity: Activity?, userId: String?, appId: String, listener: BaseGameViewModel.GameGetCodeListener) {
        // The result reaches the listener later from this coroutine, never before requestGameCode
        // returns.
        coroutineScope.launch {
            val code = getGameContainer()?.getCode()
            // The container is checked again after getCode returns, so one released during the
            // call still yields onFailure.
            if (!code.isNullOrEmpty() && getGameContainer() != null) {
                listener.onSuccess(code)

            } else {
                listener.onFailure()
            }

        }

    }

    /**
     * 动态设置游戏窗口 GameViewInfoModel.view_game_rect
     */
    override fun applyViewRect(gameViewInfoModel: GameViewInfoModel?) {
        if (viewRect != null) {
            // gameViewInfoModel is forced non-null only when a rect has been set.
            gameViewInfoModel!!.view_game_rect = viewRect
        }
    }


    override fun onGameMGCommonGameState(handle: ISudFSMStateHandle?, mgCommonGameState: SudMGPMGState.MGCommonGameState?) {
        super.onGameMGCommonGameState(handle, mgCommonGameState)

    }


    override fun onGameMGCommonSelfHeadphone(handle: ISudFSMStateHandle?, mgCommonSelfHeadphone: SudMGPMGState.MGCommonSelfHeadphone?) {
        super.onGameMGCommonSelfHeadphone(handle, mgCommonSelfHeadphone)
    }

    override fun onGameStateChange(handle: ISudFSMStateHandle, state: String, dataJson: String): Boolean {
        // runCatching swallows both JSON parse errors and callback exceptions. For example, an
        // empty dataJson throws JSONException, the callback is skipped, and super still runs.
        runCatching {
            val jsonDate = JSONObject(dataJson)
            gameStateCallback?.invoke(state, jsonDate)
        }
        return super.onGameStateChange(handle, state, dataJson)
    }

    override fun onPlayerStateChange(handle: ISudFSMStateHandle?, userId: String, state: String, dataJson: String): Boolean {
        runCatching {
            playerStateCallback?.invoke(userId, state, JSONObject(dataJson))
        }
        return super.onPlayerStateChange(handle, userId, state, dataJson)
    }

}
