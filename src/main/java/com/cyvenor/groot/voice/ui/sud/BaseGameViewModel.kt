/*
 * Base of the in-room SUD game view model (the part of SUD's QuickStart sample the app builds on,
 * written from its subclass QuickStartGameViewModel and SudGameContainerView). SUD's game engine is
 * native and not served, so entering a game here asks the subclass for the login code and then shows a
 * plain game view in the area applyViewRect sets; the game and player states it is told are kept in
 * stateDecorator, and what the app tells the game goes through decorator (communicator).
 */
package com.cyvenor.groot.voice.ui.sud

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import tech.sud.mgp.LorraDorWrapper.decorator.SudFSMMGDecorator
import tech.sud.mgp.LorraDorWrapper.decorator.SudFSTAPPDecorator
import tech.sud.mgp.LorraDorWrapper.model.GameConfigModel
import tech.sud.mgp.LorraDorWrapper.model.GameViewInfoModel
import tech.sud.mgp.LorraDorWrapper.state.SudMGPMGState
import tech.sud.mgp.core.ISudFSMStateHandle

abstract class BaseGameViewModel {

    interface GameGetCodeListener {
        fun onSuccess(code: String)
        fun onFailure()
    }

    @JvmField
    val gameConfigModel = GameConfigModel()
    val decorator = SudFSTAPPDecorator()
    val communicator: SudFSTAPPDecorator get() = decorator
    val stateDecorator = SudFSMMGDecorator()
    val handler = Handler(Looper.getMainLooper())

    var gameRoomId: String? = null
        private set
    var playingGameId = 0L
        private set
    private var defaultGameId = 0L
    private var gameView: View? = null

    /** The game shown when none is named. */
    fun initConfig(gameId: Long) {
        defaultGameId = gameId
    }

    /** Logs in with the code from requestGameCode and shows the game [gameId] of [roomId]. */
    open fun enterGame(activity: Activity?, roomId: String?, uid: Long) {
        if (activity == null || !isSudEnabled()) return
        val gameId = if (uid != 0L) uid else defaultGameId
        if (gameView != null && gameRoomId == roomId && playingGameId == gameId) return
        destroy()
        gameRoomId = roomId
        playingGameId = gameId
        requestGameCode(activity, getUserId(), getAppId(), object : GameGetCodeListener {
            override fun onSuccess(code: String) {
                handler.post {
                    if (playingGameId != gameId) return@post
                    val view = FrameLayout(activity)
                    applyViewRect(GameViewInfoModel())
                    gameView = view
                    showGameView(view)
                }
            }

            override fun onFailure() {
                handler.post { if (playingGameId == gameId) playingGameId = 0L }
            }
        })
    }

    fun onResume() {}

    fun onPause() {}

    fun destroy() {
        if (gameView != null) clearGameView()
        gameView = null
        playingGameId = 0L
        gameRoomId = null
        stateDecorator.reset()
    }

    abstract fun isSudEnabled(): Boolean
    abstract fun showGameView(gameView: View)
    abstract fun clearGameView()
    abstract fun getAppId(): String
    abstract fun getUserId(): String
    abstract fun getAppKey(): String
    abstract fun getLanguage(): String
    abstract fun requestGameCode(activity: Activity?, userId: String?, appId: String, listener: GameGetCodeListener)

    /** Sets the area of the game view the game may draw in. */
    open fun applyViewRect(gameViewInfoModel: GameViewInfoModel?) {}

    open fun onGameMGCommonGameState(handle: ISudFSMStateHandle?, mgCommonGameState: SudMGPMGState.MGCommonGameState?) {}

    open fun onGameMGCommonSelfHeadphone(handle: ISudFSMStateHandle?, mgCommonSelfHeadphone: SudMGPMGState.MGCommonSelfHeadphone?) {}

    /** A game state from the game; true when handled. */
    open fun onGameStateChange(handle: ISudFSMStateHandle, state: String, dataJson: String): Boolean {
        stateDecorator.onGameStateChange(state, dataJson)
        return false
    }

    /** A player state from the game; true when handled. */
    open fun onPlayerStateChange(handle: ISudFSMStateHandle?, userId: String, state: String, dataJson: String): Boolean {
        stateDecorator.onPlayerStateChange(userId, state, dataJson)
        return false
    }
}
