/*
 * Pages through the mail list, marks single mails read and claims all attachments through
 * MailRepo. page is public: loadMails only resets it to 1 on refresh, so callers move it forward
 * themselves between loads.
 */
package com.cyvenor.groot.vm

import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.net.ApiFailedResponse
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.PageObject
import com.cyvenor.groot.base.bean.Props
import com.cyvenor.groot.base.repo.ReportRepo
import com.cyvenor.groot.bean.MailItem
import com.cyvenor.groot.repo.MailRepo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MailListViewModel @Inject constructor() : BaseViewModel() {
    @Inject
    lateinit var reportRepo: ReportRepo

    private val repoLazy by lazy { createRepo() }
    private fun createRepo(): MailRepo = MailRepo()
    private val repo: MailRepo get() = repoLazy

    /**
     * Each request asks for up to 20 mails.
     */
    private val pageSize = 20
    var page = 1

    suspend fun loadMails(refresh: Boolean): ApiResponse<PageObject<MailItem>> {
        if (refresh) {
            page = 1
        }
        return repo.listMail(page, pageSize)
    }

    suspend fun fetchMailContent(id: Int?): ApiResponse<String> {
        // A null id fails here with code -1 and an empty message, and no request is sent.
        if (id == null) return ApiFailedResponse<String>(-1, "")
        return repo.setRead(id)
    }

    suspend fun fetchProps(): ApiResponse<List<Props>> {
        return repo.takeAllAttachment()
    }
}
