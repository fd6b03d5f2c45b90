package com.cyvenor.groot.im.ui.g.net

import androidx.annotation.Keep
import androidx.compose.runtime.Stable
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import java.util.UUID

/**
 * IM消息包装类
 * <p>
 * 数据类，包装MgImMessage消息并添加额外信息，包括：
 * - 原始消息对象
 * - 消息发送状态
 * - 扩展信息
 * - UUID用于唯一标识消息
 * </p>
 *
 *
 * @property sendState 消息发送状态
 * @property extInfo 扩展信息
 * @property uuid 消息唯一标识符，自动生成
 */
@Keep
@Stable
data class ImMessageWrapper(
    /**
     * 原始IM消息对象
     */
    val originalMsg: MgImMessage,
    
    /**
     * 消息发送状态
     */
    val sendState: Int = 0,
    
    /**
     * 扩展信息（可能为null）
     */
    val extInfo: MessageExtInfo? = null,

    /**
     * 消息UUID，用于唯一标识消息
     */
    val uuid: String = UUID.randomUUID().toString()
)
