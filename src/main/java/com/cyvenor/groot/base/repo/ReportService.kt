/*
 * Declares the endpoint that accepts one form-encoded data field per report.
 */
package com.cyvenor.groot.base.repo

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ReportService {
    @FormUrlEncoded
    @POST("https://game.log.example/v.gif")
    suspend fun postData(@Field("data") data: String)
}
