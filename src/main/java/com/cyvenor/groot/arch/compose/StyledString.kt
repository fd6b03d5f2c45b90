/*
 * Models pieces of text to highlight: each variant pairs the matched highlightedText with a
 * SpanStyle, and the clickable variants also carry a url, email or hashtag to act on. The
 * hierarchy is sealed, so a when over it can be exhaustive without an else branch.
 */
package com.cyvenor.groot.arch.compose

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.SpanStyle

/**
 * 对文字高亮处理
 */
@Immutable
sealed interface StyledString {

    val highlightedText: String

    /**
     * 设置样式
     */
    @Immutable
    data class Simple(
        override val highlightedText: String,
        val style: SpanStyle
    ) : StyledString

    /**
     * 自定义点击事件
     */
    @Immutable
    sealed interface ClickableStyleString : StyledString {
        /**
         * Declared on the shared interface so code handling any clickable variant can read its
         * style without matching the concrete subtype.
         */
        val style: SpanStyle
    }

    @Immutable
    data class ClickableUrl(
        override val highlightedText: String,
        val url: String,
        override val style: SpanStyle
    ) : ClickableStyleString

    @Immutable
    data class ClickableEmail(
        override val highlightedText: String,
        val email: String,
        override val style: SpanStyle
    ) : ClickableStyleString

    @Immutable
    data class ClickableHashtag(
        override val highlightedText: String,
        val hashtag: String,
        override val style: SpanStyle
    ) : ClickableStyleString
}
