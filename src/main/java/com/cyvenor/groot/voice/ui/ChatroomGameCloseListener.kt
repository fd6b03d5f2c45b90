/*
 * Forwards game-dialog callbacks to the activity's game container, switching to the chosen game or
 * toggling the end-game state.
 */
package com.cyvenor.groot.voice.ui

import com.cyvenor.groot.voice.bean.GameBean
import com.cyvenor.groot.voice.ui.dialog.MoreGameCloseListener

// 切化游戏
class ChatroomGameCloseListener(private val activity: ChatroomLiveActivity) : MoreGameCloseListener {

    /**
     * If the binding is null, the safe calls make this a no-op.
     */
    override fun onGameClosed(game: GameBean) {
       activity.binding?.gameContainer?.changeGame(game)
    }

    override fun onEndGameStateChanged(isEndGame: Boolean) {
        activity.binding?.gameContainer?.existOrCloseGame(isEndGame)
    }
}
