package com.cyvenor.groot.im.ui

/** Item列表事件处理类型 */
enum class MsgItemEventType {
    /**
     * 消息发送失败
     */
    SEND_FAILED,
    /**
     * 点击邀约，或查看邀约
     */
    CARD_INVITE,

    /**
     * 点击图片
     */
    IMG_CLICK

}
