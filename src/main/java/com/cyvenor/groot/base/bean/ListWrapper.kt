/*
 * Wraps a list of any element type; the list itself may be null.
 */
package com.cyvenor.groot.base.bean

import androidx.annotation.Keep

@Keep
data class ListWrapper<T>(val list: List<T>?)
