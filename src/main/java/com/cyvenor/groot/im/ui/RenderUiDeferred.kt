/*
 * Suspending callable that delegates to the activity's chat user info fetch.
 */
package com.cyvenor.groot.im.ui

private class RenderUiDeferred(private val activity: IMSessionChatActivity) {

    suspend operator fun invoke() {
        activity.fetchChatUserInfo()
    }
}
