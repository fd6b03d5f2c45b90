/*
 * Waits 50 ms without blocking, then asks the given requester for focus.
 */
package com.cyvenor.groot.arch.compose

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun requestFocusAfterDelay(requester: FocusRequester) {
    delay(50L)
    requester.requestFocus()
}
