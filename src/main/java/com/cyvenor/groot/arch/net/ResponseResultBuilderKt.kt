/*
 * Routes each ApiResponse subtype to the matching callback in a ResultBuilder; exactly one
 * callback fires per response.
 */
@file:JvmName("ResponseResultBuilderKt")

package com.cyvenor.groot.arch.net

fun <T> ApiResponse<T?>.dispatchResponse(
    listenerBuilder: ResultBuilder<T?>,
) {
    when (this) {
        is ApiSuccessResponse -> {
            listenerBuilder.onSuccess.invoke(this.data)
        }
        is ApiEmptyResponse -> {
            // An empty result calls onFinish and onEmpty; onSuccess is not called.
            listenerBuilder.onFinish.invoke()
            listenerBuilder.onEmpty.invoke()
        }
        is ApiFailedResponse -> {
            // A null code becomes -1 and a null message becomes "unknown err".
            listenerBuilder.onError.invoke(
                this.code ?: -1,
                this.msg ?: "unknown err",
                this.data
            )
        }
        is ApiErrorResponse -> {
            listenerBuilder.onException.invoke(this.throwable)
        }
    }
}
