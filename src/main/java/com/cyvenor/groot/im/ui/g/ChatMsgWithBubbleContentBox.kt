/*
 * Holds a composable lambda and runs it unchanged when invoked inside a BoxScope.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

class ChatMsgWithBubbleContentBox(private val content: @Composable () -> Unit) {
    //Inner Box
    @Composable
    operator fun BoxScope.invoke() {
        content()
    }
}
