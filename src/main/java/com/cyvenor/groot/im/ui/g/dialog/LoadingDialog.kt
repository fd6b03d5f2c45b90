/*
 * Shows a blocking loading spinner. LoadingDialog opens a Compose Dialog, removes its host
 * window's dim, background and animations once, then draws LoadingContent: a dark rounded box with
 * a gray circular indicator in its center. By default a back press calls onDismiss and outside
 * taps are ignored.
 */
package com.cyvenor.groot.im.ui.g.dialog

import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider

@Composable
fun LoadingDialog(
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        ),
    onDismiss: () -> Unit = {}
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = properties,
    ) {
        // The safe cast gives null when the view's parent is not a DialogWindowProvider, and the
        // window changes below are then skipped.
        val window = (LocalView.current.parent as? DialogWindowProvider)?.window
        // Remove the dialog's dimmed background, window background and animations
        LaunchedEffect(Unit) {
            // Keyed on Unit, so this runs once when the dialog content enters composition, not on
            // each recomposition.
            window?.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0f)
                setBackgroundDrawableResource(android.R.color.transparent)
                setWindowAnimations(0)
            }
        }
        LoadingContent(modifier = modifier)
    }
}

@Composable
@Preview
fun LoadingContent(modifier: Modifier = Modifier) {
    // The caller's modifier comes before background, so any size or padding it sets sits outside
    // the dark box.
    Box(
        modifier = modifier
            .background(
                Color(android.graphics.Color.parseColor("#333333")),
                RoundedCornerShape(14.dp)
            )
            .padding(20.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // align(Center) overrides the box's TopStart alignment for the indicator.
        CircularProgressIndicator(
            modifier = Modifier
                .size(50.dp, 50.dp)
                .align(Alignment.Center),
            strokeWidth = 2.dp,
            color = Color.Gray
        )
    }
}
