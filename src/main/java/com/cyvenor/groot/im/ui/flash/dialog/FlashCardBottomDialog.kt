/*
 * Bottom sheet hosting FlashCardContent. Tapping outside and dragging cannot dismiss it, so the
 * content's onClose callback is the intended way to close it.
 */
package com.cyvenor.groot.im.ui.flash.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyvenor.groot.base.ComposeBaseSheetDialog

class FlashCardBottomDialog : ComposeBaseSheetDialog() {
    companion object {
        val TAG: String = FlashCardBottomDialog::class.java.simpleName
    }

    @Composable
    override fun Render() {
        /** 关闭弹窗 */
        val onClose = remember(this) { { dismissAllowingStateLoss() } }
        FlashCardContent(onCloseFlashCard = onClose)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            // 禁止拖动关闭
            (this as? BottomSheetDialog)?.behavior?.apply {
                isDraggable = false
            }
        }
    }
}
