/*
 * Provides a bottom sheet base that draws edge to edge with a transparent sheet container.
 * dismissWith records why the sheet closed, and onDismiss reports that reason and this fragment to
 * an optional listener. setupInsets pads a view by the bottom system bar inset.
 */
package com.cyvenor.groot.base

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {
    private var dismissListener: ((DialogFragment, DismissType) -> Unit)? = null
    /**
     * CLOSE is the reason reported when the dialog is dismissed without dismissWith.
     */
    private var dismissType: DismissType = CLOSE

    fun dismissWith(dismissType: DismissType) {
        this.dismissType = dismissType
        // State-loss dismissal allows closing even after the host has saved its state.
        super.dismissAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }
        }

        // Clearing the parent's background once shown lets the sheet's own content define its
        // shape and color.
        dialog?.setOnShowListener {
            (view.parent as ViewGroup).setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun setupInsets(view: View) {
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets ->
                    // 应用底部Inset
                    val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    // Only the bottom padding is set, so any left, top or right padding the view
                    // had is replaced with zero.
                    view.setPadding(0, 0, 0, systemBars.bottom)
                    // Returning CONSUMED stops these insets from reaching child views.
                    WindowInsetsCompat.CONSUMED
                }
            }
        }
    }

    fun setDismissListener(listener: ((DialogFragment, DismissType) -> Unit)?) {
        dismissListener = listener
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs for every dismissal path, which is why dismissType defaults to CLOSE.
        dismissListener?.invoke(this, dismissType)
    }
}
