/*
 * Holds one mail's state. Callers set mailId first; getMailInfo then loads the content and, on
 * success, caches it with its props, and fetchProps claims that mail's attachments. setTakeSuccess
 * reports a successful claim through successFlow.
 */
package com.cyvenor.groot.vm

import androidx.lifecycle.viewModelScope
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.bean.Props
import com.cyvenor.groot.bean.MailContent
import com.cyvenor.groot.repo.MailRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class MailContentViewModel : BaseViewModel() {
    /**
     * Must be set before either fetch, since both requests send it.
     */
    var mailId = 0
    var mailContent: MailContent? = null
    private val repoLazy by lazy { createRepo() }
    private fun createRepo(): MailRepo = MailRepo()
    private val repo: MailRepo get() = repoLazy

    var keyword: String? = ""
    var props: List<Props>? = emptyList()

    //领取附件成功返回
    private val successState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Backed by a StateFlow, so a new collector gets the latest value at once, and a repeated true
     * is not emitted again.
     */
    val successFlow: SharedFlow<Boolean> = successState.asSharedFlow()

    suspend fun getMailInfo(): ApiResponse<MailContent> {
        val resp = repo.getMailInfo(mailId)
        if (resp.isSuccess()) {
            // On failure, the earlier content and props stay as they were.
            mailContent = resp.data
            props = resp.data?.props
        }
        return resp
    }

    suspend fun fetchProps(): ApiResponse<List<Props>> {
        return repo.takeAttachment(mailId)
    }

    fun setTakeSuccess() {
        viewModelScope.launch {
            successState.emit(true)
        }
    }
}
