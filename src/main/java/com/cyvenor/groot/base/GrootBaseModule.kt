/*
 * Holds process-wide configuration and the current user for the base module. init must run before
 * appContext is read, and it also loads cached data. flavor picks the H5 addresses that indexUrl
 * and h5BaseUrl give, and it is read once, on first access. Setting userInfo publishes the user's
 * peerage to WebViewHandlerHelper.peerageFlow.
 */
package com.cyvenor.groot.base

import android.app.Application
import android.os.Bundle
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.isMainProcess
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.arch.database.Peerage
import kotlinx.coroutines.launch

/**
 * 基础模块
 */
object GrootBaseModule {
     /**
      * A null user is stored but not emitted, so replaying subscribers still see the last peerage.
      * A null playerId is sent as an empty string.
      */
     var userInfo: MgtvBaseUserInfo? = null
        @JvmName("userInfoValue") get
        set(value) {
            field = value
            value?.run {
                WebViewHandlerHelper.peerageFlow.tryEmit(Peerage(playerId.orEmpty(), peerage, star))
            }
        }
    val widgetPath = "/web/h5/widget.html"

    var flavor: String = "aProd"
        @JvmName("flavorValue") get
    lateinit var appContext: Application
    var did: String = ""
        @JvmName("didValue") get
    var platformAppId: String = ""
        @JvmName("platformAppIdValue") get

    // Getter-style access as most callers write it.
    fun getUserInfo() = userInfo
    fun getFlavor() = flavor
    fun getDid() = did
    fun getPlatformAppId() = platformAppId
    fun getIndexUrl() = indexUrl
    fun getWebBaseUrl() = h5BaseUrl
    fun getWebHost() = h5BaseUrl
    var communicationBlock: ((Bundle) -> Unit)? = null
    fun init(
        userInfo: MgtvBaseUserInfo?,
        pFlavor: String,
        did: String,
        app: Application,
        platformAppId: String,
        communicationBlock: ((Bundle) -> Unit)?,
    ) {

        this.userInfo = userInfo
        this.flavor = pFlavor
        appContext = app
        this.did = did
        this.platformAppId = platformAppId
        this.communicationBlock = communicationBlock
        GrootBaseCacheData.loadCacheData()
    }

    fun clear() {
        userInfo = null
        // A zero lastRefreshTime lets the next refreshUserInfo reload at once.
        lastRefreshTime = 0L
    }

    private var lastRefreshTime: Long = 0L
    fun refreshUserInfo(userInfo: MgtvBaseUserInfo?) {
        this.userInfo = userInfo
        if (this.userInfo != null && isMainProcess(BaseApp.app)) {
            val currentTime = System.currentTimeMillis()
            // 15 秒内不重复刷新
            if (currentTime - lastRefreshTime > 15_000L) {
                lastRefreshTime = currentTime
                BaseApp.app.createAppScope().launch {
                    GrootBaseCacheData.loadUserEmojiPackExpired()
                }
            }
        }
    }

    private val indexUrlLazy = lazy {
        if (flavor == "betaPreivew") {
            "https://h5.example/2024/forest-evolution-tools-beta-h5"
        } else {
            "/web/h5/index.html"
        }
    }
    val indexUrl by indexUrlLazy
        @JvmName("indexUrlValue") get

    val h5BaseUrlLazy = lazy {
        if (flavor == "betaPreivew") {
            "https://h5.example/2024/forest-evolution-tools-beta-h5"
        } else {
            "https://h5.example/2024/forest-evolution-tools-h5"
        }
    }
    val h5BaseUrl by h5BaseUrlLazy

}
