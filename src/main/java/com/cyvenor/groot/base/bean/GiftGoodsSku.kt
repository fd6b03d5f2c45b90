/*
 * Immutable record for one giftable goods entry, with its codes, type and level numbers, prices,
 * display text and an optional list of GoodsSku entries.
 */
package com.cyvenor.groot.base.bean

import androidx.annotation.Keep

@Keep
data class GiftGoodsSku(
    val id: Long,
    val goodsCode: String,
    val goodsName: String,
    val goodsType: Int,
    val subGoodsType: Int,
    val goodsLevel: Int,
    val goodsTag: Int,
    val propId: String,
    val poster: String,
    val currencyType: Int,
    val minDiscountPrice: Int,
    val minSalePrice: Int,
    val goodsDesc: String,
    val disableAt: Long,
    val jumpUrl: String,
    val skus: List<GoodsSku>?
)
