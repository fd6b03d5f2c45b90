/*
 * Repository that wraps each login, account, profile and app-config endpoint of FevoApiService in
 * a suspend function. Each function runs its call inside executeHttp, inherited from
 * AppModuleRepository, and returns the resulting ApiResponse. Several functions first pack their
 * arguments into a string-keyed map that becomes the request parameters. The service is fetched
 * from RetrofitClient only on first use. closeAccount is the only call that changes local state,
 * and only after the server reports success.
 */
package com.cyvenor.groot.repo

import android.text.TextUtils
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.bean.MiniAppLoadInfo
import com.cyvenor.groot.bean.StartUpAppConfig
import com.cyvenor.groot.net.FevoApiService
import com.cyvenor.groot.net.RetrofitClient
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject

@Module
@InstallIn(SingletonComponent::class)
class LoginRepo @Inject constructor() : AppModuleRepository() {
    /**
     * Kotlin's default lazy is synchronized, so RetrofitClient.fevoApiService is read once on
     * first access, even when coroutines call at the same time, and then reused.
     */
    private val serviceLazy = lazy { createService() }

    private val service: FevoApiService
        get() = serviceLazy.value

    companion object {
        private fun createService(): FevoApiService {
            return RetrofitClient.fevoApiService
        }
    }

    suspend fun getVerifyCode(tel: Int, phone: String): ApiResponse<String> = executeHttp {
        service.getVerifyCode(tel, phone)
    }

    suspend fun loginWithPhone(verifyCode: String, phone: String): ApiResponse<Any> = executeHttp {
        service.loginWithPhone(verifyCode, phone)
    }

    suspend fun wechatAuthorized(code: String): ApiResponse<Map<String, Any>> =
        executeHttp {
            service.wechatAuthorized(code)
        }

    /**
     * Sends the current token to the expireToken endpoint; any new token string comes back in the
     * response body.
     */
    suspend fun refreshToken(token: String): ApiResponse<String> = executeHttp {
        service.expireToken(token)
    }

    suspend fun logout(token: String): ApiResponse<String> = executeHttp {
        service.logout(token)
    }

    /**
     * The return type is not declared, so it is whatever ApiResponse type executeHttp produces for
     * cancelCloseAccount.
     */
    suspend fun cancelCloseAccount(token: String) = executeHttp {
        service.cancelCloseAccount(token)
    }

    suspend fun closeAccount(phoneNum: String, verifyCode: String): ApiResponse<String> = executeHttp {
        // apply returns the same response object, so callers always get the server result, whether
        // or not the block below runs.
        service.closeAccount(phoneNum, verifyCode).apply {
            if (isSuccess()) {
                // Runs only when isSuccess is true, passing an empty string and null to saveLogin.
                // After a failed close, the stored login is left as it was.
                LoginUser.getInstance().saveLogin(BaseApp.getApp(), "", null)
            }
        }
    }

    suspend fun phoneAuthorized(
        verifyCode: String,
        phoneNum: String,
        token: String
    ): ApiResponse<Any> = executeHttp {
        service.phoneVerify(verifyCode, phoneNum, token)
    }

    suspend fun bindPhone(
        phoneNum: String,
        verifyCode: String,
        token: String,
        from: String
    ): ApiResponse<Any> = executeHttp {
        // Form keys must match the server's names: phoneNum, verifyCode, token and from.
        val map: MutableMap<String, String> = HashMap()
        map["phoneNum"] = phoneNum
        map["verifyCode"] = verifyCode
        map["token"] = token
        map["from"] = from
        service.bindPhone(map)
    }

    suspend fun updatePhone(
        phoneNum: String,
        token: String,
        verifyCode: String
    ): ApiResponse<String> = executeHttp {
        val map = HashMap<String, String>()
        map["phoneNum"] = phoneNum
        map["token"] = token
        map["verifyCode"] = verifyCode
        service.updateUserPhone(map)
    }

    suspend fun bindWechat(code: String): ApiResponse<Any> {
        return executeHttp {
            // Sends a map with a single entry, the OAuth code under the key "code".
            service.bindWechat(mapOf("code" to code))
        }
    }

    suspend fun unbindWechat(token: String): ApiResponse<Any> {
        return executeHttp {
            service.unbindWechat(mapOf("token" to token))
        }
    }

    suspend fun getBaseUserInfo(token: String): ApiResponse<MgtvBaseUserInfo> = executeHttp {
        service.getUserInfo(token)
    }

    suspend fun updateUserInfo(mgtvBaseUserInfo: MgtvBaseUserInfo): ApiResponse<String> {
        return executeHttp {
            val map = HashMap<String, Any>()
            mgtvBaseUserInfo.run {
                // Null text fields are sent as empty strings rather than left out, so each of
                // these keys is always present.
                map["avatar"] = avatar ?: ""
                map["birth"] = birth ?: ""
                map["nickName"] = nickName ?: ""
                // Concatenating with an empty string turns sex into text, so 1 becomes "1".
                map["sex"] = ""+sex
                map["token"] = token ?: ""
                // The flag is sent only when it is non-null: true is sent as "1" and false as "0".
                useRelateAvatar?.let {
                    map["useRelateAvatar"] = if (it) "1" else "0"
                }
                // afm is added only when it is neither null nor empty, so an unset value never
                // overwrites the stored one with a blank.
                if (!TextUtils.isEmpty(afm)) {
                    map["afm"] = afm
                }
            }
            service.updateUserInfo(map)
        }
    }

    suspend fun fetchAppConfigNew(): ApiResponse<Map<String, String>> = executeHttp {
        service.getAppUpdateNotice()
    }

    suspend fun fetchAppLoadInfo(appID: String): ApiResponse<MiniAppLoadInfo> = executeHttp {
        service.getGameLoadInfo(appID)
    }

    suspend fun fetchAppConfigInfo(appID: String): ApiResponse<StartUpAppConfig> = executeHttp {
        service.fetchAppConfigInfo(appID)
    }

    suspend fun getAvatarList(): ApiResponse<List<String>> = executeHttp {
        service.getAvatarList()
    }

    suspend fun getUserAllInfoByToken(token: String): ApiResponse<MgtvBaseUserInfo> = executeHttp {
        service.getUserFullInfo(token)
    }
    /**
     * Uses the same getUserFullInfo endpoint as getUserAllInfoByToken, with the user id passed
     * where that function passes the token.
     */
    suspend fun getUserAllInfo(userId: String): ApiResponse<MgtvBaseUserInfo> = executeHttp {
        service.getUserFullInfo(userId)
    }

    suspend fun appAuthBind(token: String, appID: String, from: String): ApiResponse<String> = executeHttp {
        val map = HashMap<String, String>()
        map["code"] = token
        map["token"] = appID
        map["platform"] = from
        service.appAuthBind(map)
    }

    // 获取用户动态信息
    suspend fun fetchUserDynamicInfo(): ApiResponse<Map<String, Any>> = executeHttp { service.getUserDynamicInfo() }
}
