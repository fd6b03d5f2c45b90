/*
 * Exception carrying a string code and message, both defaulting to empty.
 */
package com.cyvenor.groot.arch.base

class BaseException(val code: String = "", val msg: String? = "") : Exception(msg)
