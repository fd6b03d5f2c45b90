package com.cyvenor.groot.base.bean

import androidx.annotation.Keep

/**
 * 道具信息
 */
@Keep
data class GiftInfo(
    val goods: GiftGoods?,
    val prop: GiftProp?,
    val playerProp: GiftPlayerProp?
)
