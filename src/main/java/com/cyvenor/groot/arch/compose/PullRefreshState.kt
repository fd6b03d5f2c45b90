package com.cyvenor.groot.arch.compose

/**
 * 下拉刷新状态控制
 */
sealed interface PullRefreshState
