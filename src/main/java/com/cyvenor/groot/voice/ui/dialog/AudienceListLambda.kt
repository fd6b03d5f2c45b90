/*
 * Singleton whose composable invoke() delegates to renderAudienceList.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.compose.runtime.Composable

object AudienceListLambda {

    @Composable
    operator fun invoke() {
        renderAudienceList()
    }
}
