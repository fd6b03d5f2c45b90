/*
 * Renders an image message with Glide, converting a pixel Size to dp and fitting the image inside
 * that box. Both values are read from shared Ref holders at composition time, so the caller must
 * fill sizeRef before invoking.
 */
package com.cyvenor.groot.im.ui.g

import android.util.Size
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import kotlin.jvm.internal.Ref

class ChatImageMsgItemContent(
    private val sizeRef: Ref.ObjectRef<Size?>,
    private val urlRef: Ref.ObjectRef<String?>,
) {
    @Composable
    operator fun invoke() {
        val d = LocalDensity.current
        val options = ImageOptions().copy(contentScale = ContentScale.Fit)
        GlideImage(imageModel = { urlRef.element },
            modifier = Modifier.size(with(d) { sizeRef.element!!.width.toDp() },
                with(d) { sizeRef.element!!.height.toDp() }),
            imageOptions = options)
    }

}
