package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

/**
 * UpdateBaseRsp
 */
@Keep
data class UpdateBaseRsp(
    val url: String?,
)
