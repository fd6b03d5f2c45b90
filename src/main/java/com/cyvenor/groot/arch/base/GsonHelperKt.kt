/*
 * String shortcut for GsonHelper.fromJson, returning null on failure.
 */
package com.cyvenor.groot.arch.base

import java.lang.reflect.Type

fun <T> String.jsonTo(type: Type): T? = GsonHelper.fromJson<T>(this, type)

fun <T> fromJson(json: String, type: Type): T? = GsonHelper.fromJson<T>(json, type)

fun <T> fromJson(json: String, clazz: Class<T>): T? = GsonHelper.fromJson<T>(json, clazz)

@JvmName("fromJsonReceiver")
fun <T> String.fromJson(clazz: Class<T>): T? = GsonHelper.fromJson<T>(this, clazz)

fun <T> fromJsonOrNull(json: String, clazz: Class<T>): T? = GsonHelper.fromJson<T>(json, clazz)
