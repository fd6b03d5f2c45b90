/*
 * Carries a total count alongside a list of mic applicants.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class AppMicBean(
    val total: Int,
    val list: List<ApplyMicUser>
)
