/*
 * A banner with a title, an image and a target url, all non-null.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class Banner(
    val title: String,
    val bannerImg: String,
    val url: String
)
