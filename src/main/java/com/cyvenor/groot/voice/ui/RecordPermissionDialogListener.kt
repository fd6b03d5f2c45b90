/*
 * Handles the record-permission alert dialog. Confirming opens the system details page for this
 * app so the user can grant the permission there, while cancel and close keep the interface's
 * default behaviour.
 */
package com.cyvenor.groot.voice.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.cyvenor.groot.voice.ui.dialog.OnCommonAlertDialogClickListener

class RecordPermissionDialogListener(private val activity: ChatroomLiveActivity): OnCommonAlertDialogClickListener {
    override fun onConfirmClick() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(intent)
    }

    override fun onCancelClick() {
        super.onCancelClick()
    }

    override fun onCloseClick() {
        super.onCloseClick()
    }
}
