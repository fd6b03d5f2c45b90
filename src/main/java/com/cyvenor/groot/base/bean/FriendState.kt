package com.cyvenor.groot.base.bean

/**
 * 好友在线状态
 */
enum class FriendState(val value: Int) {
    /**
     * 在线
     */
    ONLINE(1),

    /**
     * 离线
     */
    OFFLINE(0),

    /**
     * 游戏中
     */
    PLAYING(2)
}
