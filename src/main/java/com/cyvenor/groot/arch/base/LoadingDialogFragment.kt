/*
 * A no-title loading dialog whose text, dim amount and cancelability come from public fields set
 * before it is shown. onViewCreated finds the views and applies those fields once through
 * updateViews, so later changes to the fields are not reflected until the view is created again.
 * onStart makes the window background transparent and, when the dialog is not cancelable, installs
 * a key listener. onDismiss forwards to onDismissCallback.
 */
package com.cyvenor.groot.arch.base

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cyvenor.groot.arch.R

class LoadingDialogFragment : DialogFragment() {

    private var parentContainer: View? = null
    private lateinit var loadText: TextView
    /**
     * Reading this before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var progressBar: ProgressBar

    var hideText = false
    var dimAmount: Float? = null
    var onDismissCallback: (() -> Unit)? = null
    var text: String = "Loading"
    var dialogCancelable: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.base_dialog_loading, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (!dialogCancelable) {
            // On Back the listener re-applies dialogCancelable, which is false here, and returns
            // false, so the dialog handles the key itself without being cancelled.
            dialog?.setOnKeyListener { dialogInterface: DialogInterface, i: Int, keyEvent: KeyEvent? ->
                if (i == KeyEvent.KEYCODE_BACK) {
                    dialog?.setCancelable(dialogCancelable)
                }
                return@setOnKeyListener false
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        parentContainer = view.findViewById(R.id.parent_container)
        loadText = view.requireViewById(android.R.id.text1)
        progressBar = view.requireViewById(android.R.id.progress)

        updateViews()
    }

    private fun updateViews() {
        if (hideText) {
            // hideText forces dimAmount to 0 and overrides any value the caller set, so the
            // background is not dimmed.
            dimAmount = 0f
            loadText.visibility = View.GONE
        }

        // An empty text also hides the label; otherwise the label shows text, which defaults to
        // Loading.
        if (text == "") {
            loadText.visibility = View.GONE
        } else {
            loadText.text = text
        }
        dialog?.setCancelable(dialogCancelable)
        dimAmount?.let {
            dialog?.window?.run {
                attributes.dimAmount = it
            }
        }
    }
}
