/*
 * Routes a share request to a WeChat or Weibo worker, chosen by the entity's platform number, and
 * records the last platform and share type. The worker getter yields nothing useful until shareTo
 * has run, and afterwards it returns the worker from the most recent share. WeChat shares are
 * launched on the main dispatcher, while Weibo shares run directly on the calling thread.
 */
package com.cyvenor.groot.base.share

import android.content.Context
import com.cyvenor.groot.base.share.anno.Platform
import com.cyvenor.groot.base.share.anno.ShareType
import com.cyvenor.groot.base.share.bean.IShareEntity
import com.cyvenor.groot.share.i.ShareListenerBuilder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ShareProcesser : CoroutineScope {

    companion object {
        /**
         * LazyThreadSafetyMode.NONE does no locking, so the first access should come from a single
         * thread.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.NONE) { ShareProcesser() }
    }

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    var channel = Platform.WECHAT
    var shareScene = ShareType.TXT
    var wechatWorker: WechatWorker? = null
    private var weiboWorker: WeiboWorker? = null


    fun shareTo(ctx: Context, shareEntity: IShareEntity, listenerBuilder: (ShareListenerBuilder.() -> Unit)) {
        channel = shareEntity.platform
        shareScene = shareEntity.shareType
        // Channels 1 and 2 share through WeChat, channel 3 through Weibo
        when (channel) {
            Platform.WECHAT, Platform.WECHAT_MOMENTS -> {
                val wechat = WechatWorker(ctx)
                wechatWorker = wechat
                launch(Dispatchers.Main) {
                    wechat.share(shareEntity.platform, shareEntity.shareType, shareEntity.bundle, listenerBuilder)
                }
            }
            Platform.WEIBO -> {
                weiboWorker = WeiboWorker(ctx)
                weiboWorker?.share(shareEntity.platform, shareEntity.shareType, shareEntity.bundle, listenerBuilder)
            }
        }
    }

    val worker: IShareWorker?
        get() {
            // Channel 2 and any unknown channel fall to the else branch and also yield the WeChat
            // worker.
            return when (channel) {
                Platform.WECHAT -> wechatWorker
                Platform.WEIBO -> weiboWorker
                else -> wechatWorker
            }
        }
}
