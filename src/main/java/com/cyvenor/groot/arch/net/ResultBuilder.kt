package com.cyvenor.groot.arch.net

class ResultBuilder<T> {

    var onSuccess: (data: T?) -> Unit = {}

    var onError: (errorCode: Int, errorMsg: String, error: T?) -> Unit = { _, _, _ -> }

    var onException: (e: Throwable) -> Unit = {}

    var onStart: () -> Unit = {}

    var onCancel: () -> Unit = {}

    var onFinish: () -> Unit = {}

    fun setOnError(block: (errorCode: Int, errorMsg: String)->Unit){
        onError = { errorCode: Int, errorMsg: String, _: T? ->
            block(errorCode, errorMsg)
        }
    }
}
