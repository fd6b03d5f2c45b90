/*
 * Shows a confirmation dialog that the user cannot cancel, and reports the choice back through a
 * LiveData shared with the host activity. newInstance attaches the argument Bundle, and
 * onCreateDialog prepares the window. onViewCreated binds the buttons and highlights the
 * remaining-day value in the message. The positive button posts a command Bundle carrying the
 * token before closing, while the negative button only closes.
 */
package com.cyvenor.groot.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.base.DrawableHelper

class CancelCloseAccountDialog : DialogFragment() {
    companion object {
        fun newInstance(bundle: Bundle): CancelCloseAccountDialog {
            val fragment = CancelCloseAccountDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Scoped to the activity, so the host observes this same instance and receives the
     * confirmCancel command posted below.
     */
    val shareViewModel: ShareViewModel<Bundle> by activityViewModels()
    lateinit var contentView: TextView
    lateinit var negativeButton: TextView
    lateinit var positiveButton: TextView
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            // Failures while dismissing are deliberately ignored.
        }
    }

    private fun onNegativeClick(view: View) {
        dismiss()
    }

    /**
     * The value is set before dismiss, so the command is published as the dialog leaves; a missing
     * token argument becomes an empty string.
     */
    private fun onPositiveClick(view: View) {
        val liveData = shareViewModel.liveData
        val bundle = Bundle()
        bundle.putString("cmd", "confirmCancel")
        liveData.value =
            bundle.apply {
                putString("token", arguments?.getString("token") ?: "")
            }
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window lets the rounded background drawn on root_container below be what
        // shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps no longer close the dialog, so the two buttons are the
        // only way out.
        isCancelable = false
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_canel_close_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view.findViewById<TextView>(R.id.diana_modal_content)!!
        negativeButton = view.findViewById<TextView>(R.id.diana_modal_negative)!!
        positiveButton = view.findViewById<TextView>(R.id.diana_modal_positive)!!

        negativeButton.setOnClickListener { onNegativeClick(it) }
        positiveButton.setOnClickListener { onPositiveClick(it) }

        view.findViewById<View>(R.id.root_container)!!.background = DrawableHelper.createStateDrawable(context, 16,
            normalSolidColor = Color.parseColor("#2e2f2f"))
        // Listeners are already attached here; without arguments there is no day value to show, so
        // the dialog closes.
        if (arguments == null) {
            dismiss()
            return
        }
        val surplusDay = arguments?.getString("surplusDay") ?: ""
        val text = getString(R.string.cancel_account_tips)
        val format = String.format(text, surplusDay)
        val spannableString = SpannableString(format)
        // The colour span covers the first occurrence of surplusDay in the formatted text; for
        // example, "7" found at index 12 gives the range 12 to 13, end exclusive.
        val findIndex = format.indexOf(surplusDay)
        val findLength = findIndex + surplusDay.length
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#ffffc337")),
            findIndex, findLength,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        contentView.text = spannableString
    }
}
