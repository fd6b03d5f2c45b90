/*
 * Draws a blind box icon with Glide; a null ResInfo in the state leaves the image model
 * null.
 */
package com.cyvenor.groot.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.cyvenor.groot.arch.database.ResInfo
import com.skydoves.landscapist.glide.GlideImage

@Composable
fun BlindBoxIcon(key: String, blindBoxResState: State<ResInfo?>) {
    GlideImage(
        imageModel = { blindBoxResState.value?.icon }
    )
}
