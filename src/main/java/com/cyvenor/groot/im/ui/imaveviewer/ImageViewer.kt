/*
 * Shows a list of image URLs as a full-screen, swipeable gallery inside a dialog. ImageViewer
 * makes the dialog window transparent and fullscreen, then ImageViewerWidget grows the image from
 * a source rect to full screen and shrinks it back on dismiss. Each page is an ImageWidget, which
 * wraps a zoomable Glide image in flick-to-dismiss. The visible page writes its flick offset into
 * the shared currentImage state, and the parent reads that offset to fade the background and scale
 * the image. CloseScreenOnFlickDismissEffect turns a completed flick into the same animated
 * dismiss that back press and tap use.
 */
package com.cyvenor.groot.im.ui.imaveviewer

import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.saket.telephoto.flick.FlickToDismiss
import me.saket.telephoto.flick.FlickToDismissState
import me.saket.telephoto.flick.FlickToDismissState.GestureState
import me.saket.telephoto.flick.rememberFlickToDismissState
import me.saket.telephoto.zoomable.rememberZoomableImageState
import me.saket.telephoto.zoomable.rememberZoomableState
import me.saket.telephoto.zoomable.glide.ZoomableGlideImage

@Composable
fun ImageViewer(
    images: List<String>,
    rect: Rect?,
    onDismiss: () -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        // The window is found through the parent of the dialog's content view. The safe cast means
        // the window tweaks below are silently skipped if that parent is not a
        // DialogWindowProvider.
        val dialogWindowProvider = LocalView.current.parent as? DialogWindowProvider
        val window = dialogWindowProvider?.window
        // Keyed on Unit, so the window is configured once, on the first composition.
        LaunchedEffect(Unit) {
            window?.let {
                it.setDimAmount(0f)//去除半透明黑色背景
                it.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
                it.setStatusBarColor(android.graphics.Color.TRANSPARENT)//状态栏透明
                val layoutParams = it.attributes
                layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN//全屏
                it.attributes = layoutParams
            }
        }
        val screenWidth = LocalContext.current.resources.displayMetrics.widthPixels
        val screenHeight = LocalContext.current.resources.displayMetrics.heightPixels
        // A null rect falls back to the whole screen, so the opening animation starts at full
        // size. For example, a 1080x2400 display gives Rect(0, 0, 1080, 2400) and no visible
        // growth.
        val rectValue = rect ?: Rect(0f, 0f, screenWidth.toFloat(), screenHeight.toFloat())
        ImageViewerWidget(
            images,
            rectValue,
            onDismiss
        )
    }
}


@Composable
private fun ImageViewerWidget(
    images: List<String>,
    rect: Rect,
    onDismiss: () -> Unit
) {
    val localDensity = LocalDensity.current
    val screenWidth = LocalContext.current.resources.displayMetrics.widthPixels.toFloat()
    val screenHeight = LocalContext.current.resources.displayMetrics.heightPixels.toFloat()
    // True while the opening Animatables drive the layout. onDismissAnim sets it to false so that
    // the dismiss Animatables take over size, position and background alpha.
    val isSwipe = remember { mutableStateOf(true) }
    val currentImage = remember {
        // images must be non-empty, because images[0] throws on an empty list.
        mutableStateOf(Pair<String, Offset>(images[0], Offset.Zero))
    }
    val pagerState = rememberPagerState(pageCount = { images.size })
    // On each page change, the tracked URL moves to the new page and the offset resets, so the
    // drag fade follows the visible page.
    LaunchedEffect(pagerState.currentPage) {
        currentImage.value = Pair<String, Offset>(images[pagerState.currentPage], Offset.Zero)
    }
    val currentDragOffsetY = kotlin.math.abs(currentImage.value.second.y)
    // Drag as a fraction of screen height. For example, 480 px on a 2400 px screen gives 0.2, so
    // the background alpha becomes 1 - 0.2 = 0.8 and the image scale becomes 0.8.
    val currentDragPer = currentDragOffsetY.div(screenHeight)
    val backGroundColorAlphaMin = 0f
    val backGroundColorAlphaMax = 1f
    val positionX = rect.left
    val positionY = rect.top
    val width = rect.right - rect.left
    val height = rect.bottom - rect.top
    val finalX = 0f
    val finalY = 0f
    val finalWidth = screenWidth
    val finalHeight = screenHeight
    val dismissFinalX = 0f
    val dismissFinalY = 0f
    val dismissFinalWidth = screenWidth
    val dismissFinalHeight = screenHeight
    val scale = 0f
    // The opening Animatables start at the source rect and run to the full screen (0, 0,
    // screenWidth, screenHeight).
    val x = remember { androidx.compose.animation.core.Animatable(positionX) }
    val y = remember { androidx.compose.animation.core.Animatable(positionY) }
    val widtha = remember { androidx.compose.animation.core.Animatable(width) }
    val heighta = remember { androidx.compose.animation.core.Animatable(height) }
    val alphaAnim = remember { androidx.compose.animation.core.Animatable(backGroundColorAlphaMin) }
    // The dismiss Animatables start at the full-screen values and are later animated back to the
    // source rect.
    val dismissAlphaAnim = remember { androidx.compose.animation.core.Animatable(backGroundColorAlphaMax) }
    val dismissXAnim = remember { androidx.compose.animation.core.Animatable(dismissFinalX) }
    val dismissYAnim = remember { androidx.compose.animation.core.Animatable(dismissFinalY) }
    val dismissWidthAnim = remember { androidx.compose.animation.core.Animatable(dismissFinalWidth) }
    val dismissHeightAnim = remember { androidx.compose.animation.core.Animatable(dismissFinalHeight) }
    // Starts at 0 and is added to 1 - currentDragPer. Animating it to currentDragPer brings the
    // scale back to 1 as the image shrinks into the rect. For example, after a 0.2 drag it goes
    // from 0.8 + 0 to 0.8 + 0.2.
    val dismissScaleAnim = remember { androidx.compose.animation.core.Animatable(scale) }
    // All five animations run in parallel with the default spring spec.
    LaunchedEffect(Unit) {
        launch { alphaAnim.animateTo(backGroundColorAlphaMax) }
        launch { x.animateTo(finalX) }
        launch { y.animateTo(finalY) }
        launch { widtha.animateTo(finalWidth) }
        launch { heighta.animateTo(finalHeight) }
    }
    val coroutineScope = rememberCoroutineScope()
    // The lambda is rebuilt whenever a key changes, notably currentDragPer, so the scale target
    // always matches the latest drag.
    val onDismissAnim= remember(coroutineScope,dismissAlphaAnim, dismissXAnim,positionX, dismissYAnim,positionY, dismissWidthAnim,width, dismissHeightAnim,height, dismissScaleAnim, currentDragPer, onDismiss){
        dismiss@{
            if (!isSwipe.value) return@dismiss
            isSwipe.value = false
            // The outer job completes only after all its child animations finish.
            // invokeOnCompletion therefore calls onDismiss, which closes the dialog, once the
            // reverse animation ends or is cancelled.
            coroutineScope.launch {
                launch { dismissAlphaAnim.animateTo(0f) }
                launch { dismissXAnim.animateTo(positionX) }
                launch { dismissYAnim.animateTo(positionY) }
                launch { dismissWidthAnim.animateTo(width) }
                launch { dismissHeightAnim.animateTo(height) }
                launch { dismissScaleAnim.animateTo(currentDragPer) }
            }.invokeOnCompletion {
                onDismiss()
            }
        }
    }
    // Back press plays the reverse animation instead of closing the dialog at once.
    androidx.activity.compose.BackHandler(true) {
        onDismissAnim()
    }

    Box(modifier = Modifier.fillMaxSize()) {
        val widthOnState = widtha.asState()
        val heightOnState = heighta.asState()
        val dismissWidthOnState = dismissWidthAnim.asState()
        val dismissHeightOnState = dismissHeightAnim.asState()

        // The background alpha is the active animation's alpha minus the drag fraction, so the
        // backdrop fades as the image is dragged away.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .background(Color.Black.copy(alpha = (if (isSwipe.value) alphaAnim.value else dismissAlphaAnim.value) - currentDragPer))
                .fillMaxSize(),
            beyondViewportPageCount = 1
        ) { page ->
            val imageUrl = images[page]
            // The Animatables hold pixels, while Modifier.size needs dp, hence the density
            // conversion.
            val imageWidth = with(localDensity) { (if (isSwipe.value) widthOnState.value else dismissWidthOnState.value).toDp() }
            val imageHeight = with(localDensity) { (if (isSwipe.value) heightOnState.value else dismissHeightOnState.value).toDp() }
            ImageWidget(
                imageUrl = imageUrl,
                currentImage = currentImage,
                onDismiss = {
                    onDismissAnim()
                },
                onTap = {
                    onDismissAnim()
                },
                modifier = Modifier
                    .size(imageWidth, imageHeight)
                    .graphicsLayer {
                        // graphicsLayer translation is in pixels, so the animated x and y values
                        // are applied directly.
                        translationX = if (isSwipe.value) x.value else dismissXAnim.value
                        translationY = if (isSwipe.value) y.value else dismissYAnim.value
                        // Shrinks the image in step with the drag. During dismiss,
                        // dismissScaleAnim offsets this shrink.
                        scaleX = (1 - currentDragPer) + dismissScaleAnim.value
                        scaleY = (1 - currentDragPer) + dismissScaleAnim.value
                    }
            )
        }

    }

}

@Composable
private fun ImageWidget(
    imageUrl: String,
    currentImage: MutableState<Pair<String, Offset>>,
    onDismiss: () -> Unit,
    onTap:()->Unit,
    modifier: Modifier = Modifier
) {
    // Each page has its own flick state, because it is remembered per page composition.
    val flickState = rememberFlickToDismissState(
        rotateOnDrag = false,
        rubberBandingSpec = FlickToDismissState.RubberBandingSpec(),
    )

    // Only a page whose URL equals the tracked URL publishes its offset, and it does so during
    // composition. If several pages share a URL, each of them writes.
    if (imageUrl == currentImage.value.first) {
        currentImage.value = currentImage.value.copy(second = flickState.offset)
    }

    // Once the flick reaches Dismissed, the gesture is disabled so the image cannot be dragged
    // again.
    val isDismissed = flickState.gestureState == GestureState.Dismissed

    val zoomableState = rememberZoomableState()

    CloseScreenOnFlickDismissEffect(flickState, onDismiss)
    val zoomableImageState = rememberZoomableImageState(zoomableState)

    FlickToDismiss(
        modifier = Modifier.fillMaxSize(),
        state = flickState,
        enabled = !isDismissed,
        content = {
            ZoomableGlideImage(
                model = imageUrl,
                contentDescription = "",
                modifier = modifier,
                state = zoomableImageState,
                onClick = {
                    onTap()
                },
            )
        }
    )
}

@Composable
private fun CloseScreenOnFlickDismissEffect(flick: FlickToDismissState, onDismiss:() -> Unit) {
    // True only while the flick is in the Dismissing state.
    val flickGestureIsDismissed = flick.gestureState is GestureState.Dismissing

    if (flickGestureIsDismissed) {
        // Runs once each time this branch enters composition. NonCancellable lets the delay and
        // offset reset finish even if the dialog leaves composition first.
        LaunchedEffect(Unit) {
            withContext(NonCancellable) {
                onDismiss()
                // Waits 300 ms before snapping the flick offset back to zero.
                delay(300)
                flick.resetOffset()
            }
        }
    }
}
