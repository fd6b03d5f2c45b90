package com.cyvenor.groot.voice.ui.dialog

/**
 * 公共的弹窗点击事件
 */
interface OnCommonAlertDialogClickListener {

    /**
     * 点击确定按钮回调
     */
    fun onConfirmClick() {

    }

    /**
     * 点击取消按钮回调
     */
    fun onCancelClick() {

    }

    /**
     * 关闭弹窗事件回调
     */
    fun onCloseClick() {
    }
}
