/*
 * Runs a third-party login: it opens the platform's authorization screen, exchanges the returned
 * auth code for a session token over Retrofit, and reports every outcome as a Bundle passed to
 * loginCallback. The SDK client is created and registered once in init, and both startLogin and
 * getAuthCode read it afterwards. startLogin is callback-driven and chains into requestLogin on
 * success. getAuthCode only runs the authorization step and returns its result by suspending.
 * Every result Bundle carries errCodeKey and errMsgKey, and only a complete token response adds
 * token, phone and surplusDay.
 */
package com.cyvenor.groot.third.login

import android.app.Activity
import android.os.Bundle
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.MetaData
import com.cyvenor.groot.arch.net.ApiFailedResponse
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.ApiSuccessResponse
import com.cyvenor.groot.net.RetrofitClient
import com.cyvenor.open.sdk.MgtvOpenApiFactory
import com.cyvenor.open.sdk.api.MgtvAuthListener
import com.cyvenor.open.sdk.api.MgtvOpenApi
import com.cyvenor.open.sdk.data.MgtvAuthRequest
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ThirdLoginMgtv(val loginCallback: (bundle: Bundle) -> Unit) {

    private val logTag = "thirdLogin"
    /**
     * Receivers read the outcome from the Bundle under this key; a value of -1 marks a local
     * failure such as cancel, a missing client or a network error.
     */
    val errCodeKey = "errCode"
    val errMsgKey = "errMsg"

    /**
     * It is assigned once in init and read by both login entry points, which treat null as an
     * immediate failure.
     */
    private var openApi: MgtvOpenApi?

    init {
        // The app id comes from the application's manifest meta-data and is registered with the
        // client before any authorize call.
        val appID: String = MetaData.getMetaData(BaseApp.app, "MGTV_AUTH_APP_ID")
        openApi = MgtvOpenApiFactory.create()
        openApi?.registerApp(appID)
        openApi?.setDebugMode(false)
    }

    /**
     * Success does not call loginCallback here; it hands off to requestLogin, so the callback
     * fires only after the token request finishes.
     */
    fun startLogin(activity: Activity?) {
        if (openApi == null) {
            val resultBundle = Bundle()
            resultBundle.putInt(errCodeKey, -1)
            resultBundle.putString(errMsgKey, "AuthApi is null")
            loginCallback.invoke(resultBundle)
            return
        }
        val request = MgtvAuthRequest()
        request.scope = "basic,user.uuid,user.phone"
        openApi?.authorize(activity, request, object : MgtvAuthListener {
            override fun onSuccess(authCode: String) {
                requestLogin(authCode)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                MiniLog.d(logTag, "loginError: $errorCode, $errorMessage")
                val resultBundle = Bundle()
                resultBundle.putInt(errCodeKey, errorCode)
                // An empty SDK message is replaced with a fixed default, so receivers always get
                // non-empty text under errMsgKey.
                resultBundle.putString(errMsgKey, errorMessage.ifEmpty { "授权失败" })
                loginCallback.invoke(resultBundle)
            }

            override fun onCancel() {
                MiniLog.d(logTag, "LoginCancel")
                val resultBundle = Bundle()
                resultBundle.putInt(errCodeKey, -1)
                resultBundle.putString(errMsgKey, "登录取消")
                loginCallback.invoke(resultBundle)
            }
        })
    }

    /**
     * Runs the authorization flow and suspends until it yields an auth code or a failure.
     */
    suspend fun getAuthCode(activity: Activity): ApiResponse<String> =
        suspendCancellableCoroutine<ApiResponse<String>> {
            val request = MgtvAuthRequest()
            request.scope = "basic,user.uuid,user.phone"
            // Copying the mutable property into a local val gives a stable non-null reference
            // inside the branch, with no repeated safe calls.
            val api = openApi
            if (api != null) {
                api.authorize(activity, request, object : MgtvAuthListener {
                    override fun onCancel() {
                        it.resume(ApiFailedResponse(-1, "Login canceled"))
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        it.resume(ApiFailedResponse(errorCode, errorMessage))
                    }

                    override fun onSuccess(authCode: String) {
                        it.resume(ApiSuccessResponse(data = authCode))
                    }

                })
            } else {
                it.resume(ApiFailedResponse(-1, "AuthApi is null"))
            }
        }

    /**
     * Exchanges the auth code for a login token and reports the result through [loginCallback].
     */
    private fun requestLogin(authCode: String) {
        // enqueue runs the request asynchronously, so loginCallback is invoked from Retrofit's
        // callback and never before this method returns.
        RetrofitClient.fevoApiService.getToken(1, authCode).enqueue(object : Callback<ApiResponse<Map<String, String>>> {
            override fun onFailure(call: Call<ApiResponse<Map<String, String>>>, t: Throwable) {
                MiniLog.e(logTag, t.message)
                val resultBundle = Bundle()
                resultBundle.putInt(errCodeKey, -1)
                resultBundle.putString(errMsgKey, "登录取消")
                loginCallback.invoke(resultBundle)
            }

            override fun onResponse(call: Call<ApiResponse<Map<String, String>>>, response: Response<ApiResponse<Map<String, String>>>) {
                // For a non-2xx response Retrofit's body() is null, so the isSuccessful check
                // below decides that case before respData is used.
                val respData = response.body()
                if (!response.isSuccessful) {
                    MiniLog.e(logTag, "resp:${response.message()}")
                    val resultBundle = Bundle()
                    resultBundle.putInt(errCodeKey, response.code())
                    resultBundle.putString(errMsgKey, "code:${response.code()}, msg:${response.message()}")
                    loginCallback.invoke(resultBundle)
                    return
                }
                // A 2xx response without a parsed body still reports its HTTP status, for example
                // 200 or 204, as errCode.
                if (respData == null) {
                    MiniLog.e(logTag, "resp:${response.message()}")
                    val resultBundle = Bundle()
                    resultBundle.putInt(errCodeKey, response.code())
                    resultBundle.putString(errMsgKey, "服务端未返回数据")
                    loginCallback.invoke(resultBundle)
                    return
                }
                val data = respData.data
                // Both token and phone must be present; surplusDay is optional, and a missing key
                // stores null under that name.
                if (data != null && data.containsKey("token") && data.containsKey("phone")) {
                    val resultBundle = Bundle()
                    // When the server omits its code, errCode is -1.
                    resultBundle.putInt(errCodeKey, respData.code ?: -1)
                    resultBundle.putString(errMsgKey, respData.msg)
                    resultBundle.putString("token", data["token"])
                    resultBundle.putString("surplusDay", data["surplusDay"])
                    resultBundle.putString("phone", data["phone"])
                    loginCallback.invoke(resultBundle)
                    MiniLog.d(logTag, "resp back:${respData.msg}")
                } else {
                    val resultBundle = Bundle()
                    resultBundle.putInt(errCodeKey, respData.code ?: -1)
                    resultBundle.putString(errMsgKey, respData.msg)
                    // When token or phone is missing, no credentials are added, and the server
                    // message is stored under both errMsgKey and "msg".
                    resultBundle.putString("msg", respData.msg)
                    loginCallback.invoke(resultBundle)
                }
            }
        })
    }
}
