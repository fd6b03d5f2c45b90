package com.cyvenor.groot.voice.ui.view.top

import android.view.View

/**
 * Callback contract for a top bar: avatar, follow, share, back, more, close, title and rank taps
 * each pass the clicked view, and onGameViewSwitched also says whether the game view is now
 * selected.
 */
interface OnLiveTopClickListener {

    /**
     * 点击头像
     */
    fun onOnlineUserClick(view: View)

    /**
     * 点击收藏
     */
    fun onFollowClick(view: View)

    /**
     * 点击分享
     */
    fun onShareClick(view: View)

    /**
     * 点击返回按钮
     */
    fun onSettingClick(view: View)

    /**
     * 点击更多按钮
     */
    fun onMoreClick(view: View)

    /**
     * 点击关闭
     */
    fun onCloseClick(view: View)

    /**
     * 点击游戏的tab按钮
     */
    fun onSwitchViewClick(view: View, isGameView: Boolean)

    /**
     * 点击标题
     */
    fun onNoticeClick(view: View)

    fun onBgmClick(view: View)

    /**
     * 点击排行榜
     */
    fun onRankClick(view: View)
}
