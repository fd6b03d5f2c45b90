/*
 * Suspending step whose only work is asking the activity to render its phrases.
 */
package com.cyvenor.groot.im.ui

internal class RenderUiCallRenderTask(
    private val activity: IMSessionChatActivity,
) {

    suspend operator fun invoke() {
        activity.renderPhrases()
    }
}
