/*
 * Stores three optional share callbacks for cancel, result and progress. Each onX method replaces
 * the stored lambda, so calling one twice keeps only the last action, and a callback never set
 * stays null.
 */
package com.cyvenor.groot.share.i

class ShareListenerBuilder {
    /**
     * 取消
     */
    var cancelCallback: (() -> Unit)? = null

    /**
     * 分享结果
     */
    var resultCallback: ((from: Int, errCode: Int, errMsg: String?) -> Unit)? = null

    /**
     * 分享进度
     */
    var progressCallback: ((done: Int, total: Int) -> Unit)? = null

    fun onCancel(action: () -> Unit) {
        cancelCallback = action
    }

    fun onResult(action: (from: Int, errCode: Int, errMsg: String?) -> Unit) {
        resultCallback = action
    }

    fun onProgress(action: (done: Int, total: Int) -> Unit) {
        progressCallback = action
    }

}
