/*
 * An exception that carries an optional numeric error code alongside its message.
 */
package com.cyvenor.groot.base.utils

class CodeException @JvmOverloads constructor(
    val errorCode: Int? = null, message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)
