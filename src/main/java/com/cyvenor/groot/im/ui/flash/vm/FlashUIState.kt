package com.cyvenor.groot.im.ui.flash.vm

/**
 * UI 状态定义
 */
data class FlashUIState(
    val isInitUI: Boolean = false,
    val isLoadingHistory: Boolean = false,
    val msg: String? = null,
    val shouldScrollToBottom: Boolean = false
)
