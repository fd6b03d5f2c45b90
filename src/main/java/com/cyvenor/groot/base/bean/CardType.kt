/*
 * Marker interface for card kinds; it declares no members.
 */
package com.cyvenor.groot.base.bean

interface CardType {

}
