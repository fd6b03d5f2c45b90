/*
 * Builds styled, clickable text by searching the full text for each highlight string, then adding
 * a span or link annotation over every match. StyledText and TextWithHashtags both go through
 * rememberStyledAnnotationString, which uses indexesOf to find match positions and applyStyledSpan
 * to pick the annotation for each StyledString kind. Hashtag entries come from findHashtags and
 * are routed back to a plain String callback. Clicks reach the newest onClick lambda through a
 * State, so the remembered AnnotatedString is not rebuilt just because the caller passes a new
 * lambda.
 */
package com.cyvenor.groot.arch.compose

import com.cyvenor.groot.arch.compose.StyledString.ClickableStyleString
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import java.util.Locale

/**
 * A composable that displays a [fullText] String, any substrings specified in [styledStrings] will
 * be highlighted with the specified [SpanStyle]s. If any [styledStrings] are [StyledString.ClickableUrl]
 * link urls or [StyledString.ClickableEmail] clickable email addresses they will be clickable and
 * call the [onClick] lambda with the relevant [ClickableStyleString].
 */
@Composable
fun StyledText(
    fullText: String,
    styledStrings: List<StyledString>,
    style: TextStyle,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    onClick: (ClickableStyleString) -> Unit = {},
    ignoreCase: Boolean = false,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    overflow: TextOverflow = TextOverflow.Ellipsis,
    maxLines: Int = Int.MAX_VALUE
) {
    // The annotated string is remembered, so it is rebuilt only when fullText, styledStrings or
    // ignoreCase change.
    val styledText = rememberStyledAnnotationString(
        fullText = fullText,
        styledStrings = styledStrings,
        ignoreCase = ignoreCase,
        onClick = onClick,
    )

    Text(
        text = styledText,
        modifier = modifier,
        style = style,
        overflow = overflow,
        maxLines = maxLines,
        color = color,
        onTextLayout = onTextLayout
    )
}

/**
 * A convenience text composable that parses and displays hashtags with hashtag styling and enables
 * clicking of the hashtags.
 *
 * @see StyledText
 */
@Composable
fun TextWithHashtags(
    fullText: String,
    style: TextStyle,
    hashtagStyle: SpanStyle,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    maxLines: Int = Int.MAX_VALUE,
    onHashtagClick: (String) -> Unit = {},
) {
    // Every hashtag found becomes both the highlighted text and the value reported on click.
    val hashtagStyledStrings = rememberHashtagStyledStrings(fullText, hashtagStyle)

    // Keyed on onHashtagClick so the wrapper changes only when the callback does; clicks on other
    // StyledString kinds are ignored here.
    val contentClick: (ClickableStyleString) -> Unit = remember(onHashtagClick) { {
        if (it is StyledString.ClickableHashtag) {
            onHashtagClick(it.hashtag)
        }
    }
    }

    StyledText(
        fullText = fullText,
        styledStrings = hashtagStyledStrings,
        style = style,
        modifier = modifier,
        color = color,
        onClick = contentClick,
        overflow = overflow,
        onTextLayout = onTextLayout,
        maxLines = maxLines,
    )
}

/**
 * Finds all the hashtags in the [fullText] and creates [StyledString.ClickableHashtag]s with the
 * specific [style] which get remembered and cached to be comparable for composing.
 */
@Composable
fun rememberHashtagStyledStrings(
    fullText: String,
    style: SpanStyle,
): List<StyledString> {
    return remember(fullText, style) {
        findHashtags(fullText).map { hashtag ->
            StyledString.ClickableHashtag(
                highlightedText = hashtag,
                hashtag = hashtag,
                style = style
            )
        }
    }
}

/**
 * Creates an [AnnotatedString] with styled spans and reports back clicks on link urls, emails
 * and hashtags.
 */
@Composable
fun rememberStyledAnnotationString(
    fullText: String,
    styledStrings: List<StyledString>,
    ignoreCase: Boolean = false,
    onClick: (ClickableStyleString) -> Unit,
): AnnotatedString {
    // Holding onClick in updated state lets the cached links below call the most recent lambda at
    // click time, even though onClick is not a remember key.
    val onClickState = rememberUpdatedState(newValue = onClick)
    return remember(fullText, styledStrings, ignoreCase) {
        buildAnnotatedString {
            // Add full text string
            append(fullText)

            // Each StyledString is styled at every place it occurs, so overlapping or repeated
            // entries stack their spans.
            styledStrings.forEach { styledString ->
                val indexes = fullText.indexesOf(substr = styledString.highlightedText, ignoreCase = ignoreCase)
                indexes.forEach { startIndex ->
                    applyStyledSpan(
                        styledString = styledString,
                        startIndex = startIndex,
                        endIndex = startIndex + styledString.highlightedText.length,
                        onClick = { onClickState.unwrapClickHandler()(it) },
                    )
                }
            }
        }
    }
}

/**
 * Maps one StyledString kind to its annotation over the half-open range from startIndex to
 * endIndex; URL entries open styledString.url as a link and also report the click.
 */
private fun AnnotatedString.Builder.applyStyledSpan(
    styledString: StyledString,
    startIndex: Int,
    endIndex: Int,
    onClick: (ClickableStyleString) -> Unit,
) {
    // The when must stay exhaustive over StyledString so every kind gets a span.
    when (styledString) {
        is StyledString.ClickableUrl -> {
            addLink(
                url = LinkAnnotation.Url(
                    url = styledString.url,
                    styles = TextLinkStyles(style = styledString.style),
                    linkInteractionListener = {
                        onClick(styledString)
                    }
                ),
                start = startIndex,
                end = endIndex
            )
        }
        is StyledString.ClickableEmail -> {
            startIndex.let {
                addLink(
                    clickable = LinkAnnotation.Clickable(
                        tag = styledString.highlightedText,
                        linkInteractionListener = {
                            onClick(styledString)
                        },
                        styles = TextLinkStyles(style = styledString.style)
                    ),
                    start = it,
                    end = endIndex
                )
            }

        }
        is StyledString.ClickableHashtag -> {
            addLink(
                clickable = LinkAnnotation.Clickable(
                    tag = styledString.hashtag,
                    linkInteractionListener = {
                        onClick(styledString)
                    },
                    styles = TextLinkStyles(style = styledString.style)
                ),
                start = startIndex,
                end = endIndex
            )
        }
        is StyledString.Simple -> {
            // Simple entries only change appearance and add no click handling.
            addStyle(style = styledString.style, start = startIndex, end = endIndex)
        }
    }
}

/**
 * Parses text and returns a list of hashtags.
 */
fun findHashtags(fullText: String): List<String> {
    // A hashtag is a '#' followed by one or more characters that are neither whitespace nor '#',
    // so "#a#b c" yields "#a" and "#b", and a lone "#" yields nothing.
    val hashtagPattern = "#[^\\s#]+".toRegex()
    val matches = hashtagPattern.findAll(fullText)
    return matches.map { it.value }.toList()
}

/**
 * Finds all the indexes of a [substr] in a [String] with an optional [ignoreCase] option.
 */
private fun String.indexesOf(substr: String, ignoreCase: Boolean): List<Int> {
    // An empty search string would match at every index, so it returns no matches.
    if (substr.isEmpty()) return emptyList()
    val list = mutableListOf<Int>()
    // With ignoreCase, both strings are lowercased with the root locale so the search does not
    // depend on the device language.
    val fullText = if (ignoreCase) this.lowercase(Locale.ROOT) else this
    val substring = if (ignoreCase) substr.lowercase(Locale.ROOT) else substr
    var startIndex = 0
    // A match cannot start after this index because the rest of the text would be shorter than
    // substr.
    val lastIndex = this.length - substr.length
    while (startIndex <= lastIndex) {
        // Case is already handled by the lowercasing above, so the search itself is exact.
        val nextIndex = fullText.indexOf(string = substring, startIndex = startIndex, ignoreCase = false)
        if (nextIndex != -1) {
            list.add(nextIndex)
            // Moving on by one instead of by the match length keeps overlapping matches: "aa" in
            // "aaa" gives 0 and 1.
            startIndex = nextIndex + 1
        } else {
            break
        }
    }
    return list.toList()
}

/**
 * Convenience function to help with type inference when clicking on a rememberUpdatedState.
 */
private fun State<((ClickableStyleString) -> Unit)>.unwrapClickHandler(): (ClickableStyleString) -> Unit {
    // Reading value here happens at click time, so the current callback is used.
    return value
}
