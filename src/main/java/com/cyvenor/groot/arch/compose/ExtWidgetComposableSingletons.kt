/*
 * Keeps composable slot lambdas in one object, so each is built once and every caller shares that
 * same instance.
 */
package com.cyvenor.groot.arch.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.skydoves.landscapist.glide.GlideImageState

object ExtWidgetComposableSingletons {
    val loadingContent: @Composable BoxScope.(GlideImageState.Loading) -> Unit = {
        GlideImageLoadingWidget()
    }

    val failureContent: @Composable BoxScope.(GlideImageState.Failure) -> Unit = {
        GlideImageFailureWidget()
    }

    /**
     * Row slot that draws fixed sample text with a white-to-blue gradient at 14 sp.
     */
    val contentWithSideIcons: @Composable RowScope.() -> Unit = {
        GradientText("aaaaabbb", listOf(Color.White, Color.Blue), 14.sp)
    }
}
