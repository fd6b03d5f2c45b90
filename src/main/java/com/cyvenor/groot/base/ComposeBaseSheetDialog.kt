/*
 * Provides a bottom sheet base whose content is a ComposeView rendering Render, and it inherits
 * dismiss tracking and insets handling.
 */
package com.cyvenor.groot.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

abstract class ComposeBaseSheetDialog : BaseBottomSheetDialog() {
    private var composeView: ComposeView? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // 初始化 ComposeView 并设置到 dialog 的根视图
        return ComposeView(inflater.context).apply {
            // The composition is released when the fragment's view tree lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            composeView = this
            setContent { Render() }
        }
    }

    @Composable
    abstract fun Render()
}
