/*
 * Background song details with every field nullable, serializable so it can be passed whole.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BgSongInfo(
    val songCode: String?,
    val songName: String?,
    val songAuthor: String?,
    val state: Int?
): Serializable
