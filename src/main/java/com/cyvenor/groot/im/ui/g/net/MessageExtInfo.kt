/*
 * Holds extra per-message attributes, turns the three membership flags into an ordered list of
 * icon resources, and serializes the whole object to JSON through GsonHelper.
 */
package com.cyvenor.groot.im.ui.g.net

import androidx.annotation.Keep
import androidx.compose.runtime.Stable
import com.cyvenor.groot.arch.R
import com.cyvenor.groot.arch.base.GsonHelper

/**
 * 消息扩展信息类
 * 用于存储消息的额外属性信息
 *
 * @property bubble 聊天气泡
 * @property paiM 牌局会员标识 1为是会员
 * @property gameM 游戏会员标识 1为是会员
 * @property forestM vip树会员标识 1为是会员
 * @property peerage 爵位
 */
@Keep
@Stable
data class MessageExtInfo(
    val afm: String = "",
    
    // 聊天气泡
    val bubble: String = "",
    
    // 牌局会员标识
    val paiM: Int = 0,
    
    // 游戏会员标识
    val gameM: Int = 0,
    
    // vip树会员标识
    val forestM: Int = 0,
    
    // 爵位
    val peerage: Int = 0
) {
    /**
     * 获取会员图标列表
     *
     * @return 返回用户拥有的会员身份图标列表
     */
    fun memberIcons(): MutableList<Int> {
        // A new list is built on every call, so callers may change it without affecting later
        // results.
        val icons = mutableListOf<Int>()
        
        // Only the exact value 1 adds an icon, in fixed order pai, game, forest; for example
        // paiM=1, forestM=1 yields the pai icon then the vip icon.
        if (paiM == 1) {
            icons.add(R.mipmap.base_icon_mem_pai)
        }
        
        if (gameM == 1) {
            icons.add(R.mipmap.base_icon_mem_game)
        }
        
        if (forestM == 1) {
            icons.add(R.mipmap.im_vip_icon)
        }
        
        // Empty when no flag equals 1.
        return icons
    }
    
    /**
     * 将当前扩展信息转换为JSON字符串
     *
     * @return 返回当前对象的JSON表示字符串
     */
    fun toJsonStr(): String {
        return GsonHelper.toJson(this)
    }
}
