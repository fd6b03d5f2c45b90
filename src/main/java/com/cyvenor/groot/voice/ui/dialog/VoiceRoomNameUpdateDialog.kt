/*
 * Runs a bottom-sheet dialog for renaming a voice room. The user types a name, or cycles through
 * candidate names with the random button, and saves it through the activity-scoped view model.
 * onViewCreated wires the views first and then the observers. onResume reloads room settings each
 * time the dialog becomes visible. The candidate-list observer fills roomNames, and the settings
 * observer fills roomSetting and puts text into the editor. editedName carries the user's text
 * across settings reloads so it is not overwritten.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.blankj.utilcode.util.KeyboardUtils
import com.cyvenor.groot.arch.setIntervalClickListener
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.BACK
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.RoomSetting
import com.cyvenor.groot.voice.databinding.VoiceDialogUpdateRoomNameBinding
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel

class VoiceRoomNameUpdateDialog : ViewBindingBaseSheetDialog<VoiceDialogUpdateRoomNameBinding>() {
    /**
     * Candidates for the random button, filled on each successful micListLive delivery; while null
     * or empty, the random button only shows a toast.
     */
    private var roomNames: List<String>? = null

    /**
     * Latest settings from roomSettingLive, used for the audit-status checks and for comparing the
     * typed text with the stored name.
     */
    private var roomSetting: RoomSetting? = null

    private val viewModel by activityViewModels<VoiceRoomLivingViewModel>()

    /**
     * Last text seen by the watcher; null until the first edit or settings delivery.
     */
    private var editedName: String? = null


    private fun initView() {
        binding?.run {
            root.setThrottledClickListener {
                KeyboardUtils.hideSoftInput(etRoomName)
            }
            etRoomName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Also runs for setText calls from the random button and the settings observer, so
                // the counter (for example "7/20") and the save button are recomputed then too.
                override fun afterTextChanged(s: Editable?) {
                    val name = s?.length ?: 0
                    inputNumTip.setText("$name/20")
                    editedName = s.toString()
                    // Save is enabled only for non-empty text that differs from the stored name,
                    // so retyping the stored name disables it again; with roomSetting still null,
                    // any non-empty text enables it.
                    if ((name > 0) && (roomSetting?.roomName != s.toString())) {
                        mtSave.isEnabled = true
                        mtSave.setTextColor(Color.BLACK)
                        mtSave.setBackgroundResource(R.drawable.voice_like_button_background_shap)
                    } else {
                        mtSave.isEnabled = false
                        mtSave.setTextColor(Color.WHITE)
                        mtSave.setBackgroundResource(R.drawable.voice_negtive_btn_background_shap)
                    }
                }
            })
            // Clicks within 200 ms of each other are grouped; a missing candidate list is checked
            // before the audit status.
            ivRandom.setIntervalClickListener(200) {
                if (roomNames.isNullOrEmpty()) {
                    showToast("请稍后再试")
                } else {
                    if (roomSetting?.nameAuditStatus == 0) {
                        showToast("房间名称审核中，不可修改")
                    } else {
                        val invalid = pickRoomName()
                        val editor = binding?.etRoomName
                        editor?.setText(invalid)
                        // Moves the cursor to the end of the inserted name.
                        editor?.setSelection(invalid.length)
                    }
                }
            }
            ivBack.setThrottledClickListener {
                dismissWith(BACK)
            }
            // Sends the typed text as both roomName and auditContent, then closes at once without
            // waiting for the update result.
            mtSave.setThrottledClickListener {
                val roomName = etRoomName.text.toString()
                viewModel.updateRoomSetting(
                    roomNameAuditStatus = 3,
                    roomName = roomName,
                    auditContent = roomName,
                )
                dismissWith(BACK)
            }
        }
    }

    private fun observeViewModel() {
        viewModel.micListLive.observe(viewLifecycleOwner) { resource ->
            if (resource.isSuccess()) {
                roomNames = resource.data
            } else if (resource.isError()) {
                showToast(resource.message)
            }
        }

        viewModel.roomSettingLive.observe(viewLifecycleOwner) { resource ->
            if (resource.isSuccess()) {
                roomSetting = resource.data
                binding?.run {
                    etRoomName.isFocusable = true
                    etRoomName.isFocusableInTouchMode = true
                    etRoomName.setThrottledClickListener {
                    }
                    when (roomSetting?.nameAuditStatus) {
                        0 -> {
                            etRoomName.isEnabled = false
                            mtSave.isEnabled = false
                            mtSave.setText("审核中")
                            mtSave.setTextColor(Color.WHITE)
                            mtSave.setBackgroundResource(R.drawable.voice_negtive_btn_background_shap)
                        }
                        else -> {
                            etRoomName.isEnabled = true
                            mtSave.isEnabled = true
                            mtSave.setTextColor(Color.BLACK)
                            mtSave.setBackgroundResource(R.drawable.voice_like_button_background_shap)
                        }
                    }
                    // Seeds the editor from the server only once, so later deliveries (such as the
                    // reload in onResume) keep what the user typed.
                    if (editedName == null) {
                        editedName = roomSetting?.roomName ?: ""
                    }
                    etRoomName.setText(editedName)
                }
            } else if (resource.isError()) {
                showToast(resource.message)
            }
        }
        // The candidate list is requested once per view creation, while settings are requested in
        // onResume.
        viewModel.loadMicList()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VoiceDialogUpdateRoomNameBinding {
        return VoiceDialogUpdateRoomNameBinding.inflate(inflater, container, false)
    }

    // Picks the candidate following the current input, skipping the current room name.
    fun pickRoomName(): String {
        val inputName = binding?.etRoomName?.text.toString()
        // Before any candidates have arrived, the current text is returned unchanged.
        if (roomNames.isNullOrEmpty()) return inputName
        val validRooms = roomNames?.filter {
            it != roomSetting?.roomName
        } ?: emptyList()
        // If every candidate equals the stored name, validRooms is empty and the empty input comes
        // back.
        if (inputName.isEmpty()) return validRooms.firstOrNull() ?: inputName
        // Trace with roomNames [A, B, C] and stored name B, so validRooms is [A, C]: input A gives
        // index 1, C; input C gives 2, wrapped to 0, A; an input not in the list gives -1 + 1 = 0,
        // A.
        var currIdx = validRooms.indexOf(inputName) + 1
        if (currIdx < 0 || currIdx >= validRooms.size) currIdx = 0
        return validRooms.getOrNull(currIdx) ?: inputName
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetEdit)
    }

    override fun onResume() {
        super.onResume()
        Log.e("dbg", "VoiceRoomNameUpdateDialog.onResume()")
        viewModel.loadRoomSettings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before observeViewModel so the watcher is attached before the
        // observer's setText fires it.
        initView()
        observeViewModel()
    }

    companion object {
        private val TAG = VoiceRoomNameUpdateDialog::class.java.simpleName
        fun tag(): String = TAG

        /**
         * Reuses a fragment already registered under the tag and shows it only when it is not yet
         * added; the same instance is returned either way.
         */
        fun show(activity: FragmentActivity): VoiceRoomNameUpdateDialog {
            val dialog =
                activity.supportFragmentManager.findFragmentByTag(tag()) as? VoiceRoomNameUpdateDialog
                    ?: VoiceRoomNameUpdateDialog()
            if (!dialog.isAdded) {
                dialog.showDialogSafely(activity.supportFragmentManager, tag())
            }
            return dialog
        }
    }

}
