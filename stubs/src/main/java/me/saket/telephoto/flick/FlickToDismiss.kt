/*
 * Stand-in for telephoto's flick module (me.saket.telephoto:flick-android, which the registry
 * doesn't serve). The content follows a vertical drag; released past a third of its height it is
 * dismissed, otherwise it springs back.
 */
package me.saket.telephoto.flick

import androidx.compose.foundation.gestures.Draggable2DState
import androidx.compose.foundation.gestures.draggable2D
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import kotlin.math.abs

/**
 * A drag moves the content by the finger's vertical distance; on release beyond a third of its
 * measured height the state turns Dismissing, otherwise the offset jumps back to zero at once,
 * with no spring animation as in the library.
 */
sealed interface FlickToDismissState {
    val offset: Offset
    val gestureState: GestureState

    fun resetOffset()

    sealed interface GestureState {
        data object Idle : GestureState
        data object Dragging : GestureState
        data object Dismissing : GestureState
        data object Dismissed : GestureState
    }

    data class RubberBandingSpec(val resistance: Float = 1f)
}

/**
 * rotateOnDrag is stored but never read, so the content is not rotated while dragged as telephoto
 * does.
 */
class RealFlickToDismissState(
    val rotateOnDrag: Boolean,
    val rubberBandingSpec: FlickToDismissState.RubberBandingSpec,
) : FlickToDismissState {
    override var offset by mutableStateOf(Offset.Zero)
        private set
    override var gestureState: FlickToDismissState.GestureState by mutableStateOf(FlickToDismissState.GestureState.Idle)
        internal set
    internal var contentHeight = 0

    val draggableState: Draggable2DState = Draggable2DState { delta ->
        offset = Offset(0f, offset.y + delta.y / rubberBandingSpec.resistance)
        gestureState = FlickToDismissState.GestureState.Dragging
    }

    internal fun onDragStopped() {
        gestureState = if (contentHeight > 0 && abs(offset.y) > contentHeight / 3f) {
            FlickToDismissState.GestureState.Dismissing
        } else {
            offset = Offset.Zero
            FlickToDismissState.GestureState.Idle
        }
    }

    override fun resetOffset() {
        offset = Offset.Zero
        if (gestureState == FlickToDismissState.GestureState.Dismissing) {
            gestureState = FlickToDismissState.GestureState.Dismissed
        }
    }
}

@Composable
fun rememberFlickToDismissState(
    rotateOnDrag: Boolean = true,
    rubberBandingSpec: FlickToDismissState.RubberBandingSpec = FlickToDismissState.RubberBandingSpec(),
): FlickToDismissState = remember { RealFlickToDismissState(rotateOnDrag, rubberBandingSpec) }

@Composable
fun FlickToDismiss(
    state: FlickToDismissState,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    val real = state as RealFlickToDismissState
    Box(
        modifier = modifier
            .onSizeChanged { real.contentHeight = it.height }
            .graphicsLayer { translationY = real.offset.y }
            .draggable2D(real.draggableState, enabled = enabled, onDragStopped = { real.onDragStopped() })
    ) {
        content()
    }
}
