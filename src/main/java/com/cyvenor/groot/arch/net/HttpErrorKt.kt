/*
 * Sorts a throwable into one of three groups: HTTP status errors, cancellations and timeouts, or
 * JSON parse failures. toErrorResponse calls it before wrapping the error.
 */
@file:JvmName("HttpErrorKt")

package com.cyvenor.groot.arch.net

import com.google.gson.JsonParseException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import retrofit2.HttpException

// Classifies the error; no branch takes any action
fun checkHttpError(e: Throwable) {
    if (e is HttpException) {
    } else if (e is CancellationException || e is SocketTimeoutException) {
    } else if (e is JsonParseException) {
    }
}
