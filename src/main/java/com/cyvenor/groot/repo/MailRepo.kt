/*
 * Wraps the mail endpoints of FevoApiService for listing, reading, marking as read and claiming
 * attachments. Each suspend call goes through executeHttp, which also routes API errors to the
 * shared handler in AppModuleRepository.
 */
package com.cyvenor.groot.repo

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.PageObject
import com.cyvenor.groot.base.bean.Props
import com.cyvenor.groot.bean.MailContent
import com.cyvenor.groot.bean.MailItem
import com.cyvenor.groot.net.FevoApiService
import com.cyvenor.groot.net.RetrofitClient

/**
 * Lists and reads mail and claims its attachments.
 */
class MailRepo : AppModuleRepository() {
    /**
     * Lazy, so RetrofitClient is only read when the first mail request runs.
     */
    private val apiService: FevoApiService by lazy { RetrofitClient.fevoApiService }

    /**
     * page and pageSize are passed to the service unchanged.
     */
    suspend fun listMail(page: Int, pageSize: Int): ApiResponse<PageObject<MailItem>> =
        executeHttp { apiService.listMailPage(page, pageSize) }

    suspend fun getMailInfo(mailId: Int): ApiResponse<MailContent> =
        executeHttp { apiService.getMailInfo(mailId) }

    suspend fun setRead(mailId: Int): ApiResponse<String> =
        executeHttp {
            // The body is built inside the executeHttp block, so it is rebuilt on every call.
            val params = HashMap<String, Any>()
            params["playerMailId"] = mailId
            params["updateType"] = 0
            apiService.updateMailState(params)
        }

    suspend fun takeAttachment(mailId: Int): ApiResponse<List<Props>> =
        executeHttp {
            val params = HashMap<String, Any>()
            params["mailId"] = mailId
            apiService.takeFromMail(params)
        }

    suspend fun takeAllAttachment(): ApiResponse<List<Props>> =
        executeHttp {
            // The map is sent empty because the request names no mail.
            val params = HashMap<String, Any>()
            apiService.takeAllFromMail(params)
        }
}
