/*
 * Singleton whose composable invoke() emits a blank box used as vertical spacing.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SpacerLambda{

    @Composable
    operator fun invoke() {
        // With no content and no width modifier, the box takes 80dp of height and no width.
        Box(modifier = Modifier.height(80.dp))
    }
}
