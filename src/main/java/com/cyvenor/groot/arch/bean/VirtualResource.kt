/*
 * Immutable record of eight string and integer fields, with equals, hashCode and copy generated
 * from them.
 */
package com.cyvenor.groot.arch.bean

import androidx.annotation.Keep

/**
 * Keep stops R8 or ProGuard from removing or renaming this class and its members.
 */
@Keep
data class VirtualResource(
    val propID: String,
    val propName: String,
    val subPropType: Int,
    val propDesc: String,
    val propLevel: Int,
    val preCondition: String,
    val icon: String,
    val resourceURL: String
)
