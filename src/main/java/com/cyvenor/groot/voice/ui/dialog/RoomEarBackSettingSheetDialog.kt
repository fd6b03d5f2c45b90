/*
 * Ear-back (in-ear monitoring) sheet opened from the room settings: the switch turns the joined
 * channel's ear-back on or off through AgoraRtcEngineController.earBackManager; with no channel
 * joined the switch is disabled. The volume row is shown only while ear-back is on.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.voice.databinding.VoiceDialogChatroomEarbackSettingBinding
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

/**
 * The sheet keeps no ear-back state of its own; the switch always reflects and writes
 * earBackManager.
 */
class RoomEarBackSettingSheetDialog : ViewBindingBaseSheetDialog<VoiceDialogChatroomEarbackSettingBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        VoiceDialogChatroomEarbackSettingBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once when the view is created; if the manager appears or disappears later, the
        // sheet only notices when opened again.
        val manager = AgoraRtcEngineController.earBackManager
        binding.close.setThrottledClickListener { dismissAllowingStateLoss() }
        // With no manager the switch is disabled and unchecked, so the volume row stays hidden.
        binding.cbSwitch.isEnabled = manager != null
        binding.cbSwitch.isChecked = manager?.isOpen == true
        binding.clSetting.isVisible = binding.cbSwitch.isChecked
        // Attached after the initial isChecked is set, so showing the sheet never calls setOpen by
        // itself.
        binding.cbSwitch.setOnCheckedChangeListener { _, checked ->
            manager?.setOpen(checked)
            binding.clSetting.isVisible = checked
        }
    }

    companion object {
        private val TAG = RoomEarBackSettingSheetDialog::class.java.simpleName

        /**
         * Reuses a dialog already registered under TAG and skips showing it when already added, so
         * repeated calls never stack two sheets.
         */
        fun show(activity: FragmentActivity): RoomEarBackSettingSheetDialog {
            val dialog = activity.supportFragmentManager.findFragmentByTag(TAG) as? RoomEarBackSettingSheetDialog
                ?: RoomEarBackSettingSheetDialog()
            if (!dialog.isAdded) dialog.showDialogSafely(activity.supportFragmentManager, TAG)
            return dialog
        }
    }
}
