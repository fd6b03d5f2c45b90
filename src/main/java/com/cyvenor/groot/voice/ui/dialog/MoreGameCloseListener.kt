/*
 * Callbacks fired when a game closes or its end-game state flips.
 */
package com.cyvenor.groot.voice.ui.dialog

import com.cyvenor.groot.voice.bean.GameBean

interface MoreGameCloseListener {
    fun onGameClosed(game: GameBean)
    fun onEndGameStateChanged(isEndGame: Boolean)
}
