/*
 * Handles calls from a hosted mini-app runtime that need the host app: opening other apps, binding
 * third-party accounts and fetching per-app load info. callAppFunction dispatches on the event
 * name. "navigateToApp" tries a URL intent, then the package's launch intent, then a market page.
 * "bindThirdAccount" routes by platform to the WeChat or mgtv flows. Results go back through
 * ICallBack or AppLoadInfoCB, often later from coroutines, and calls share the load-info cache,
 * the pending WeChat auth-code collector and the last WeChat bind time.
 */
package com.cyvenor.groot.third.diana

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.core.net.toUri

import com.cyvenor.diana.remote.open.forest.ICallBack
import com.cyvenor.diana.remote.open.forest.IForestService
import com.cyvenor.diana.sdk.main.DianaTransportActivity
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.groot.App
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.AppViewModel
import com.cyvenor.groot.arch.base.appViewModels
import com.cyvenor.groot.arch.base.canLaunchPackage
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.onSafeEach
import com.cyvenor.groot.base.bean.MiniAppLoadInfo
import com.cyvenor.groot.base.evt.EventWxAuthCode
import com.cyvenor.groot.repo.LoginRepo
import com.cyvenor.groot.third.login.ThirdLoginMgtv
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

import org.json.JSONObject

class DianaForestImpl : IForestService {

    private val repository: LoginRepo by lazy {
        LoginRepo()
    }
    /**
     * Collector waiting for the WeChat auth-code event; each new bind replaces it, and it cancels
     * itself after handling the first event.
     */
    private var wxBindJob: Job? = null

    /**
     * Time in milliseconds of the last accepted WeChat bind, used to drop repeat requests within
     * 3000 ms.
     */
    private var lastBindTime = 0L

    /**
     * Holds only successful load-info responses keyed by appId, so a failed fetch is retried on
     * the next request.
     */
    private val appLoadInfoMap = mutableMapOf<String, MiniAppLoadInfo>()

    /**
     * A null or unrecognised event does nothing and never invokes the callback.
     */
    override fun callAppFunction(event: String?, param: JSONObject, callBack: ICallBack) {
        when (event) {
            "navigateToApp" -> {
                val url = param.optString("url", "")
                val packageName = param.optString("packageName", "")
                var handled = false

                // 先尝试通过url scheme启动
                if (!TextUtils.isEmpty(url)) {
                    try {
                        val uri = url.toUri()
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // NEW_TASK is required because the intent is started from the application
                        // context rather than an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Checking resolveActivity first means an unhandled scheme leaves handled
                        // false and falls through to the package attempt instead of throwing.
                        if (intent.resolveActivity(BaseApp.app.packageManager) != null) {
                            BaseApp.app.startActivity(intent)
                            handled = true
                        }
                    } catch (e: Exception) {
                        // url启动失败，尝试包名
                    }
                }

                // 如果url失败，尝试包名启动
                if (!handled && !TextUtils.isEmpty(packageName)) {
                    try {
                        @Suppress("DEPRECATION")
                        val launchIntent =
                            BaseApp.app.packageManager.getLaunchIntentForPackage(packageName)
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            BaseApp.app.startActivity(launchIntent)
                            handled = true
                        }
                    } catch (e: Exception) {
                        // 包名启动也失败
                    }
                }

                // 如果都失败，尝试跳转应用市场
                if (!handled) {
                    try {
                        // This branch reports onFailed even when the store page opens, because the
                        // target app itself was not launched.
                        val marketUri = "market://details?id=${packageName}".toUri()
                        val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        BaseApp.app.startActivity(marketIntent)
                        callBack.onFailed(null)
                    } catch (e: Exception) {
                        // 跳转市场也失败
                        callBack.onFailed(null)
                    }
                } else {
                    // Success is reported only when the URL or package launch actually started an
                    // activity.
                    callBack.onSuccess(null)
                }
            }
            "bindThirdAccount" -> {
                bindThirdAccount(param, callBack)
            }
        }
    }


    override fun getAppLoadInfo(appId: String, cb: IForestService.AppLoadInfoCB) {
        // A cache hit answers synchronously on the caller's thread, while a miss answers later
        // from a coroutine.
        if (appLoadInfoMap.containsKey(appId)) {
            cb.onLoadInfo(appLoadInfoMap[appId])
        } else {
            App.instance.createAppScope().launch {
                val resp = repository.fetchAppLoadInfo(appId)
                MiniLog.d("loadInfo", "resp back: " + resp.isSuccess())
                // Both the success flag and non-null data are required; anything else yields
                // onLoadInfo(null) and nothing is cached.
                if (resp.isSuccess() && resp.data != null) {
                    appLoadInfoMap[appId] = resp.data!!
                    cb.onLoadInfo(resp.data!!)
                } else {
                    cb.onLoadInfo(null)
                }
            }
        }
    }

    private fun bindThirdAccount(param: JSONObject, callBack: ICallBack) {
        // A missing platform, an unknown one or "qq" leaves the callback uncalled.
        when (param.optString("platform", "")) {
            "qq" -> {

            }
            "mgtv" -> {
                bindMgtv(callBack)
            }
            "wechat" -> {
               bindWx(callBack)
            }
        }
    }

    private fun bindWx(callBack: ICallBack) {
        val now = System.currentTimeMillis()
        // Example: after a bind accepted at 10000, a call at 12000 gives 2000 < 3000 and returns
        // without invoking the callback.
        if (now - lastBindTime < 3000) {
            return
        }
        lastBindTime = now
        val appViewModel: AppViewModel by BaseApp.app.appViewModels()
        val wxapi = WXAPIFactory.createWXAPI(BaseApp.app, "YOUR_WECHAT_APP_ID", true)
        // Without WeChat installed the call fails at once with errCode -1, and no collector or
        // request is created.
        if (!wxapi.isWXAppInstalled) {
            val errBundle = Bundle()
            errBundle.putInt("errCode", -1)
            errBundle.putString("errMsg", "未安装微信")
            callBack.onFailed(errBundle)
            return
        }
        // Cancelling the previous collector stops an older bind's callback from receiving this
        // request's auth code.
        wxBindJob?.cancel()
        // The collector is registered before sendReq below, so it is already listening when the
        // auth-code event is emitted.
        wxBindJob = appViewModel.eventFlow.filterIsInstance(EventWxAuthCode::class).onSafeEach {
            if (it.authCode.isNullOrEmpty()) {
                val errBundle = Bundle()
                errBundle.putInt("errCode", -1)
                errBundle.putString("errMsg", "授权失败")
                callBack.onFailed(errBundle)

            } else {
                BaseApp.app.createAppScope().launch {
                    val bindResp = repository.bindWechat(it.authCode!!)
                    if (bindResp.isSuccess()) {
                        callBack.onSuccess(null)
                    } else {
                        val errBundle = Bundle()
                        errBundle.putInt("errCode", bindResp.code ?: -1)
                        errBundle.putString("errMsg", bindResp.msg)
                        callBack.onFailed(errBundle)
                    }
                }
            }
            // Cancelling here makes the subscription one-shot; the bind request runs in its own
            // scope, so this does not stop it.
            wxBindJob?.cancel()
        }.launchIn(BaseApp.app.createAppScope())
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // Appending the current time gives every authorisation request a distinct state value.
        req.state = "wechat_login_" + System.currentTimeMillis()
        wxapi.sendReq(req)
    }


    private fun bindMgtv(callBack: ICallBack) {
        // If the package can't be launched, only its market page is opened and the callback is
        // never invoked.
        if (!BaseApp.app.canLaunchPackage("com.rallerel.imgo.activity")) {
            try {
                val intent =
                    Intent(Intent.ACTION_VIEW, "market://details?id=com.rallerel.imgo.activity".toUri())
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                BaseApp.app.startActivity(intent)
            } catch (e: Exception) {
                // 跳转市场失败
            }
        } else {
            val iRequest = Intent()
            // The transport activity passes itself to this lambda; the auth code is obtained
            // through it, and it is finished on both the failure and the bind path.
            DianaTransportActivity.start(BaseApp.app, iRequest, {
                MainScope().launch {
                    val lm = ThirdLoginMgtv { onLoginResult(it) }
                    val codeResponse = lm.getAuthCode(it)
                    // On failure errCode comes from the response or falls back to -1, and errMsg
                    // falls back to "操作失败" when the message is empty.
                    if (!codeResponse.isSuccess() || codeResponse.data == null) {
                        val errBundle = Bundle()
                        errBundle.putInt("errCode", codeResponse.code ?: -1)
                        errBundle.putString("errMsg", if(TextUtils.isEmpty(codeResponse.msg)) "操作失败" else codeResponse.msg)
                        callBack.onFailed(errBundle)
                        it.finish()
                        return@launch
                    }
                    // Exchanges the auth code together with the current user's token. Success, a
                    // server error and a thrown exception are each routed to the helpers below.
                    repository.appAuthBind(codeResponse.data!!, LoginUser.instance.token, "mgtv")
                        .success({ value: String? -> onSuccessResult(callBack, value) }) { value, value2 ->
                            onErrorResult(callBack, value, value2)
                        }
                        .error({ value: Throwable? -> onThrowable(callBack, value) })
                    it.finish()
                }
            }, { _, _, _ ->

            })
        }
    }


    /**
     * The exception is discarded, so the callback gets a null bundle with no error details.
     */
    private fun onThrowable(callBack: ICallBack, value: Throwable?) {
        callBack.onFailed(null)
    }

    private fun onSuccessResult(
        callBack: ICallBack,
        value: String?
    ) {
        callBack.onSuccess(null)
    }

    private fun onErrorResult(
        callBack: ICallBack,
        code: Int?,
        msg: String?
    ) {
        // Builds the same errCode/errMsg bundle shape used by the other failure paths, with the
        // code defaulting to -1.
        val errBundle = Bundle()
        errBundle.putInt("errCode", code ?: -1)
        errBundle.putString("errMsg", msg)
        callBack.onFailed(errBundle)
    }

    private fun onLoginResult(loginResult: Bundle) {

    }
}
