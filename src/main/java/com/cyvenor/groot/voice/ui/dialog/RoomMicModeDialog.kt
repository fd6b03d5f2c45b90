/*
 * Dialog that switches the room's free mic mode between open and closed through a radio group. It
 * shares VoiceRoomLivingViewModel with the host activity. A checked change sends micMode 0 or 1
 * through updateRoomSetting. Each roomSettingLive emission either checks the matching radio button
 * or shows the error message as a toast.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.setThrottledClick
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.BACK
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.RoomSetting
import com.cyvenor.groot.voice.databinding.VoiceRoomMicModeDialogLayoutBinding
import com.cyvenor.groot.voice.ext.setLeftDrawableRes
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel

class RoomMicModeDialog : ViewBindingBaseSheetDialog<VoiceRoomMicModeDialogLayoutBinding>() {
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        VoiceRoomMicModeDialogLayoutBinding.inflate(inflater, container, false)

    /**
     * Scoped to the host activity, so this dialog reads and writes the same room setting state as
     * the activity.
     */
    private val viewModel: VoiceRoomLivingViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeRoomSetting()
    }

    /**
     * Sets up the views of binding.
     */
    private fun initViews() = binding.run {
        ivBack.setThrottledClick {
            onBackClicked(it)
        }
        mtTitle.text = "自由上麦模式"
        // Both options use the same checked-state selector as a left drawable, sized 21 dp by 21
        // dp.
        modeOpen.setLeftDrawableRes(
            R.drawable.voice_mic_mode_checked_selector,
            com.cyvenor.groot.arch.base.dpToPx(21),
            com.cyvenor.groot.arch.base.dpToPx(21)
        )
        modeClose.setLeftDrawableRes(
            R.drawable.voice_mic_mode_checked_selector,
            com.cyvenor.groot.arch.base.dpToPx(21),
            com.cyvenor.groot.arch.base.dpToPx(21)
        )
        modeRg.setOnCheckedChangeListener { group, checkedId ->
            onModeChanged(group, checkedId)
        }
    }

    private fun onBackClicked(view: View) {
        dismissWith(BACK)
    }

    /**
     * The mode_open button sends micMode 0 and mode_close sends 1; any other id sends nothing.
     */
    private fun onModeChanged(group: RadioGroup, id: Int) {
        when (id) {
            R.id.mode_open -> {
                viewModel.updateRoomSetting(8, micMode = 0)
            }

            R.id.mode_close -> {
                viewModel.updateRoomSetting(8, micMode = 1)
            }
        }
    }

    private fun observeRoomSetting() = viewModel.roomSettingLive.observe(viewLifecycleOwner) {
        observeRoomSettingChange(it)
    }

    /**
     * On success, micMode 0 checks modeOpen and 1 checks modeClose; null or other values leave the
     * current choice alone. An error shows its message as a toast, and other states are ignored.
     */
    private fun observeRoomSettingChange(res: Resource<RoomSetting>?) =
        res?.let {
            if (it.isSuccess()) {
                when (it.data?.micMode) {
                    0 -> binding.modeOpen?.isChecked = true
                    1 -> binding.modeClose?.isChecked = true
                }
            } else if (it.isError()) {
                showToast(it.message)
            }
        }


    companion object {
        private val TAG = RoomMicModeDialog::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        /**
         * Reuses a dialog already registered under the class's simple name, or creates one if none
         * is found. It is shown only when not yet added, so repeated calls return one instance
         * rather than stacking copies.
         */
        fun show(activity: FragmentActivity): RoomMicModeDialog {
            val tag = getTag()
            var d = activity.supportFragmentManager.findFragmentByTag(tag) as? RoomMicModeDialog
            if (d == null) {
                d = RoomMicModeDialog()
            }
            if (!d.isAdded) {
                val manager = activity.supportFragmentManager
                d.showDialogSafely(manager, tag)
            }
            return d
        }
    }
}
