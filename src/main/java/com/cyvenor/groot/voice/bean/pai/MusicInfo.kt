/*
 * Carries a song's required code with optional name and author.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class MusicInfo(
    val songCode: String,
    val songName: String?,
    val songAuthor: String?,
)
