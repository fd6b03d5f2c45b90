/*
 * Compose disposal hook: when the owning effect leaves composition or restarts, it reports stay
 * time to the model with the held context.
 */
package com.cyvenor.groot.im.ui.g

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel

private class ReportStayOnDispose(
    private val model: GroupChatViewModel,
    private val context: Context,
) : DisposableEffectResult {
    override fun dispose() {
        model.reportPageStay(context)
    }
}
