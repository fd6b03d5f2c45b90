/*
 * Shows a room announcement in a bottom sheet that has two modes, read and edit, and it is bound
 * to the activity-scoped VoiceRoomLivingViewModel. On view creation it wires the buttons, observes
 * the announcement source and requests a load for the current room. A successful result fills both
 * the read-only text and the edit field. It also enables or disables the edit button depending on
 * whether the announcement is under review. Confirming sends the edited text through
 * updateAnnouncement and dismisses the sheet. The companion's showOrGet reuses any instance
 * already registered under TAG, so repeated calls do not stack copies.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.base.BACK
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.databinding.VoiceDialogRoomNoticeBinding
import com.cyvenor.groot.voice.ext.setViewsVisibility
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel

class RoomNoticeSheetDialog : ViewBindingBaseSheetDialog<VoiceDialogRoomNoticeBinding>() {

    private val viewModel: VoiceRoomLivingViewModel by activityViewModels()

    override fun inflateBinding(
            inflater: LayoutInflater, container: ViewGroup?
    ): VoiceDialogRoomNoticeBinding =
        VoiceDialogRoomNoticeBinding.inflate(inflater, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment applies a style only when it is set before the dialog is built, so this
        // call has to stay in onCreate and not in a later callback.
        setStyle(STYLE_NORMAL, R.style.BottomSheetEdit)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // The read view uses showGroup and the edit view uses hideGroup, and the two arrays are
        // always toggled opposite to each other. Adding a view to one mode therefore means adding
        // it to the matching array, so that every mode switch updates it.
        binding.let { binding ->
            val hideGroup = arrayOf<View?>(
                binding.mtEditTip,
                binding.textInputLayout,
                binding.mtCancel,
                binding.mbConfirm,
                binding.inputNumTipll
            )
            val showGroup = arrayOf<View?>(
                binding.nsMtContent,
                binding.mbEdit
            )
            hideGroup.setViewsVisibility(View.GONE)
            showGroup.setViewsVisibility(View.VISIBLE)

            // This runs after the showGroup toggle and overrides it, so the edit button stays
            // hidden for users who are neither owner nor admin. Cancel re-shows showGroup, but
            // such users can never enter edit mode, so that path does not reach them.
            binding.mbEdit.visibility =
                if (viewModel.isOwner || viewModel.isAdmin) View.VISIBLE else View.GONE

            binding.ivBack.setThrottledClickListener { dismissWithReason(BACK) }
            binding.mbEdit.setThrottledClickListener {
                binding.mtTitle.text = "编辑公告"
                hideGroup.setViewsVisibility(View.VISIBLE)
                showGroup.setViewsVisibility(View.GONE)
                showKeyboard(binding.etInput)
            }
            binding.mtCancel.setThrottledClickListener {
                binding.mtTitle.text = "房间公告"
                hideGroup.setViewsVisibility(View.GONE)
                showGroup.setViewsVisibility(View.VISIBLE)
                hideKeyboard(binding.etInput)
            }
            binding.mbConfirm.setThrottledClickListener {
                viewModel.updateAnnouncement(binding.etInput.text.toString())
                dismissWithReason(BACK)
                hideKeyboard(binding.etInput)
            }

            binding.etInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // The counter shows the current length, so typing "abcd" shows 4. Confirm is
                // disabled when the field is empty or when it matches the displayed announcement.
                // For example, if the content is "abc", an input of "abc" disables confirm and
                // "abcd" enables it.
                override fun afterTextChanged(s: Editable?) {
                    binding.inputNumTip.text = (s?.length ?: 0).toString()
                    if (s.isNullOrEmpty() || binding.mtContent.text.toString() == s.toString()) {
                        binding.mbConfirm.isEnabled = false
                        binding.mbConfirm.setTextColor(Color.WHITE)
                        binding.mbConfirm.setBackgroundResource(R.drawable.voice_negtive_btn_background_shap)
                    } else {
                        binding.mbConfirm.isEnabled = true
                        binding.mbConfirm.setTextColor(Color.BLACK)
                        binding.mbConfirm.setBackgroundResource(R.drawable.voice_like_button_background_shap)
                    }
                }
            })
        }

        observeViewModel()
        viewModel.loadAnnouncement(viewModel.currentRoomId)
    }

    fun hideKeyboard(editText: EditText) {
        val activity = activity ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            // The keyboard is hidden only when the activity's softInputMode is not exactly
            // SOFT_INPUT_STATE_HIDDEN, and with HIDE_NOT_ALWAYS.
            if (activity.window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                imm.hideSoftInputFromWindow(editText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    /**
     * Focus is forced and the cursor is moved to the end of the prefilled text before the input
     * method is asked to show. showSoftInput targets the focused view.
     */
    fun showKeyboard(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        editText.setSelection(editText.text.length)

        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(editText, 0)

    }

    fun observeViewModel() {
        viewModel.getAnnouncementSource().observe(this) {
            if (it.isSuccess()) {
                binding.let { binding ->
                    binding.mtContent.text = it.data.announcementOrDefault
                    binding.etInput.setText(it.data.announcementOrDefault)
                    // While a review is pending, editing is blocked by disabling the button and
                    // giving it the same grey style that the confirm button uses when disabled.
                    if (it.data.isReviewing) {
                        binding.mbEdit.text = "审核中"
                        binding.mbEdit.isEnabled = false
                        binding.mbEdit.setBackgroundResource(R.drawable.voice_negtive_btn_background_shap)
                        binding.mbEdit.setTextColor(Color.WHITE)
                    } else {
                        binding.mbEdit.text = "编辑"
                        binding.mbEdit.isEnabled = true
                        binding.mbEdit.setBackgroundResource(R.drawable.voice_like_button_background_shap)
                        binding.mbEdit.setTextColor(Color.BLACK)
                    }
                }
            }
        }
    }

    companion object {
        val TAG: String = RoomNoticeSheetDialog::class.java.simpleName

        /**
         * If a fragment already exists under TAG it is reused, and otherwise a new one is created.
         * It is shown only when not yet added, so a visible sheet is returned as is rather than
         * being shown twice.
         */
        fun show(activity: FragmentActivity): RoomNoticeSheetDialog {
            val fragment = activity.supportFragmentManager.findFragmentByTag(TAG)

            var dialog: RoomNoticeSheetDialog? = null
            if (fragment != null && fragment is RoomNoticeSheetDialog) {
                dialog = fragment
            }
            if (dialog == null) {
                dialog = RoomNoticeSheetDialog()
            }

            if (!dialog.isAdded) {
                val supportFragmentManager = activity.supportFragmentManager
                dialog.showDialogSafely(supportFragmentManager, TAG)
            }
            return dialog
        }


    }
}
