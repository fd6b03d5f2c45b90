/*
 * Plays one single-pass gift effect in one of three child views, chosen by which method the caller
 * uses: an animated image loaded through Glide, an SVGA animation decoded from a URL, or a VAP
 * video played from a local file. Each method shows its child, starts playback, then hides the
 * child and calls onComplete when playback ends, or calls onError with the URL and any exception.
 * VAP files come from MediaPlayerCache when already cached; otherwise they are downloaded in a
 * coroutine on viewScope, which is cancelled when the view leaves the window.
 */
package com.cyvenor.groot.base.giftplayer

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.penfeizhou.animation.FrameAnimationDrawable
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.thread.ThreadManager
import com.cyvenor.groot.base.R
import com.cyvenor.groot.base.utils.CodeException
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class GiftPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the layout that holds the three player children, and initializes the shared SVGA
     * parser with the application before any showSvgaGift call decodes through it.
     */
    init {
        inflate(context, R.layout.view_gift_player_view_layout, this)
        SVGAParser.shareParser().init(BaseApp.app) // 建议在 Application#onCreate 中初始化
        // Gives every instance the same fixed id from the arch resources, so the view can be
        // looked up by that id.
        setViewId(com.cyvenor.groot.arch.R.id.gift_full_effect_view_id)
    }

    // 创建 CoroutineScope (建议使用 viewModelScope 如果在 ViewModel 中)
    private val viewScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)


    /**
     * Each child is looked up once, on first use, and is nullable because findViewById returns
     * null when the layout lacks that id; the calls below tolerate a missing child through safe
     * calls or a caught exception.
     */
    private val svgaView: SVGAImageView? by lazy {
        findViewById(R.id.svga_view)
    }

    private val dynamicView: ImageView? by lazy {
        findViewById(R.id.dynamic_view)
    }

    private val vapView: AnimView? by lazy {
        findViewById(R.id.vap_view)
    }

    // 重写此方法确保在视图从窗口分离时清理资源
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Also stops any VAP download that showVapGift launched and that is still running.
        viewScope.coroutineContext.cancelChildren() // 取消所有协程
    }

    internal fun setViewId(viewId: Int) {
        id = viewId
    }


    // 播放动图
    fun showDynamicGift(
        url: String,
        onError: ((String, Exception?) -> Unit)? = null,
        onComplete: ((String, Exception?) -> Unit)? = null
    ) {
        // Every failure path hides dynamicView again and passes the URL and the exception, if any,
        // to onError; success hides it and calls onComplete.
        try {
            dynamicView?.visibility = VISIBLE
            // 加载
            Glide.with(context).asDrawable().load(url)
                // 添加图片加载回调
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
                    ): Boolean {
                        // 图片加载失败处理
                        // 可以在这里通知上层回调
                        Log.e("siy", "${url}下载失败")
                        dynamicView?.visibility = GONE
                        onError?.invoke(url, e)
                        return false // 返回 false 表示 Glide 仍然会处理错误占位图
                    }

                    override fun onResourceReady(
                        resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
                    ): Boolean {
                        // 图片加载成功，现在可以设置播放回调了
                        Log.e("siy", "$url" + "下载成功," + dataSource.name)
                        // Frame animations are limited to one loop, so onAnimationEnd fires after
                        // a single pass and hides the view then; any other drawable, such as a
                        // static image, counts as finished at once, so the view is hidden and
                        // onComplete is called as soon as it loads.
                        if (resource is FrameAnimationDrawable<*>) {
                            resource.setLoopLimit(1)
                            resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable?) {
                                    dynamicView?.visibility = GONE
                                    onComplete?.invoke(url, null)
                                }
                            })
                        } else {
                            dynamicView?.visibility = GONE
                            onComplete?.invoke(url, null)
                        }
                        return false // 返回 false 表示 Glide 仍然会处理成功资源的显示
                    }
                })
                .into(dynamicView as ImageView)
        } catch (e: Exception) {
            // Reached when building the request throws, for example when dynamicView is missing
            // and the cast to ImageView fails before any listener runs.
            dynamicView?.visibility = GONE
            onError?.invoke(url, e)
        }
    }

    // 播放svg动图
    fun showSvgaGift(
        url: String,
        onError: ((String, Exception?) -> Unit)? = null,
        onComplete: ((String, Exception?) -> Unit)? = null
    ) {
        try {
            // Playback is set to one pass, and the callback is installed before decoding starts,
            // so onFinished is already in place when the decoded drawable plays.
            svgaView?.loops = 1 // 播放次数：1次
            svgaView?.clearsAfterStop = true // 播放完后清空
            svgaView?.clearsAfterDetached = true // 视图被移除时清除（如关闭界面）

            svgaView?.visibility = VISIBLE
            svgaView?.callback = object : SVGACallback {
                override fun onPause() {
                }

                override fun onFinished() {
                    onComplete?.invoke(url, null)
                    svgaView?.visibility = GONE
                }

                override fun onRepeat() {
                }

                override fun onStep(
                    frame: Int, percentage: Double
                ) {
                }
            }

            // URL(url) throws for a malformed string, which lands in the catch below; parsing
            // finishes later through these callbacks, and their onError passes no exception to the
            // caller.
            SVGAParser.shareParser().decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // 成功解析 SVGA 数据
                    val drawable = SVGADrawable(videoItem)
                    svgaView?.setImageDrawable(drawable)
                    svgaView?.startAnimation()
                }

                override fun onError() {
                    onError?.invoke(url, null)
                    svgaView?.visibility = GONE
                }
            })


        } catch (e: Exception) {
            svgaView?.visibility = GONE
            onError?.invoke(url, e)
        }
    }

    /**
     * Plays a VAP video from a local file, taken from MediaPlayerCache when the URL is already
     * cached and downloaded first otherwise.
     */
    fun showVapGift(
        url: String,
        onError: ((String, Exception?) -> Unit)? = null,
        onComplete: ((String, Exception?) -> Unit)? = null
    ) {
        vapView?.visibility = VISIBLE
        vapView?.setScaleType(ScaleType.FIT_CENTER)
        // Both outcomes are posted through ThreadManager instead of running in place, whatever
        // thread reports them; a failure also deletes the URL's cache entry, so a later call does
        // not reuse that file.
        val fail: (Exception) -> Unit = {
            ThreadManager.instance.post {
                MediaPlayerCache.deleteCache(url)
                onError?.invoke(url, it)
                vapView?.visibility = GONE
            }
        }
        val complete: () -> Unit = {
            ThreadManager.instance.post {
                onComplete?.invoke(url, null)
                vapView?.visibility = GONE
            }
        }
        try {
            // Player errors are wrapped in a CodeException that holds the player's error type and
            // message before they reach fail; onVideoComplete finishes through complete, and the
            // other events are ignored.
            vapView!!.setAnimListener(object : IAnimListener {
                override fun onFailed(errorType: Int, errorMsg: String?) {
                    fail.invoke(CodeException(errorType, errorMsg))
                }

                override fun onVideoComplete() {
                    complete()
                }

                override fun onVideoDestroy() {
                }

                override fun onVideoRender(
                    frameIndex: Int, config: AnimConfig?
                ) {
                }

                override fun onVideoStart() {
                }
            })

            // 是否已经缓存
            if (MediaPlayerCache.isCached(url)) {
                val path = Uri.parse(MediaPlayerCache.getProxyUrl(url)).path
                Log.e("siy", "已经缓存：$path")
                if (!path.isNullOrEmpty()) {
                    vapView!!.startPlay(File(path))
                } else {
                    fail.invoke(Exception("Cached uri is null or empty"))
                }
            } else {
                // The coroutine body is dispatched to the main thread after this call returns, so
                // the listener set above is already registered when startPlay runs on this path.
                viewScope.launch {
                    try {
                        val result = MediaPlayerCache.downloadVideo(url)
                        if (result.isSuccess) {
                            val uri = result.getOrNull()
                            // Only a successful result whose value is a file URI is played; a
                            // null, empty or non-file value, an empty path, an unsuccessful result
                            // or a thrown exception all go through fail.
                            if (!uri.isNullOrEmpty() && uri.startsWith("file")) {
                                val path = Uri.parse(uri).path
                                if (!path.isNullOrEmpty()) {
                                    vapView!!.startPlay(File(path))
                                } else {
                                    fail.invoke(Exception("path is null or empty"))
                                }
                            } else {
                                fail.invoke(Exception("uri is null or empty"))
                            }
                        } else {
                            fail.invoke(Exception("cache failure"))
                        }
                    } catch (e: Exception) {
                        fail.invoke(e)
                    }

                }
            }

        } catch (e: Exception) {
            // Catches a throw on this thread, such as vapView being absent when !! dereferences
            // it, and reports it through fail, which also clears the cache entry.
            fail.invoke(e)
        }
    }
}
