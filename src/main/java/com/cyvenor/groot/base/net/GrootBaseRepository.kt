/*
 * Base repository that turns API error codes into user feedback and creates Retrofit services from
 * the shared client.
 */
package com.cyvenor.groot.base.net

import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.net.BaseRepository
import com.cyvenor.groot.arch.net.HttpError

open class GrootBaseRepository : BaseRepository() {
    override fun onApiError(code: Int?, errorMsg: String?) {
        when (code) {
            HttpError.TOKEN_EXPIRE.code -> {
                showToast(BaseApp.app, "登录凭证已过期，请重新登录")
            }

            // Parameter errors and all other codes produce no feedback.
            HttpError.PARAMS_ERROR.code -> {
            }

            else -> {
            }
        }
    }

    fun <Service> createService(serviceClass: Class<Service>): Service {
        // Every service is built from the one client object held by NetworkModule.
        return NetworkModule.retrofitClient.getService(serviceClass, "")
    }

}
