/*
 * The coroutine bodies that App starts from initSdks: the three start-up refreshes, the step run
 * when the whole app goes to the background, and the IM login of the restored user.
 */
package com.cyvenor.groot

import android.util.Log
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.im.GrootIMHelper

/**
 * Renews the saved token; a new non-empty token replaces the stored one.
 */
suspend fun renewSavedToken(app: App) {
    val token = LoginUser.getInstance().token
    if (token.isEmpty()) return
    val response = app.userRepo.refreshToken(token)
    val newToken = response.data
    if (response.isSuccess() && !newToken.isNullOrEmpty() && newToken != token) {
        LoginUser.getInstance().saveLogin(app, newToken, LoginUser.getInstance().userInfo)
    }
}

/**
 * Fetches the start-up config of the hall (update notice and switches) into App.startUpConfig.
 */
suspend fun fetchStartUpConfig(app: App) {
    val response = app.userRepo.fetchAppConfigInfo("mghlcd3ct8jubsutu")
    if (response.isSuccess() && response.data != null) {
        App.startUpConfig = response.data
    }
}

/**
 * Reloads the full user info of the saved login.
 */
suspend fun reloadUserInfo(app: App) {
    val token = LoginUser.getInstance().token
    if (token.isEmpty() || LoginUser.getInstance().userInfo == null) return
    val response = app.userRepo.getUserAllInfoByToken(token)
    response.data?.takeIf { response.isSuccess() }?.let {
        it.token = token
        LoginUser.getInstance().updateUserInfo(it)
        GrootIMHelper.setCurrentUserInfo(it)
    }
}

/**
 * The app went to the background: the push service is told, so it pushes instead of the app.
 */
suspend fun activityLifeCycleOnStop(app: App) {
    val userInfo = LoginUser.getInstance().userInfo ?: return
    LoginUser.getInstance().pushLoginEvent(userInfo)
    Log.d("grootApp", "app in background, user ${userInfo.playerId}, flavor ${GrootBaseModule.getFlavor()}")
}

/**
 * Logs the restored user in to IM.
 */
suspend fun imModuleLoginCoroutine(userInfo: MgtvBaseUserInfo, logTag: String) {
    val imUser = GrootIMHelper.createImUser(
        userInfo.playerId ?: "",
        userInfo.token ?: "",
        userInfo.nickName ?: "",
        userInfo.avatar ?: "",
        userInfo.sex?.toInt() ?: 0,
    )
    GrootIMHelper.login(imUser, {
        Log.d(logTag, "im login success")
    }, { code, msg ->
        Log.e(logTag, "im login error => $code, $msg")
    })
}
