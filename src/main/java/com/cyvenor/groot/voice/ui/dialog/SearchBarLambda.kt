/*
 * Singleton whose composable invoke() simply delegates to renderBGMContent.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.compose.runtime.Composable

object SearchBarLambda{

    @Composable
    operator fun invoke() = renderBGMContent()

}
