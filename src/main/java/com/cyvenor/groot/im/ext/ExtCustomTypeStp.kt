/*
 * Wraps an extension payload as an stp subtype code plus optional cnt text and an untyped data
 * value, and the companion constants list the known stp codes from system message to flash chat
 * invite.
 */
package com.cyvenor.groot.im.ext

import androidx.annotation.Keep

@Keep
/**
 * 自定义扩展类型
 */
data class ExtCustomTypeStp(
    val stp: Int,
    val cnt: String? = null,
    val data: Any? = null
) {
    /**
     * The shared subtypes run from 0x00 to 0x08, while the local subtype uses 9909, well apart
     * from that range.
     */
    companion object {
        /**
         * 系统信息
         */
        const val STP_SYSTEM_MSG = 0x00

        /**
         * 礼物信息
         */
        const val STP_SEND_GIFT = 0x01

        /**
         * 盲盒弹幕信息
         */
        const val STP_SEND_BLIND_BOX = 0x02

        /**
         * 群变更通知
         */
        const val STP_GROUP_CHANGE_NOTICE = 0x03

        /**
         * 进群后的欢迎
         */
        const val STP_GROUP_ENTER = 0x04

        /**
         * 群禁言
         */
        const val STP_GROUP_MUTE = 0x05

        /**
         * 群解散
         */
        const val STP_GROUP_BREAK = 0x06

        /**
         * 闪聊关系提示
         */
        const val STP_FLASH_CHAT_NOTICE = 0x07

        /**
         * 闪聊邀请消息
         */
        const val STP_FLASH_CHAT_INVITE = 0x08

        // 本地消息子类型
        const val STP_LOCAL_MSG_FLASH_CHAT_EXPIRED = 9909
    }
}
