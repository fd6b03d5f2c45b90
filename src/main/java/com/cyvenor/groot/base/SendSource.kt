/*
 * Fixed integer codes for where a message is sent from, read through sourceType.
 */
package com.cyvenor.groot.base

sealed class SendSource(val sourceType: Int) {
    object RELATION_SOURCE : SendSource(3)
    object PLATFORM_SOURCE : SendSource(2)
    object PARTY_SOURCE : SendSource(1)
    object GREETING_SOURCE : SendSource(4)
}
