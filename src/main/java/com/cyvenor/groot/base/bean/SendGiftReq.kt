/*
 * Describes one gift-sending request: the gift or prop, its sku, how many and to whom, plus room
 * and source.
 */
package com.cyvenor.groot.base.bean

import androidx.annotation.Keep

@Keep
data class SendGiftReq(
    /// 送礼类型
    val giftType: Int,

    /// 房间id
    val roomId: String?,
    val rtcRoomId: String?,

    /// 礼物id
    val goodsId: Long?,

    /// 规格id
    val skuId: Long?,

    val propId: String?,

    /// 礼物份数
    val sendNum: Int,

    val receiverList:List<String>,

    val dataKey: String?,

    //发送礼物来源code
    val sendSource:Int?
){
    fun toMap(): Map<String, Any?> {
        // Keys match the property names, and null values stay as entries, so every field is always
        // present.
        return mapOf(
            "giftType" to giftType,
            "roomId" to roomId,
            "rtcRoomId" to rtcRoomId,
            "goodsId" to goodsId,
            "skuId" to skuId,
            "propId" to propId,
            "sendNum" to sendNum,
            "receiverList" to receiverList,
            "dataKey" to dataKey,
            "sendSource" to sendSource
        )
    }
}
