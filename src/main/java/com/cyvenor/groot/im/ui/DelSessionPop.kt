/*
 * Shows a fixed-size, dimmed confirmation dialog with a title, body text and two buttons. Callers
 * create it only through the companion show method, so at most one instance tagged "DelSessionPop"
 * is attached at a time. The caller's block runs once the view is inflated and bound, where it can
 * fill in titleView and contentView and register the button callbacks. Either button runs its
 * callback, if one is set, and then dismisses the dialog.
 */
package com.cyvenor.groot.im.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cyvenor.groot.arch.R as ArchR
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.im.R

/**
 * 删除会话弹框
 *
 */
class DelSessionPop : DialogFragment() {

    var titleView: TextView? = null
        private set
    var contentView: TextView? = null
        private set
    private var negativeCallback: ((DelSessionPop) -> Unit)? = null
    private var positiveCallback: ((DelSessionPop) -> Unit)? = null
    private var negativeButton: TextView? = null
    private var positiveButton: TextView? = null
    private var createdCallback: ((DelSessionPop) -> Unit)? = null

    companion object {
        fun show(fragmentManager: FragmentManager?, block: (DelSessionPop.() -> Unit)?) {
            fragmentManager ?: return
            // A second call while a dialog is still attached under this tag does nothing, so
            // repeated taps don't stack dialogs.
            if (fragmentManager.findFragmentByTag("DelSessionPop") == null) {
                DelSessionPop().apply {
                    arguments = Bundle()
                    // The block is held only on this instance and not in arguments, so a dialog
                    // the system recreates from saved state gets no block and its buttons have no
                    // callbacks.
                    createdCallback = block
                    show(fragmentManager, "DelSessionPop")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, ArchR.style.GrootDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.im_pop_del_session, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Size and dim are applied in onStart, when the dialog's window exists, overriding
        // whatever the style set.
        dialog?.window?.run {
            attributes.apply {
                width = 304.dpToPx()
                height = 186.dpToPx()
                dimAmount = 0.85f
            }.let {
                attributes = it
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.title)
        contentView = view.findViewById(R.id.content)
        negativeButton = view.findViewById(R.id.negative_btn)
        positiveButton = view.findViewById(R.id.positive_btn)
        negativeButton?.setOnClickListener {
            negativeCallback?.invoke(this)
            // The callback runs before dismissal, and the state-loss variant avoids an exception
            // if state was already saved.
            dismissAllowingStateLoss()
        }
        positiveButton?.setOnClickListener {
            positiveCallback?.invoke(this)
            dismissAllowingStateLoss()
        }
        // This runs last, so the block sees the bound views and can set callbacks before any
        // click.
        createdCallback?.invoke(this)
    }

    fun setNegativeCallback(negativeCallback: ((DelSessionPop) -> Unit)?) {
        this.negativeCallback = negativeCallback
    }

    fun setPositiveCallback(positiveCallback: ((DelSessionPop) -> Unit)?) {
        this.positiveCallback = positiveCallback
    }
}
