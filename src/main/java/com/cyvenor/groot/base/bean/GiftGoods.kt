/*
 * Immutable record of a gift goods item with its prices, currency, timing and links; only the
 * nested sku may be null, every other field is required.
 */
package com.cyvenor.groot.base.bean

import androidx.annotation.Keep

@Keep
data class GiftGoods(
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
    val sku: GoodsSku?
)
