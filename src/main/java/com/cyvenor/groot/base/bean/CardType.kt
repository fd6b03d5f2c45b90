/*
 * Marker interface for card kinds; it declares no members.
 */
package com.cyvenor.groot.base.bean

interface CardType {
    /** The cardType value that the invite card carries. */
    val typeName: String

    val displayName: String
}
