/*
 * Handles the back-press alert dialog; only the cancel button exits the room, and confirm does
 * nothing.
 */
package com.cyvenor.groot.voice.ui

import com.cyvenor.groot.voice.ui.dialog.OnCommonAlertDialogClickListener

class BackPressedDialogListener(private val activity: ChatroomLiveActivity) : OnCommonAlertDialogClickListener {

    override fun onConfirmClick() {
        //do nothing
    }

    override fun onCancelClick() {
        activity.roomObservableDelegate.exitRoom()
    }

    override fun onCloseClick() {
        super.onCloseClick()
    }
}
