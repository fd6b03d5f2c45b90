package com.cyvenor.groot.im.ui.g.net

import androidx.annotation.Keep

/**
 * 成员信息实体类
 * 用于存储群成员的基本信息
 *
 *
 * @property joinAt 成员加入群的时间戳
 * @property playerId 成员的用户ID
 */
@Keep
data class MemberIds(
    // 成员加入群的时间戳
    val joinAt: Long,
    
    // 成员的用户ID
    val playerId: String
)
