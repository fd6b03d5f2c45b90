package com.cyvenor.groot.im.ui.g

/**
 * 用户区控件 UI 配置
 */
data class UserAreaUiConfig(
    val hideUserTags: Boolean = false,
    val blurUserIcon: Boolean = false,
    val isUserMe: Boolean = false,
)
