/*
 * String shortcut for GsonHelper.fromJson, returning null on failure.
 */
package com.cyvenor.groot.arch.base

import java.lang.reflect.Type

fun <T> String.jsonTo(type: Type): T? = GsonHelper.fromJson<T>(this, type)
