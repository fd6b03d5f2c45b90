/*
 * Shows a team-game float card. updateView fills the label, player count and state from a
 * ReadyInfo. startGame runs a three-second countdown and then calls a callback. A cached view can
 * be stored inside gameContainer by id and fetched back later. The child views are looked up
 * lazily, after init has inflated the layout.
 */
package com.cyvenor.groot.gameteam.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyvenor.groot.arch.attachToParent
import com.cyvenor.groot.arch.util.getViewScope
import com.cyvenor.groot.gameteam.R
import com.cyvenor.groot.gameteam.ReadyInfo
import com.cyvenor.groot.gameteam.findCurrentPlayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GameTeamFloatWindowView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0
) : FrameLayout(ctx,attrs,defStyleAttr) {

    /**
     * Used as a view id, not a tag, so restoreCacheView can find the stored view with
     * findViewById.
     */
    private val viewCacheTagKey = R.id.float_view_cache_tag_key

    init {
        inflate(context,R.layout.game_team_float_view_layout,this)
    }

    private val gameContainer : ConstraintLayout by lazy {
        findViewById(R.id.game_container)
    }

    private val labelTxt : TextView by lazy {
        findViewById(R.id.label)
    }

    private val userNumTxt : TextView by lazy {
        findViewById(R.id.user_num)
    }

    private val stateTxt : TextView by lazy {
        findViewById(R.id.state)
    }

    /**
     * Returns null until setCacheView has stored a view under viewCacheTagKey.
     */
    fun restoreCacheView() : View? {
        return gameContainer.findViewById(viewCacheTagKey)
    }

    fun setCacheView(cacheView: View) {
        // Replaces the view's own id so that restoreCacheView can find it, then passes it to
        // attachToParent with gameContainer and 1x1 layout params.
        cacheView.id = viewCacheTagKey
        cacheView.attachToParent(gameContainer,ViewGroup.LayoutParams(1,1))
    }

    fun startGame(timerOver : () -> Unit) {
        getViewScope().launch {
            // Shows 3, 2, 1 in userNumTxt one second apart, then calls timerOver about three
            // seconds later; an updateView call during the countdown also writes userNumTxt.
            var process = 3
            while (process > 0) {
                userNumTxt.text = process.toString()
                delay(1000)
                process -= 1
            }
            timerOver()
        }
        // Runs as soon as launch returns, so the state text and green background change without
        // waiting for the countdown.
        stateTxt.text = "即将开始"
        gameContainer.setBackgroundResource(R.drawable.game_team_green_shape_drawable)
    }

    fun updateView(readyInfo: ReadyInfo?) {
        if (readyInfo == null) {
            return
        }

        // 更新标签文本
        labelTxt.text = "${readyInfo.an}/${readyInfo.pnm}人局${readyInfo.tgs?.let { "/" + it.joinToString("/") } ?: ""}"

        // 更新用户数量
        val num = readyInfo.pls?.count { it.pid.isNotEmpty() } ?: 0
        // Counts only players with a non-empty pid; for example, four pls entries, two with a pid,
        // and pnm 5 give 2/5.
        userNumTxt.text = "$num/${readyInfo.pnm}"

        // 更新状态
        stateTxt.text = getStateTxt(readyInfo)

    }

    /**
     * Checks in order: the current player not ready, then any pls entry not ready, then a null
     * pls. An empty pls, or one where everyone is ready, gives the start text.
     */
    private fun getStateTxt(readyInfo: ReadyInfo) : String {
        // 查找当前玩家是否准备好
        val currentPlayer = readyInfo.findCurrentPlayer()
        // The else branch runs when no current player is found or that player is ready; for
        // example, a ready current player with one of three others not ready gives the waiting
        // text.
        if (currentPlayer != null && !currentPlayer.ry) {
            return  "未准备..."
        } else {
            readyInfo.pls?.forEach {
                if (!it.ry) {
                    return "等待中..."
                }
            }
        }

        readyInfo.pls?.let {
            if (it.isEmpty()) {
                return "等待开始..."
            }
        } ?: return "等待中..."
        return "等待开始..."
    }
}
