/*
 * Shows an app-update prompt as a fixed-size dialog with a title, scrollable text, a confirm
 * button, an optional cancel button and a download progress bar. The caller builds it with
 * newInstance, which copies the ShowParams into plain fields. It registers callbacks and then
 * shows it. onViewCreated binds the views and wires the buttons, and onResume sizes the window and
 * applies the cancelable flag. Confirm hands this fragment to onDownloadStart so the caller can
 * push percentages through updateProgress. Every dismissal also finishes the host activity.
 */
package com.cyvenor.groot.ui.splash

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.base.dpToPx

class UpdateDialogFragment : DialogFragment() {
    private var title: String? = null
    private var content: String? = null
    private var cancelable: Boolean = false

    private var onDownloadStart: ((UpdateDialogFragment) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var confirmButton: TextView? = null
    private var cancelButton: View? = null

    companion object {
        fun newInstance(params: ShowParams): UpdateDialogFragment {
            return UpdateDialogFragment().apply {
                setCancelableFlag(params.cancelable)
                setTitle(params.title)
                setContent(params.content)
            }
        }
    }

    data class ShowParams(
        var title: String?,
        var content: String?,
        val cancelable: Boolean
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun setContent(content: String?) {
        this.content = content
    }

    fun setCancelableFlag(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun setOnCancel(onCancel: (() -> Unit)?) {
        this.onCancel = onCancel
    }

    fun setOnDownloadStart(onDownloadStart: ((UpdateDialogFragment) -> Unit)?) {
        this.onDownloadStart = onDownloadStart
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_update, container, false)
        // A colour of 0 is fully transparent, so only the layout's own background is drawn instead
        // of the default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return view
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window ?: return
        val lp = window.attributes
        // The window is sized here because it exists only once the dialog is showing; the dialog
        // is always 304 by 356 dp.
        lp.width = 304.dpToPx()
        lp.height = 356.dpToPx()
        window.attributes = lp
        // Without a cancel option the cancel button is removed, and the confirm button and
        // progress bar widen to 224 dp to fill its row.
        if (!cancelable) {
            cancelButton?.visibility = View.GONE
            confirmButton?.layoutParams?.width = 224.dpToPx()
            progressBar?.layoutParams?.width = 224.dpToPx()
        }
        // This is set regardless of the cancelable field, so back presses and outside taps never
        // close the dialog; only the cancel button or an explicit dismiss does.
        isCancelable = false
    }

    override fun dismiss() {
        super.dismiss()
        // closing the dialog also closes its host activity
        try {
            activity?.finish()
        } catch (e: Throwable) {

        }
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // closing the dialog also closes its host activity
        try {
            activity?.finish()
        } catch (e: Throwable) {

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.titleView = view.findViewById(R.id.title)
        this.contentView = view.findViewById(R.id.content)
        this.progressBar = view.findViewById(R.id.progressbar)
        this.confirmButton = view.findViewById(R.id.confirm)
        this.cancelButton = view.findViewById(R.id.cancel)
        // With a maximum of 100, the value given to updateProgress reads as a percentage.
        progressBar?.max = 100
        titleView?.text = title
        contentView?.movementMethod = ScrollingMovementMethod.getInstance()
        // The content is set in a posted runnable, after the view is attached, and the scrolling
        // movement method lets long text scroll within the fixed height.
        contentView?.post {
            contentView?.text = content
        }
        // The button stays disabled from here on, and nothing shown re-enables it, so repeated
        // taps cannot start a second download; the progress bar appears starting at 0.
        confirmButton?.setOnClickListener {
            onDownloadStart?.invoke(this)
            confirmButton?.isEnabled = false
            confirmButton?.text = "正在下载"
            progressBar?.visibility = View.VISIBLE
            progressBar?.progress = 0
        }
        // onCancel runs before the dismissal, which in turn finishes the activity.
        cancelButton?.setOnClickListener {
            onCancel?.invoke()
            dismissAllowingStateLoss()
        }
    }

    /**
     * On API 24 and above the change is animated. A value of 99 or more swaps the button label, so
     * for example 99 already switches it before the bar is full.
     */
    fun updateProgress(numerator: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar?.setProgress(numerator, true)
        } else {
            progressBar?.progress = numerator
        }
        if (numerator >= 99) {
            confirmButton?.text = "跳转安装"
        }
    }
}
