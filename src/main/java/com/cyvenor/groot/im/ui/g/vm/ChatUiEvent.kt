package com.cyvenor.groot.im.ui.g.vm

/**
 * 聊天UI事件基类
 * <p>
 * 定义聊天页面中可能发生的UI事件，使用sealed类型确保事件的穷举处理
 * </p>
 */
sealed class ChatUiEvent {
    /**
     * 关闭页面事件
     * <p>
     * 通知UI层关闭聊天页面
     * </p>
     */
    data object ClosePageEvent : ChatUiEvent()
    
    /**
     * 显示消息事件
     * <p>
     * 通知UI层显示一条消息提示
     * </p>
     *
     * @property message 要显示的消息文本
     */
    data class ShowMessage(val message: String): ChatUiEvent()

}
