/*
 * Turns the outcome of a suspend API call into one ApiResponse subtype and reports server-side
 * failures to subclasses through onApiError. Control runs from executeHttp into handleResponse
 * when the block returns, or into toErrorResponse when it throws. A successful response then
 * passes through toDataResponse, which turns empty payloads into ApiEmptyResponse.
 */
package com.cyvenor.groot.arch.net

import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.isNotMetered
import kotlin.coroutines.cancellation.CancellationException

@Suppress("unused")
abstract class BaseRepository {
    private val repoName: String = "repo"

    protected suspend fun <T> executeHttp(block: suspend () -> ApiResponse<T>): ApiResponse<T> {
        runCatching {
            block.invoke()
        }.onSuccess { ret ->
            return handleResponse(ret)
        }.onFailure { e ->
            if (e is CancellationException) throw e
            return toErrorResponse(e)
        }
        return ApiEmptyResponse()
    }

    /**
     * An empty list or a PageObject whose list is null or empty becomes ApiEmptyResponse with the
     * server code and msg kept; e.g. PageObject(list = null) yields an empty response, not a
     * success.
     */
    private fun <T> toDataResponse(response: ApiResponse<T>): ApiResponse<T> {
        val data = response.data
        if (data is List<*> && data.isEmpty()) {
            return ApiEmptyResponse(response.code, response.msg)
        } else if ((data is PageObject<*>) && (data.list.isNullOrEmpty())) {
            return ApiEmptyResponse(response.code, response.msg)
        }
        return ApiSuccessResponse(
            code = response.code,
            msg = response.msg,
            data = data
        )
    }

    private fun <T> handleResponse(data: ApiResponse<T>): ApiResponse<T> {
        if (data.isSuccess())
            return toDataResponse(data)
        // The subclass hook runs before the failed response is built, and the server's payload is
        // still passed on.
        onApiError(data.code, data.msg)
        return ApiFailedResponse(code = data.code, msg = data.msg, data = data.data)
    }

    private fun <T> toErrorResponse(e: Throwable): ApiErrorResponse<T> {
        return try {
            val context = BaseApp.app.baseContext
            // When isNotMetered(context) returns false, the original throwable is replaced by a
            // generic exception.
            if (isNotMetered(context)) {
                checkHttpError(e)
                ApiErrorResponse(e)
            } else {
                ApiErrorResponse(Exception("network unavailable"))
            }
        } catch (e: Exception) {
            ApiErrorResponse(e)
        }
    }

    abstract fun onApiError(code: Int?, errorMsg: String?)
}
