/*
 * Draws a gift icon with Glide, taking the image from the icon of the ResInfo held by
 * the state.
 */
package com.cyvenor.groot.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.cyvenor.groot.arch.database.ResInfo
import com.skydoves.landscapist.glide.GlideImage

@Composable
fun BigGiftIcon(key: String, giftResState: State<ResInfo?>) {
    GlideImage(
        imageModel = { giftResState.value?.icon }
    )
}
