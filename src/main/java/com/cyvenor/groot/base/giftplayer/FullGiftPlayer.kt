/*
 * Queues full-screen gift animations and plays them one at a time over the activity's content
 * view. playCosEffect and playGiftEffect look up a stored resource JSON by code on the IO
 * dispatcher, parse it with Gson and emit the animation URL into a shared flow. The collector
 * started in init takes each URL, skips it when the page is not resumed, and otherwise picks SVGA,
 * MP4 or image playback by file extension. Each show method suspends until its GiftPlayerView
 * reports completion or error, so the next queued URL waits for the current one. Failures are
 * reported as events, and every outcome reaches callback. detach removes a view from its parent
 * ViewGroup; a null view or a parent that is not a ViewGroup is ignored.
 */
package com.cyvenor.groot.base.giftplayer

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.R
import com.cyvenor.groot.arch.base.getContentView
import com.cyvenor.groot.arch.base.isResumed
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.CosInfo
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.arch.util.resumeSafe
import com.cyvenor.groot.base.getBaseRepo
import com.cyvenor.groot.base.utils.CodeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * When rootView is null, player views are still created and started but are never added to any
 * parent.
 */
class FullGiftPlayer(private val activity: FragmentActivity, private val rootView: ViewGroup? = activity.getContentView()) {
    /**
     * Replay of 5 plus 100 extra slots gives 105 buffered URLs while the single collector is busy
     * playing; with DROP_LATEST, emit never suspends, so once 105 are pending the 106th is
     * discarded.
     */
    private val eventFlow = MutableSharedFlow<String>(5, 100, BufferOverflow.DROP_LATEST)

    /**
     * Receives the URL with null after a finished or skipped play, or with the playback error.
     */
    var callback: ((String, Throwable?) -> Unit)? = null

    init {
        // Collection runs only while the lifecycle is at least CREATED and is cancelled when the
        // activity is destroyed.
        activity.lifecycleScope.launchWhenCreated {
            eventFlow.onEach { url ->
                val isResumed = activity.isResumed()
                Log.d("gplayer","准备播放礼物，页面是否可见:$isResumed")
                // A URL that arrives while the page is not resumed is dropped, not deferred, and
                // the callback sees it with a null error, the same as a success.
                if (!isResumed) {
                    callback?.invoke(url, null)
                    return@onEach
                }
                // Suspends until the effect finishes, which is what serialises playback of queued
                // URLs.
                val playResult = playFullEffect(url)
                trackPlayError(url, playResult.exceptionOrNull())
                callback?.invoke(url, playResult.exceptionOrNull())
            }.catch {
                Log.d("gplayer","FullGiftPlayer catch:${it.message}")
            }.onCompletion {
                Log.d("gplayer","FullGiftPlayer onCompletion")
            }.launchIn(this)
        }
    }

    /**
     * False when rootView is null; otherwise true if any descendant carries the effect view id.
     */
    fun hasEffectView() = rootView?.findViewById<View>(R.id.gift_full_effect_view_id) != null

    /**
     * Suffix match ignores case, so "a.WEBP" matches, but "a.png?x=1" does not; null gives false.
     */
    private fun isImageUrl(fullEffectUrl: String?): Boolean {
        return fullEffectUrl?.endsWith(".gif", true) == true
                || fullEffectUrl?.endsWith(".png", true) == true
                || fullEffectUrl?.endsWith(".webp", true) == true
    }

    /**
     * The view is detached on error, on completion and when creating, adding or starting it
     * throws, and the continuation is resumed with the matching Result in each case.
     */
    suspend fun showDynamicEffect(url: String): Result<String> {
        return suspendCancellableCoroutine { continuation ->
            var playerView: GiftPlayerView? = null
            try {
                playerView = GiftPlayerView(activity)
                rootView?.addView(playerView)
                playerView.showDynamicGift(
                    url,
                    onError = { _, e ->
                        detach(playerView)
                        continuation.resumeSafe(Result.failure(e ?: Exception("unknow exception")))
                    },
                    onComplete = { _, _ ->
                        detach(playerView)
                        continuation.resumeSafe(Result.success(url))
                    },
                )
            } catch (e: Exception) {
                detach(playerView)
                continuation.resumeSafe(Result.failure(e))
            }
        }
    }

    /**
     * 播放特效
     * @param fullEffectUrl 配置的特效文件
     *
     */
    suspend fun playFullEffect(fullEffectUrl: String?): Result<String> {
        // Checks run in order: "x.SVGA" goes to SVGA, "x.mp4" to VAP, image suffixes to the
        // dynamic view; null or any other suffix fails with a message-less Exception.
        return when {
            fullEffectUrl?.endsWith(".svga", true) == true -> {
                showSvgaFullEffect(fullEffectUrl)
            }
            fullEffectUrl?.endsWith(".mp4", true) == true -> {
                showVapFullEffect(fullEffectUrl)
            }
            isImageUrl(fullEffectUrl) -> {
                // isImageUrl is true only for a non-null string, so the non-null assertion holds
                // on this branch.
                showDynamicEffect(fullEffectUrl!!)

            }
            else -> Result.failure(Exception())
        }
    }

    /**
     * 播放定制礼物效果
     * @param cosCode 定制礼物编码
     */
    fun playCosEffect(cosCode: String?) {
        if (cosCode.isNullOrEmpty()) {
            return
        }
        activity.lifecycleScope.launchWhenCreated {
            val cosInfo = if (cosCode.isNullOrEmpty()) null else
                withContext(Dispatchers.IO) {
                    // The query runs on Dispatchers.IO; a parse exception is logged and yields
                    // null, so nothing is emitted.
                    val json = AppDatabase.getInstance(BaseApp.app).resourceInfoDao().getByPid(cosCode)
                    try {
                        val typeToken = object : TypeToken<CosInfo>() {}
                        Gson().fromJson<CosInfo>(json, typeToken.type)
                    } catch (e: Exception) {
                        Log.e("gplayer", Log.getStackTraceString(e))
                        null
                    }
                }
            // Only a non-empty animation URL is queued; a missing row or an empty field emits
            // nothing.
            cosInfo?.animation?.takeIf { it.isNotEmpty() }?.let {
                eventFlow.emit(it)
            }
        }
    }

    /**
     * 播放普通礼物效果
     * @param giftId 礼物编号
     */
    fun playGiftEffect(giftId: String?) {
        if (giftId.isNullOrEmpty()) {
            return
        }
        activity.lifecycleScope.launchWhenCreated {
            val cosInfo = if (giftId.isNullOrEmpty()) null else
                withContext(Dispatchers.IO) {
                    // Same lookup as playCosEffect, but the JSON is parsed as ResInfo.
                    val json = AppDatabase.getInstance(BaseApp.app).resourceInfoDao().getByPid(giftId)
                    try {
                        val typeToken = object : TypeToken<ResInfo>() {}
                        Gson().fromJson<ResInfo>(json, typeToken.type)
                    } catch (e: Exception) {
                        Log.e("gplayer", Log.getStackTraceString(e))
                        null
                    }
                }
            // Here the queued URL comes from effectUrl rather than animation.
            cosInfo?.effectUrl?.takeIf { it.isNotEmpty() }?.let {
                eventFlow.emit(it)
            }
        }
    }

    /**
     * SVGA模板全屏播放
     *
     * @param url 模板文件
     */
    suspend fun showSvgaFullEffect(url: String): Result<String> {
        // Same create, attach, detach and resume flow as showDynamicEffect, using the SVGA player.
        return suspendCancellableCoroutine { continuation ->
            var playerView: GiftPlayerView? = null
            try {
                playerView = GiftPlayerView(activity)
                rootView?.addView(playerView)
                playerView.showSvgaGift(
                    url,
                    onError = { _, e ->
                        detach(playerView)
                        continuation.resumeSafe(Result.failure(e ?: Exception("unknow exception")))
                    },
                    onComplete = { _, _ ->
                        detach(playerView)
                        continuation.resumeSafe(Result.success(url))
                    },
                )
            } catch (e: Exception) {
                detach(playerView)
                continuation.resumeSafe(Result.failure(e))
            }
        }
    }

    /**
     * Vap模板全屏播放
     *
     * @param url 模板文件
     */
    suspend fun showVapFullEffect(url: String): Result<String> {
        // Same flow as showSvgaFullEffect, using the VAP player for MP4 files.
        return suspendCancellableCoroutine { continuation ->
            var playerView: GiftPlayerView? = null
            try {
                playerView = GiftPlayerView(activity)
                rootView?.addView(playerView)
                playerView.showVapGift(
                    url,
                    onError = { _, e ->
                        detach(playerView)
                        continuation.resumeSafe(Result.failure(e ?: Exception("unknow exception")))
                    },
                    onComplete = { _, _ ->
                        detach(playerView)
                        continuation.resumeSafe(Result.success(url))
                    },
                )
            } catch (e: Exception) {
                detach(playerView)
                continuation.resumeSafe(Result.failure(e))
            }
        }
    }

    /**
     * Runs inside the collector's onEach, so any reporting exception is swallowed here to keep it
     * from ending the collection; errorCode is null unless the error is a CodeException.
     */
    private fun trackPlayError(url: String, e: Throwable?) {
        if (e != null) {
            try {
                val errorCode = (e as? CodeException)?.errorCode
                val errMsg = e.message
                getBaseRepo(BaseApp.app).uploadEvent(
                    PlayEffectEvent(
                        errMsg = errMsg,
                        code = errorCode,
                        url = url
                    ).toStringMap()
                )
                Log.e("gplayer", "play Effect $url error: (errorCode:${errorCode},errorMsg:${errMsg})")
            } catch (ignore: Exception) {
            }
        }
    }
}

fun detach(view: View?) {
    detachFromParent(view)
}

fun detachFromParent(view: View?) {
    // 从父容器中移除
    (view?.parent as? ViewGroup)?.removeView(view)
}
