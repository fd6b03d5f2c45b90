/*
 * Wraps the login and reporting repositories for login screens, mostly as suspend functions that
 * hand the raw ApiResponse back to the caller. Third-party login results arrive through a
 * LiveData. WeChat code-exchange results are emitted as Bundles on a shared flow, so a collector
 * must already be active when authLoginWithWx finishes. Both repositories are created lazily on
 * first access.
 */
package com.cyvenor.groot.vm

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.ApiSuccessResponse
import com.cyvenor.groot.base.repo.ReportRepo
import com.cyvenor.groot.repo.LoginRepo
import com.cyvenor.groot.third.login.ThirdLoginMgtv
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow

class LoginViewModel: BaseViewModel() {

    private val loginRepoLazy = lazy { LoginRepo() }
    private val reportRepoLazy = lazy { ReportRepo() }

    val reportRepo get() = reportRepoLazy.value
    private val loginRepo get() = loginRepoLazy.value

    fun loginWithThird(activity: (Activity?)) {
        ThirdLoginMgtv {
            // postValue lets the callback deliver from any thread; if several results are posted
            // before the main thread runs, observers see only the last one.
            loginResult.postValue(it)
        }.startLogin(activity)
    }

    private val loginResult = MutableLiveData<Bundle>()
    val thirdLoginResult: LiveData<Bundle> get() = loginResult

    /**
     * With no replay or buffer, emit waits until every current subscriber has taken the bundle,
     * and a bundle emitted while nobody is collecting is dropped.
     */
    private val authFlow = MutableSharedFlow<Bundle>()
    val authFlowReadOnly = authFlow.asSharedFlow()

    val bindFlow = MutableSharedFlow<Bundle>()

    // Exchanges the WeChat auth code and emits the result bundle to authFlow
    fun authLoginWithWx(code: String) {
        viewModelScope.launch {
            val bundle = Bundle(6)
            val response: ApiResponse<Map<String, Any?>> = loginRepo.wechatAuthorized(code)
            // A null code is stored as 0, surplusDay and phone fall back to empty strings, and
            // token may be null, so the bundle always carries these four keys.
            bundle.putInt("errCode", response.code ?: 0)
            val token = response.data?.get("token") as? String
            bundle.putString("token", token)
            bundle.putString("surplusDay", (response.data?.get("surplusDay")?.toString()) ?: "")
            bundle.putString("phone", (response.data?.get("phone")?.toString()) ?: "")
            if (!response.isSuccess()) {
                bundle.putString("errMsg", response.msg)
                bundle.putString("msg", response.msg)
            }
            authFlow.emit(bundle)
        }
    }

    suspend fun fetchLoginToken(token: String): ApiResponse<String> {
        return loginRepo.cancelCloseAccount(token)
    }

    suspend fun fetchLoginInfo(): ApiResponse<Map<String, Any>> {
        return loginRepo.fetchUserDynamicInfo()
    }

    suspend fun getPhoneLoginSwitch(): Boolean {
        val response = loginRepo.fetchAppConfigNew()
        // Only the string "1" turns phone login on; a missing response body, a missing key or any
        // other value yields false.
        return (response.data?.get("phoneLogin") as String?)?.let {
            MiniLog.d("f_tag", "==>$it")
            it == "1"
        } ?: false
    }

    suspend fun getUserAllInfo(token: String): ApiResponse<MgtvBaseUserInfo> {
        // When user data is present, the token used for this request is stored on it.
        return loginRepo.getUserAllInfo(token).also { it.data?.token = token }
    }

    suspend fun fetchUserInfo(token: String): ApiResponse<MgtvBaseUserInfo> {
        return loginRepo.getUserAllInfoByToken(token)
    }

    suspend fun fetchOperatorToken(operation: Int, phoneNum: String): ApiResponse<String> {
        return loginRepo.getVerifyCode(operation, phoneNum)
    }

    suspend fun loginWithBindPhone(
            phoneNum: String, code: String, token: String, from: String
    ): ApiResponse<*> {
        val response = loginRepo.bindPhone(phoneNum, code, token, from)
        // A response that is not a success is returned unchanged. On success its data is treated
        // as a new token, used to fetch the full user info, and stored on that result.
        if (response !is ApiSuccessResponse) {
            return response
        }
        return loginRepo.getUserAllInfoByToken(response.data as String).also {
            it.data?.token = response.data as String
        }
    }

    suspend fun verifySmsCode(phoneNum: String, verifyCode: String): ApiResponse<Any> {
        return loginRepo.loginWithPhone(phoneNum, verifyCode)
    }

    suspend fun loginWithOperator(
            token: String, opToken: String, operator: String
    ): ApiResponse<Any> {
        return loginRepo.phoneAuthorized(
            token, opToken, operator
        )
    }

    suspend fun reportEvent(ctx: Context,pageName: String = "",
                            eventName: String = "page",
                            elementId: String = "",
                            ) {
        reportRepo.sendEvent(ctx,pageName, eventName,elementId)
    }


    data class LoginViewUIState(
        val toastMsg: String = "",
        val showLoading: Boolean = false
    )

    /**
     * Starts with an empty toast message and no loading indicator; only this class can change it.
     */
    private val uiState = MutableStateFlow(LoginViewUIState())
    val uiStateReadOnly: StateFlow<LoginViewUIState> = uiState

}
