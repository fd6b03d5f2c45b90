/*
 * Holds the callbacks for one request's lifecycle, each defaulting to a no-op lambda so callers
 * can invoke any of them without null checks. A caller fills them in through the short DSL-style
 * functions or the set* functions, and both routes assign the same properties. The two-argument
 * error forms are wrapped so they always end up in the three-argument onError.
 */
package com.cyvenor.groot.arch.net

class ResultBuilder<T> {

    var onSuccess: (data: T?) -> Unit = {}

    var onError: (errorCode: Int, errorMsg: String, error: T?) -> Unit = { _, _, _ -> }

    var onException: (e: Throwable) -> Unit = {}

    var onStart: () -> Unit = {}

    var onCancel: () -> Unit = {}

    var onFinish: () -> Unit = {}

    var onEmpty: () -> Unit = {}

    fun onSuccess(block: (data: T?) -> Unit) { onSuccess = block }

    /**
     * Delegates to setOnError, which drops the error payload; use setOnErrorData to receive it.
     */
    fun onError(block: (errorCode: Int, errorMsg: String) -> Unit) = setOnError(block)

    fun onException(block: (e: Throwable) -> Unit) { onException = block }

    fun onStart(block: () -> Unit) { onStart = block }

    fun onCancel(block: () -> Unit) { onCancel = block }

    fun onFinish(block: () -> Unit) { onFinish = block }

    fun onEmpty(block: () -> Unit) { onEmpty = block }

    /**
     * Renamed on the JVM because the var onSuccess already generates a setOnSuccess setter with
     * this exact function type, and the two signatures would otherwise clash.
     */
    @JvmName("setOnSuccessBlock")
    fun setOnSuccess(block: (data: T?) -> Unit) { onSuccess = block }

    fun setOnErrorData(block: (errorCode: Int, errorMsg: String, error: T?) -> Unit) { onError = block }

    @JvmName("setOnExceptionBlock")
    fun setOnException(block: (e: Throwable) -> Unit) { onException = block }

    @JvmName("setOnStartBlock")
    fun setOnStart(block: () -> Unit) { onStart = block }

    @JvmName("setOnCancelBlock")
    fun setOnCancel(block: () -> Unit) { onCancel = block }

    @JvmName("setOnFinishBlock")
    fun setOnFinish(block: () -> Unit) { onFinish = block }

    fun setOnError(block: (errorCode: Int, errorMsg: String)->Unit){
        onError = { errorCode: Int, errorMsg: String, _: T? ->
            block(errorCode, errorMsg)
        }
    }
}
