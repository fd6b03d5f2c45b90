/*
 * Immutable prop record holding its identity, type and level, display text and images, duration
 * settings, count, and expiry as a string and a long.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class PropInfo(
    val propID: String,
    val propName: String,
    val propType: Int,
    val subPropType: Int,
    val propLevel: Int,
    val propDesc: String,
    val icon: String,
    val resourceUrl: String,
    val durationType: Int,
    val duration: Long,
    val expireTime: String,
    val propNum: Int,
    val expireAt: Long,
    val dataKey: String
)
