/*
 * Top panel data for a pair: both avatars, the other side's nullable sex, intention, shared and
 * other tags, intimacy text and periodTimeout.
 */
package com.cyvenor.groot.im.ui.flash.net

import androidx.annotation.Keep

@Keep
data class TopPanelUiModel(
    val selfAvatar: String,
    val otherAvatar: String,
    val otherSex: Int?,
    val intention: String,
    val sameTags: List<String>,
    val otherTags: List<String>,
    val intimacyStr: String,
    val periodTimeout: Long,
)
