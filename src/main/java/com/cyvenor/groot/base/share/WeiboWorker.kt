/*
 * Shares text, pictures or web content to Weibo through the Weibo SDK. share() stores the caller's
 * callbacks and, when the Weibo client is installed, starts WBProxyActivity with the params and
 * share type. shareInternal() builds a WeiboMultiMessage for that type and passes it to the SDK
 * together with an activity. handleIntent() passes the SDK's result to the stored callbacks.
 * share() must run before handleIntent() for any callback to fire, and release() clears them.
 */
package com.cyvenor.groot.base.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import com.cyvenor.groot.share.i.ShareListenerBuilder
import com.cyvenor.groot.share.wbapi.WBProxyActivity
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.SdkListener
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.sina.weibo.sdk.share.WbShareCallback
import kotlin.LazyThreadSafetyMode
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 微博分享：文字/图片/网页
 * */
class WeiboWorker constructor(private val ctx: Context) : IShareWorker {

    /**
     * Created on first access. LazyThreadSafetyMode.NONE means there is no locking, so first
     * access should stay on one thread. App registration happens once, inside createApi.
     */
    val api: IWBAPI by lazy(LazyThreadSafetyMode.NONE) {
        createApi()
    }

    /**
     * These fields are what handleIntent reports in every callback. share() assigns them from its
     * platform and type arguments.
     */
    private var platform = 3
    private var type: Int = 100 // 分享类型

    /**
     * Holds the callbacks from the most recent share() call. Each call replaces them, and
     * release() sets this to null.
     */
    private var listenerBuilder: ShareListenerBuilder? = null

    private fun createApi(): IWBAPI {
        val api = WBAPIFactory.createWBAPI(ctx)
        // The registration listener only logs when initialisation succeeds.
        api.registerApp(ctx, AuthInfo(ctx, "", "", ""), object : SdkListener {
            override fun onInitSuccess() {
                Log.e("Hannibal", "web init ")
            }

            override fun onInitFailure(e: Exception) {
            }
        })
        return api
    }

    /**
     * 是否安装新浪客户端
     * */
    private fun isAvailable(): Boolean = api.isWBAppInstalled()

    fun share(
        platform: Int, type: Int,
        params: Bundle, listenerBuilder: ShareListenerBuilder.() -> Unit
    ) {
        // The caller's builder block is applied before the availability check, so the failure path
        // can already report through it.
        val builder = ShareListenerBuilder()
        listenerBuilder.invoke(builder)
        this.listenerBuilder = builder
        this.platform = platform
        this.type = type

        // 客户端不可用
        if (!isAvailable()) {
            // When the client is missing, only resultCallback runs, with the caller's platform,
            // type and a message, and no activity is started.
            this.listenerBuilder?.resultCallback?.invoke(
                platform,
                type,
                "客户端不可用"
            )
            return
        }

        WBProxyActivity.start(ctx, params, type)
    }

    suspend fun shareInternal(act: Activity, type: Int, params: Bundle) {
        // 101 builds a picture message, 100 a web message and 103 a text message, and all three
        // attach the same text object. Any other type sends nothing.
        when (type) {

            101 -> {
                // When toPicture returns null, the chain stops here, so nothing is shared and no
                // callback runs.
                toPicture(params)
                    ?.apply {
                        textObject = createTextObject(params)
                    }?.also {
                        api.shareMessage(act, it, false)
                    }
            }
            100 -> {
                newWebMessage()
                    .apply {
                        textObject = createTextObject(params)
                    }.also {
                        api.shareMessage(act, it, false)
                    }
            }
            103 -> {
                newTextMessage()
                    .apply {
                        textObject = createTextObject(params)
                    }.also {
                        api.shareMessage(act, it, false)
                    }
            }
        }
    }


    /**
     * 分享文本：优先使用 key_wb_text，
     * 否则有链接时拼接为 “标题 链接 摘要”。
     *
     * key_wb_title 标题
     * key_wb_summary 摘要
     * key_wb_web_page 分享网页链接
     * key_wb_text 分享文本
     */
    protected fun createTextObject(params: Bundle): TextObject? = TextObject().apply {
        val title = params.getString("key_wb_title")
        val url = params.getString("key_wb_web_page")
        var summary = params.getString("key_wb_summary")

        //分享类型提供的对应文本
        val text = params.getString("key_wb_text")
        title.let {
            this.title = it
        }
        url.let {
            this.actionUrl = url
        }
        // A non-empty key_wb_text replaces the summary. Otherwise, if a link is set, the summary
        // is rebuilt; for example title "T", link "u" and summary "S" give "T u S".
        if (!text.isNullOrEmpty()) {
            summary = text
        } else {
            if (!this.actionUrl.isNullOrEmpty()) {
                summary = (title ?: "") + " " + url + " " + (summary ?: "")
            }
        }

        summary.let {
            this.text = it
        }
    }

    /**
     * The keys are checked in order: network image, local file, resource, base64. The first key
     * present wins and the others are ignored.
     */
    private suspend fun toPicture(params: Bundle): WeiboMultiMessage? = when {

        // 分享网络图片
        params.containsKey("key_wb_img_net") -> {
            val imgUrl = params.getString("key_wb_img_net")

            // A value that fails Utils.isHttpUrl gives null without loading anything.
            if (!Utils.isHttpUrl(imgUrl)) {
                null
            } else suspendCancellableCoroutine {
                ImageLoader().load(
                    imgUrl,
                    object : ImageLoader.ImageLoaderCallback {
                        override fun onSuccess(bitmap: Bitmap?) {
                            // A non-null loaded bitmap is sent as image data. Success resumes the
                            // coroutine from a new thread.
                            thread {
                                if (bitmap != null) {
                                    it.resume(WeiboMultiMessage().apply {
                                        imageObject = ImageObject().apply {
                                            setImageData(bitmap)
                                        }
                                    })
                                } else it.resume(null)
                            }
                        }

                        override fun onFail() {
                            it.resume(null)
                        }
                    })
            }
        }

        // 分享本地图片
        params.containsKey("key_wb_local_img") -> WeiboMultiMessage().apply {
            imageObject = ImageObject().apply {
                imagePath = params.getString("key_wb_local_img")
            }
        }

        // 分享本地资源图片
        params.containsKey("key_wb_img_res") -> {
            // Decodes the resource with the context's resources and sends the decoded bitmap as
            // image data.
            val imgResId = params.getInt("key_wb_img_res")
            WeiboMultiMessage().apply {
                imageObject = ImageObject().apply {
                    setImageData(BitmapFactory.decodeResource(ctx.resources, imgResId))
                }
            }
        }

        // 分享base64图片
        params.containsKey("key_wb_img_base64") -> {
            val base64 = params.getString("key_wb_img_base64")
            // Only strings that pass Utils.isDataImageUrl are decoded. A decode that returns no
            // bitmap gives null, so nothing is shared.
            if (!Utils.isDataImageUrl(base64)) null
            else {
                val bitmap = Utils.base64ToBitmap(base64!!)
                if (bitmap == null) null
                else WeiboMultiMessage().apply {
                    imageObject = ImageObject().apply {
                        setImageData(bitmap)
                    }
                }
            }
        }
        else -> null
    }

    /**
     * Returns an empty message, and shareInternal then attaches the text object. newTextMessage
     * does the same.
     */
    protected fun newWebMessage(): WeiboMultiMessage = WeiboMultiMessage()

    protected fun newTextMessage(): WeiboMultiMessage = WeiboMultiMessage()

    fun handleIntent(intent: Intent?) {

        // Completion goes to progressCallback and cancellation to cancelCallback. An error goes to
        // resultCallback with the SDK's message, or an empty string when there is none.
        api.doResultIntent(intent, object : WbShareCallback {

            override fun onComplete() {
                this@WeiboWorker.listenerBuilder?.progressCallback?.invoke(platform, type)
            }

            override fun onError(error: UiError?) {
                this@WeiboWorker.listenerBuilder?.resultCallback?.invoke(
                    platform, type,
                    error?.errorMessage ?: ""
                )
            }

            override fun onCancel() {
                this@WeiboWorker.listenerBuilder?.cancelCallback?.invoke()
            }
        })
    }

    override fun release() {
        // After this, results from handleIntent reach no callback.
        listenerBuilder = null
    }
}
