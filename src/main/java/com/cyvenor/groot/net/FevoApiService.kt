/*
 * Describes the account, login, mail, props and app-config endpoints as a Retrofit interface,
 * whose implementation is generated at runtime from these annotations. RetrofitClient passes
 * FevoApiService.baseUrl to GrootBaseRetrofitClient.getService and keeps the resulting proxy
 * lazily, so every request here goes to one host. Most methods are suspend functions that return
 * an ApiResponse wrapper directly. getToken instead returns a Call, which the caller must execute
 * or enqueue itself. Methods that take a token receive it as an explicit query parameter; the
 * interface itself holds no session state.
 */
package com.cyvenor.groot.net

import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.PageObject
import com.cyvenor.groot.base.bean.MiniAppLoadInfo
import com.cyvenor.groot.base.bean.Props
import com.cyvenor.groot.bean.MailContent
import com.cyvenor.groot.bean.MailItem
import com.cyvenor.groot.bean.PopupBean
import com.cyvenor.groot.bean.StartUpAppConfig
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Relative paths such as "ums/auth/logout" are appended to the base URL's path. bindWechat and
 * unbindWechat use paths that start with "/", which Retrofit resolves from the host root instead.
 * With the current base URL, whose path is only "/", both forms reach the same address. A base URL
 * with a path prefix would make those two drop the prefix while the others keep it. Default
 * arguments such as cpid = "mgtv_app" or from = "phone" are filled in by the Kotlin caller, so
 * those queries are always sent. Int queries such as page and mailId go out as their decimal text.
 */
@JvmSuppressWildcards
interface FevoApiService {

    /**
     * Holds the host for this interface. Because it is a companion object of an interface, it is
     * reached as FevoApiService.baseUrl without any instance. RetrofitClient reads baseUrl only
     * inside its lazy initializer, so the proxy built on first use keeps that address for the life
     * of the process.
     */
    companion object {
        private val BASE_URL = "https://api.example/"
        /**
         * Exposes the private constant through a read-only getter that returns the same string on
         * every access. There is no setter, so callers cannot change the value seen here.
         */
        val baseUrl: String
            get() = BASE_URL
    }

    /**
     * 登录授权
     * GET /ums/auth/v2/appAuthorized?authType=1&code={code}&cpid=mgtv_app&from=phone_mgtv
     */
    @GET("ums/auth/v2/appAuthorized")

    fun getToken(
        @Query("authType") authType: Int = 1,
        @Query("code") code: String,
        @Query("cpid") cpid: String = "mgtv_app",
        @Query("from") from: String = "phone_mgtv"
    ): Call<ApiResponse<Map<String, String>>>

    /**
     * 微信登录授权
     * GET /ums/auth/wechatAuthorized?code={code}
     */
    @GET("ums/auth/wechatAuthorized")
    suspend fun wechatAuthorized(
        @Query("code") code: String
    ): ApiResponse<Map<String, Any>>

    /**
     * 获取用户完整信息
     * GET /ums/user/getUserFullInfo?token={token}
     */
    @GET("ums/user/getUserFullInfo")
    suspend fun getUserFullInfo(
        @Query("token") token: String
    ): ApiResponse<MgtvBaseUserInfo>

    /**
     * 获取用户信息
     * GET /ums/auth/getUserInfo?token={token}
     */
    @GET("ums/auth/getUserInfo")
    suspend fun getUserInfo(
        @Query("token") token: String
    ): ApiResponse<MgtvBaseUserInfo>

    /**
     * 更新用户信息
     * POST /ums/user/updateUserInfo
     */
    @POST("ums/user/updateUserInfo")
    suspend fun updateUserInfo(
        @Body params: Map<String, Any>
    ): ApiResponse<String>

    /**
     * 获取小程序加载信息
     * GET /hall/game/loadinfo?miniAppid={appId}
     */
    @GET("hall/game/loadinfo")
    suspend fun getGameLoadInfo(
        @Query("miniAppid") appId: String
    ): ApiResponse<MiniAppLoadInfo>

    /**
     * 手机号登录
     * GET /ums/auth/phoneAuthorized?phoneNum={phone}&verifyCode={code}&from=phone
     */
    @GET("ums/auth/phoneAuthorized")
    suspend fun loginWithPhone(
        @Query("phoneNum") phoneNum: String,
        @Query("verifyCode") verifyCode: String,
        @Query("from") from: String = "phone"
    ): ApiResponse<Any>
    /**
     * 绑定手机号
     * POST /ums/auth/bindPhone
     */
    @POST("ums/auth/bindPhone")
    suspend fun bindPhone(
        @Body params:  Map<String, String>
    ): ApiResponse<Any>

    /**
     * 获取验证码
     * GET /ums/auth/getVerifyCode?operation={op}&phoneNum={phone}
     */
    @GET("ums/auth/getVerifyCode")
    suspend fun getVerifyCode(
        @Query("operation") operation: Int,
        @Query("phoneNum") phoneNum: String
    ): ApiResponse<String>

    /**
     * 登出
     * GET /ums/auth/logout?token={token}
     */
    @GET("ums/auth/logout")
    suspend fun logout(
        @Query("token") token: String
    ): ApiResponse<String>

    /**
     * 绑定微信
     * POST /ums/auth/bindWechat
     */
    @POST("/ums/auth/bindWechat")
    suspend fun bindWechat(
        @Body params:  Map<String, String>
    ): ApiResponse<Any>
    /**
     * 解绑微信
     * POST /ums/auth/unbindWechat
     */
    @POST("/ums/auth/unbindWechat")
    suspend fun unbindWechat(
        @Body params:  Map<String, String>
    ): ApiResponse<Any>
    /**
     * 手机号校验
     * GET /ums/auth/phoneVerify?token={token}&opToken={opToken}&operator={operator}
     */
    @GET("ums/auth/phoneVerify")
    suspend fun phoneVerify(
        @Query("token") token: String,
        @Query("opToken") opToken: String,
        @Query("operator") operator: String
    ): ApiResponse<Any>

    /**
     * 更新手机号
     * POST /ums/user/updateUserPhone
     */
    @POST("ums/user/updateUserPhone")
    suspend fun updateUserPhone(
        @Body params: Map<String,String>
    ): ApiResponse<String>

    /**
     * 获取头像列表
     * GET /ums/user/avatarList
     */
    @GET("ums/user/avatarList")
    suspend fun getAvatarList(): ApiResponse<List<String>>

    /**
     * 实名认证
     * POST /ums/user/certificate
     */
    @POST("ums/user/certificate")
    suspend fun submitCertificate(
        @Body params: Map<String, String>
    ): ApiResponse<Map<String, String>>

    /**
     * 初始化实名认证
     * POST /ums/user/certificate/init
     */
    @POST("ums/user/certificate/init")
    suspend fun initCertificate(
        @Body params: Map<String, Any>
    ): ApiResponse<Map<String, String>>


    // 邮件相关
    /**
     * 分页获取邮件列表
     * GET /ums/mail/listMailPage
     */
    @GET("ums/mail/listMailPage")
    suspend fun listMailPage(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): ApiResponse<PageObject<MailItem>>

    /**
     * 获取邮件内容
     * GET /ums/mail/getMailInfo
     */
    @GET("ums/mail/getMailInfo")
    suspend fun getMailInfo(
        @Query("mailId") mailId: Int
    ): ApiResponse<MailContent>

    /**
     * 更新邮件状态
     * POST /ums/mail/updateMailState
     */
    @POST("ums/mail/updateMailState")
    suspend fun updateMailState(
        @Body params: Map<String, Any>
    ): ApiResponse<String>

    /**
     * 单个领取道具
     * POST /ums/props/takeFromMail
     */
    @POST("ums/props/takeFromMail")
    suspend fun takeFromMail(
        @Body params: Map<String, Any>
    ): ApiResponse<List<Props>>

    /**
     * 全部领取道具
     * POST /ums/props/takeAllFromMail
     */
    @POST("ums/props/takeAllFromMail")
    suspend fun takeAllFromMail(
        @Body params: Map<String, Any>
    ): ApiResponse<List<Props>>

    /**
     * 注销账号
     * GET /ums/user/closeAccount
     */
    @GET("ums/user/closeAccount")
    suspend fun closeAccount(
        @Query("token") token: String,
        @Query("verifyCode") verifyCode: String
    ): ApiResponse<String>

    /**
     * 取消注销账号
     * GET /ums/user/cancelCloseAccount
     */
    @GET("ums/user/cancelCloseAccount")
    suspend fun cancelCloseAccount(
        @Query("token") token: String
    ): ApiResponse<String>

    /**
     * 授权绑定应用
     * POST /ums/auth/appAuthBind
     */
    @POST("ums/auth/appAuthBind")
    suspend fun appAuthBind(
        @Body params: Map<String, String>
    ): ApiResponse<String>

    /**
     * 获取更新公告
     * GET /hall/app/update/notice
     */
    @GET("hall/app/update/notice")
    suspend fun getAppUpdateNotice(): ApiResponse<Map<String, String>>

    /**
     * 使 Token 过期
     * GET /ums/auth/expireToken
     */
    @GET("ums/auth/expireToken")
    suspend fun expireToken(
        @Query("token") token: String
    ): ApiResponse<String>

    /**
     * 获取用户动态信息
     * GET /ums/auth/getUserDynamicInfo
     */
    @GET("ums/auth/getUserDynamicInfo")
    suspend fun getUserDynamicInfo(): ApiResponse<Map<String, Any>>

    /**
     * 获取启动配置
     * GET /hall/app/startup/config
     */
    @GET("hall/app/startup/config")
    suspend fun fetchAppConfigInfo(
        @Query("version") version: String,
        @Query("platform") platform: String = "Android"
    ): ApiResponse<StartUpAppConfig>

    /**
     * 获取弹框广告
     * GET /hall/getPopupBanner
     */
    @GET("hall/getPopupBanner")
    suspend fun getPopupBanner(): ApiResponse<List<PopupBean>>
}
