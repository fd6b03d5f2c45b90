/*
 * Singleton whose composable invoke() delegates to renderEmptyDataWidget.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.compose.runtime.Composable

object SectionLambda{

    @Composable
    operator fun invoke() {
        renderEmptyDataWidget()
    }
}
