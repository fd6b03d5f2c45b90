/*
 * Queues floating overlay content and shows each item, one at a time, as a Compose view laid over
 * the top activity. Items come from postContent or from "gift_splash" events on GrootMqtt, which
 * are parsed into FloatingContent with Gson and pushed into a shared flow. A collector on the
 * process lifecycle scope takes each item in order and suspends until its view calls finish,
 * showing fails, or six seconds pass. Every overlay reuses one generated view id, and that id is
 * how an earlier overlay is found and removed.
 */
package com.cyvenor.groot.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.attachToParent
import com.cyvenor.groot.arch.base.getContentView
import com.cyvenor.groot.arch.removeFromParent
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.arch.util.resumeSafe
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.base.mqtt.FloatingContent
import com.cyvenor.groot.base.mqtt.GrootMqtt
import com.cyvenor.groot.im.ui.IMSessionChatActivity
import com.cyvenor.groot.scheme.SchemeParserActivity
import com.cyvenor.groot.third.diana.DianaEntrance
import com.cyvenor.groot.voice.ui.ChatroomLiveActivity
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import org.json.JSONArray

object FloatingContentManager {
    /**
     * Key 1 maps to Activity itself, and isInstance on that class matches every activity.
     */
    val activityClassMap = mapOf(
        1 to Activity::class.java,
        2 to ChatroomLiveActivity::class.java,
        3 to IMSessionChatActivity::class.java
    )

    /**
     * Generated once on first use and shared by all overlays, so findViewById with it finds the
     * overlay currently attached to a content view.
     */
    private val viewId: Int by lazy { View.generateViewId() }

    /**
     * Replay of 5 hands the last five items to a collector that subscribes late. The 100 extra
     * slots let tryEmit return without suspending. When replay and buffer are both full, the
     * oldest pending item is dropped, not the new one.
     */
    private val contentFlow = MutableSharedFlow<FloatingContent>(
        replay = 5,
        extraBufferCapacity = 100,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    init {
        // Both collectors run on the process-wide lifecycle scope once it reaches CREATED, so they
        // live as long as the app process.
        ProcessLifecycleOwner.get().lifecycleScope.launchWhenCreated {
            launch {
                // onEach suspends on each item, so items are shown strictly one after another and
                // a stuck item holds up the rest for up to six seconds.
                contentFlow
                    .onEach { data ->
                        val res = showFloatingContentOnScreen(data)
                        Log.d("siy", "result:"+res?.isSuccess)
                    }
                    .catch {
                        Log.d("siy", "FloatingContentManager catch:${it.message}")
                    }
                    .onCompletion {
                        Log.d("siy", "FloatingContentManager onCompletion")
                    }
                    .launchIn(this)
            }
            launch {
                GrootMqtt.events.onEach {
                    if (it.first == "gift_splash") {
                        // The payload may be a JSON string, a JSONArray or any other object. The
                        // last is serialized back to JSON with Gson, so all three end up parsed
                        // the same way.
                        val content: FloatingContent? = it.second?.let { item: Any ->
                            try {
                                when (item) {
                                    is String -> Gson().fromJson<FloatingContent>(item, object: TypeToken<FloatingContent?>(){}.type)
                                    else -> {
                                        val json = when (item) {
                                            is JSONArray -> item.jsonArrayToString()
                                            else ->  Gson().toJson(item)
                                        }
                                        Gson().fromJson<FloatingContent>(json, object: TypeToken<FloatingContent?>(){}.type)
                                    }
                                }
                            } catch (e: Exception) {
                                // A payload that fails to parse becomes null, and postContent then
                                // ignores it.
                                null
                            }
                        }
                        postContent(content)
                    }
                }.catch {  }.launchIn(this)
            }
        }
    }

    /**
     * Touching the object is enough to start the collectors set up in the initializer.
     */
    fun init() {}

    /**
     * 创建浮窗View
     */
    private fun createFloatingContentView(content: FloatingContent, activity: Activity, finish: () -> Unit): View {
        return ComposeView(activity).apply {
            setContent {
                // stp picks the widget: 1 for showBigGiftWidget, 2 for showBlindBoxGiftWidget. Any
                // other value leaves the ComposeView empty, and finish is not passed on, so only
                // the six-second timeout releases the item.
                when (content.stp) {
                    1 -> {
                        BigGiftFloatingWidget(content, onFinished = finish, onClick = {
                            when(content.src) {
                                1 -> {
                                    if (!content.prid.isNullOrEmpty()) {
                                        activity.startActivity(Intent(activity, SchemeParserActivity::class.java).apply {
                                            data = Uri.parse("forest://party?roomId=${content.prid}")
                                        })
                                    }
                                }
                                2 -> {
                                    if (!content.rid.isNullOrEmpty()) {
                                        // For example, rid "42" gives indexUrl followed by
                                        // "#/profile/42".
                                        WebViewHandlerHelper.openUrl(String.format(GrootBaseModule.indexUrl + "#/profile/%s", content.rid))
                                    }
                                }
                            }
                        })
                    }
                    2 -> {
                        // Same click routing as in the stp 1 branch.
                        BlindBoxGiftFloatingWidget(content, onFinished = finish, onClick = {
                            when(content.src) {
                                1 -> {
                                    if (!content.prid.isNullOrEmpty()) {
                                        activity.startActivity(Intent(activity, SchemeParserActivity::class.java).apply {
                                            data = Uri.parse("forest://party?roomId=${content.prid}")
                                        })
                                    }
                                }
                                2 -> {
                                    if (!content.rid.isNullOrEmpty()) {
                                        WebViewHandlerHelper.openUrl(String.format(GrootBaseModule.indexUrl + "#/profile/%s", content.rid))
                                    }
                                }
                            }
                        })
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 确定在哪个页面展示
     */
    private fun canShow(content: FloatingContent?, activity: Activity?): Boolean {
        if (content == null || activity == null) return false
        // Both checks use getTopNonExcludedActivity rather than the activity passed in, so content
        // can be refused even when activity is non-null.
        val pages = content.getActivityClass()
        val topAct = ActivityStackManager.getTopNonExcludedActivity()
        Log.d("siy", "pages:$pages,topAct:$topAct")
        val matched = pages.any { it.isInstance(topAct) }
        val dianaLaunched = DianaEntrance.isLaunched()
        // Content is shown only when the top activity matches one of the allowed classes and
        // DianaEntrance has not been launched.
        return matched && !dianaLaunched
    }

    /**
     * A non-suspending entry point. Null is ignored, and with this buffer setup tryEmit drops the
     * oldest buffered item instead of failing.
     */
    fun postContent(content: FloatingContent?) {
        if (content == null) return
        Log.d("siy", "content:$content")
        contentFlow.tryEmit(content)
    }

    /**
     * 加载View进入页面, 有最大超时退出时间
     */
    private suspend fun showFloatingContentOnScreen(content: FloatingContent): Result<FloatingContent>? {
        // On timeout the wait is cancelled and null is returned, which the collector logs before
        // taking the next item.
        return withTimeoutOrNull(6000L) {
            suspendCancellableCoroutine { c: CancellableContinuation<Result<FloatingContent>> ->
                try {
                    val activity = ActivityStackManager.getTopActivity()
                    // Content that cannot be shown still resumes with success, so the item is used
                    // up and dropped, not retried.
                    if (!canShow(content, activity)) {
                        c.resumeSafe(Result.success(content))
                        return@suspendCancellableCoroutine
                    }
                    val parent = activity?.getContentView() ?: run {
                        c.resumeSafe(Result.success(content))
                        return@suspendCancellableCoroutine
                    }
                    // Removes any overlay left by an earlier item, so this content view holds at
                    // most one view with viewId.
                    parent.findViewById<View>(viewId)?.removeFromParent()
                    // If the wait is cancelled, such as by the timeout, the overlay is removed too.
                    c.invokeOnCancellation {
                        parent.findViewById<View?>(viewId)?.removeFromParent()
                    }
                    // For a shown item, finish is the only path that resumes the continuation. It
                    // removes the overlay by id and lets the collector move on to the next item.
                    createFloatingContentView(content, activity) {
                        parent.findViewById<View?>(viewId)?.removeFromParent()
                        c.resumeSafe(Result.success(content))
                    }.apply {
                        id = viewId
                    }.attachToParent(parent)
                } catch (e: Exception) {
                    // On any exception, whatever view carries viewId in the current top activity
                    // is removed, and the continuation resumes with failure so the collector
                    // continues.
                    ActivityStackManager.getTopActivity()?.getContentView()?.findViewById<View?>(viewId)?.removeFromParent()
                    c.resumeSafe(Result.failure(e))
                }
            }
        }
    }
}
