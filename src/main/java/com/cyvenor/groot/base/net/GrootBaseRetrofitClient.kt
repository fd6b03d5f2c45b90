/*
 * Adds CommonParamsInterceptor through BaseRetrofitClient's builder hook, giving one process-wide
 * client that carries the common parameters.
 */
package com.cyvenor.groot.base.net

import com.cyvenor.groot.arch.net.BaseRetrofitClient
import okhttp3.OkHttpClient

object GrootBaseRetrofitClient : BaseRetrofitClient() {
    override fun configureBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(CommonParamsInterceptor())
    }
}
