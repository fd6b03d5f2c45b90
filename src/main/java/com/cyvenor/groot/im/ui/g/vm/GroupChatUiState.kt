package com.cyvenor.groot.im.ui.g.vm

/**
 * 群聊UI状态数据类
 * <p>
 * 维护群聊界面各种UI状态，包括加载状态、错误信息等
 * </p>
 *
 * @property isLoadingHistory 是否正在加载历史消息
 * @property isInitUI 是否UI已初始化
 * @property error 错误信息，为null表示无错误
 * @property shouldScrollToBottom 是否应滚动到底部
 * @property respCode 响应码
 */
data class GroupChatUiState(
    val isLoadingHistory: Boolean = false,

    val isInitUI: Boolean = false,

    val error: String? = null,

    val shouldScrollToBottom: Boolean = false,

    //响应码
    val respCode: Int = 0
)
