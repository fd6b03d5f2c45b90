package com.cyvenor.groot.base.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 钻石的信息
 */
@Keep
data class DiamondInfo(
    @SerializedName("sku_id")
    val skuId: Int,
    @SerializedName("goods_id")
    val goodsId: Int,
    @SerializedName("sku_name_comb")
    val skuNameComb: String,
    @SerializedName("sku_spec_info")
    val skuSpecInfo: String,
    @SerializedName("sku_desc")
    val skuDesc: String,
    @SerializedName("sku_icon")
    val skuIcon: String,
    @SerializedName("btn_tag")
    val btnTag: String,
    @SerializedName("original_price")
    val originalPrice: Int,
    @SerializedName("sale_price")
    val salePrice: Int,
    @SerializedName("ios_charge_point")
    val iosChargePoint: String
)
