/*
 * Immutable holder for one decoration prop's identifier, name, description, level, precondition
 * and icon.
 */
package com.cyvenor.groot.arch.bean

import androidx.annotation.Keep

@Keep
data class AvaDecorationFrame(
    val propID: String,
    val propName: String,
    val propDesc: String,
    val propLevel: Int,
    val preCondition: String,
    val icon: String
)
