/*
 * Forwards a page-view report for the given context to the group chat model.
 */
package com.cyvenor.groot.im.ui.g

import android.content.Context
import com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel

private fun reportPageViewEffect(model: GroupChatViewModel, context: Context) {
    model.reportPageShow(context)
}
