/*
 * Stand-in for telephoto's Glide image (me.saket.telephoto:zoomable-image-glide, which the
 * registry doesn't serve): the image loads through landscapist's Glide, fitted, and reports taps.
 */
package me.saket.telephoto.zoomable.glide

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import me.saket.telephoto.zoomable.ZoomableImageState

@Composable
fun ZoomableGlideImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    state: ZoomableImageState? = null,
    onClick: ((Offset) -> Unit)? = null,
) {
    GlideImage(
        imageModel = { model },
        modifier = modifier.pointerInput(onClick) { detectTapGestures(onTap = { onClick?.invoke(it) }) },
        imageOptions = ImageOptions(contentScale = ContentScale.Fit, contentDescription = contentDescription),
    )
}
