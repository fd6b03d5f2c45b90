/*
 * Sends a gift-sent analytics event, taking the gift id from a successful result map and looking
 * up its name through getGiftResourceByPid.
 */
package com.cyvenor.groot.im.ui.flash.vm

import com.cyvenor.groot.arch.BaseApp
import org.json.JSONObject

/**
 * 上报发送了礼物
 */
suspend fun reportGiftSent(result: Result<Map<String, Any?>>, model: FlashChatViewModel) {
    // 可能会出现异常，此处仅处理成功的map。
    val giftId = result.getOrNull()?.get("propId") as? String
    // A failed result, a missing key or a non-String propId all give a null id, so the database is
    // skipped and both gift fields are null.
    val giftName = if (giftId.isNullOrEmpty()){
        // 如果没有礼物id就直接返回空
        null
    } else {
        // 查询礼物资源得到礼物名称
        getGiftResourceByPid(giftId)?.propName
    }
    model.reportRepo.sendEvent(
        BaseApp.getApp(), // 当前context
        "im_msg",
        "click",
        "send_gift",
        JSONObject().apply {
            // With no loaded session, toString on null gives the text "null".
            put("up_uid", model.sessionState.value?.mgImSession?.sessionId.toString())
            put("\$element_content", "other")
        },
        JSONObject().apply {
            put("is_anon",1)      // 是否匿名
            put("gift_id",giftId) // 礼物的pid
            put("gift_name",giftName) // 礼物名称
        }
    )
}
