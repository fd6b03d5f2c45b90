/*
 * Provides a DialogFragment base whose content is a ComposeView rendering the subclass's Render.
 * Subclasses can adjust the dialog in onDialogCreated and the ComposeView in onComposeViewCreated.
 * Once the view exists, the window is made edge to edge with a transparent background.
 */
package com.cyvenor.groot.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment

abstract class ComposeBaseFragmentDialog : DialogFragment() {
    private var composeView: ComposeView? = null

    /**
     * 当 ComposeView 创建完成后触发，可用于外部动态设置 ComposeView 属性
     */
    protected open fun onComposeViewCreated(composeView: ComposeView) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(inflater.context).apply {
            // The hook runs before the composition strategy and content are set, so a subclass can
            // configure the view first.
            onComposeViewCreated(this)
            // Disposing on view tree lifecycle destruction releases the composition when the
            // fragment's view is destroyed.
            this.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            composeView = this
            setContent { Render() }
        }
    }

    @Composable
    abstract fun Render()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
        dialog?.window?.let {
            WindowCompat.setDecorFitsSystemWindows(it, false)
            // A transparent window background leaves all visible chrome to the composed content.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * 当 Dialog 被创建时触发
     * 可用于设置 Dialog 的属性如动画、样式等
     */
    protected open fun onDialogCreated(dialog: Dialog) {}

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The hook receives the dialog before it is shown, so styles or animations set there apply
        // on first display.
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            // 在 Dialog 创建时的额外属性设置点
            onDialogCreated(dialog)
        }
    }

    /**
     * 检查Dialog是否正在展示
     */
    fun isDialogShowing(): Boolean {
        // This is true only when the dialog is showing and the fragment is still attached.
        return dialog?.isShowing == true && isAdded
    }
}
