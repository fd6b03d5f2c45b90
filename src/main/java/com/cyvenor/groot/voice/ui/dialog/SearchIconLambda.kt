/*
 * Singleton whose composable invoke() draws the voice_search_icon drawable as an image.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.cyvenor.groot.voice.R

object SearchIconLambda{

    @Composable
    operator fun invoke() {
        // painterResource loads the drawable by its resource id each time this composes.
        Image(painter = painterResource(id = R.drawable.voice_search_icon), contentDescription = "")
    }
}
