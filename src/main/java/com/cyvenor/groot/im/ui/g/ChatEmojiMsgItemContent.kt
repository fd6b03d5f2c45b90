/*
 * Renders an emoji message as a 110 dp square image through Glide, passing a null URL when the
 * emoji is absent.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bumptech.glide.request.RequestOptions
import com.cyvenor.groot.arch.compose.GlideImageWithDefault
import com.cyvenor.groot.arch.database.Emoji

class ChatEmojiMsgItemContent(private val emoji: Emoji?) {

    @Composable
    operator fun invoke() {
        val url = emoji?.emojiUrl
        // Built anew on every recomposition; memory caching is turned off for these loads.
        val options = RequestOptions().skipMemoryCache(true)
        GlideImageWithDefault(url, Modifier.size(110.dp), options)
    }

}
