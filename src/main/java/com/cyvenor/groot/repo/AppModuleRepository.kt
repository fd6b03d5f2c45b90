/*
 * Reacts to API error codes for every repository in this module that inherits from it. An expired
 * token shows a toast on the main thread and logs the user out; other codes are ignored.
 */
package com.cyvenor.groot.repo

import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.showToastOnMain
import com.cyvenor.groot.arch.net.BaseRepository
import com.cyvenor.groot.arch.net.HttpError

/**
 * Shared repository behavior for this module's network services.
 */
open class AppModuleRepository : BaseRepository() {
    /**
     * Runs when the base repository reports an API error; a null code matches no branch, so
     * nothing happens.
     */
    override fun onApiError(code: Int?, errorMsg: String?) {
        when (code) {
            HttpError.TOKEN_EXPIRE.code -> {
                val app = BaseApp.app
                app.showToastOnMain("登录凭证已过期，请重新登录")
                LoginUser.instance.logout(app)
            }

            HttpError.PARAMS_ERROR.code -> {
            }
        }
    }
}
