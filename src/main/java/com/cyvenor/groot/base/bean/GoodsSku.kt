/*
 * Holds one purchasable SKU with its currency type, integer sale and discounted prices, and
 * purchase limit.
 */
package com.cyvenor.groot.base.bean

import androidx.annotation.Keep

@Keep
data class GoodsSku(
    val id: Long,
    val skuName: String,//sku的名称
    val currencyType: Int, //支付货币类型
    val discountPrice: Int, //优惠后的价格
    val salePrice: Int, //售卖价
    val limitType: Int, //限购类型
    val limitNum: Int, //限购数量
    val propId: String
)
