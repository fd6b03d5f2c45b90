/*
 * Immutable record describing one prop and its vow texts and cards, with no defaults, so every
 * field must be supplied; @Keep shields it from code shrinking.
 */
package com.cyvenor.groot.arch.database

import androidx.annotation.Keep

@Keep
data class Relation(
    val propID: String,
    val propName: String,
    val propType: Int,
    val subPropType: Int,
    val propDesc: String,
    val propLevel: Int,
    val preCondition: String,
    val icon: String,
    val durationType: Int,
    val expireTime: Long,
    val vowName: String,
    val vowTitle1: String,
    val vowTitle2: String,
    val vowSCard: String,
    val vowMCard: String,
    val vowLCard: String,
)
