package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

/**
 * TokenWillExpireEvent
 */
@Keep
data class TokenWillExpireEvent(val cmd:String = "tokenWillExpireRtc")
