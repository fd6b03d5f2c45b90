/*
 * Display fields for one gift, with price as ready text and the nullable source SKU kept
 * alongside.
 */
package com.cyvenor.groot.im.ui.flash.net

import androidx.annotation.Keep
import com.cyvenor.groot.base.bean.GiftGoodsSku

@Keep
data class GiftUiModel(
    val id: Long,
    val giftIcon: String?,
    val giftName: String,
    val giftPrice: String,
    val original: GiftGoodsSku?, // 存储原始 SKU
)
