/*
 * A background image entry; omitted fields default to official and status 0.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class Background(
    val id: String,
    val name: String,
    val url: String,
    val isOfficial: Boolean = true,
    val auditStatus: Int = 0
)
