/*
 * Sealed outcome type: Success carries data, Error carries a message.
 */
package com.cyvenor.diana.sdk.loader

/**
 * 结果
 *
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val message: String) : Result<Nothing>()
}
