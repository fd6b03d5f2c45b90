/*
 * Immutable record of a prop's display resources, level and type codes.
 */
package com.cyvenor.groot.base.bean

import androidx.annotation.Keep

/**
 * isLocked is nullable, so a missing value differs from false.
 */
@Keep
data class GiftProp(
    val propID: String,
    val propName: String,
    val icon: String,
    val resourceUrl: String,
    val propDesc: String,
    val propLevel: String,
    val propType: Int,
    val subPropType: Int,
    val isLocked: Boolean?
)
