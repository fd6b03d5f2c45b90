/*
 * Alert-dialog listener whose confirm click only hides the chat room activity's loading indicator.
 */
package com.cyvenor.groot.voice.ui

import com.cyvenor.groot.voice.ui.dialog.OnCommonAlertDialogClickListener

class ChatroomLiveActivityAlertClickListener(val activity: ChatroomLiveActivity) :
    OnCommonAlertDialogClickListener {
    override fun onConfirmClick() {
        activity.hideLoading()
    }
}
