/*
 * Turns a push-notification scheme URI into in-app navigation, deferring the work until the app
 * can handle it. handlePushMessage wraps the routing in a lazy coroutine stored in the shared
 * pushJob. It then runs that job through executePushTask when AppStatus.appAlive is set, or opens
 * SplashActivity instead. executePushTask starts the stored job after one second and clears it.
 */
package com.cyvenor.groot.scheme

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.getCurrentProcessName
import com.cyvenor.groot.arch.util.getQueryParam
import com.cyvenor.groot.arch.util.parseIntOrDefault
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.ui.g.GroupChatActivity
import com.cyvenor.groot.im.ui.g.navigation.GroupChat
import com.cyvenor.groot.ui.splash.SplashActivity
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class SchemeChecker {

    companion object {
        /**
         * Only one pending push is kept: a newer push overwrites an unstarted one, and the field
         * is nulled once the job has been awaited.
         */
        private var pushJob: Deferred<*>? = null
        private var youngMode: Boolean = false

        /**
         * Only the forestevo and imgotv schemes pass; a null URI or any other scheme, including a
         * null one, gives false.
         */
        fun isValidScheme(uri: Uri?): Boolean {
            if (uri == null) return false
            return when (uri.scheme) {
                "forestevo", "imgotv" -> true
                else -> false
            }

        }

        fun handlePushMessage(ctx: Context, schemeUri: Uri) {
            kotlin.runCatching {
                BaseApp.app.createAppScope().launch {
                    // LAZY keeps the routing from running here; it starts only when
                    // executePushTask awaits it.
                    pushJob = async(start = CoroutineStart.LAZY) {
                        // Drops the leading slash of the path, so a path of /groupChat gives the
                        // action groupChat.
                        val action = schemeUri.path?.substring(1)

                        val receiverId = schemeUri.getQueryParameter("receiverId")
                        // A non-empty receiverId that differs from the logged-in playerId, or any
                        // receiverId when there is no user info, aborts the job before any
                        // navigation.
                        if (!TextUtils.isEmpty(receiverId) && LoginUser.instance.userInfo?.playerId != receiverId) {
                            throw IllegalArgumentException("receiverId error, then to index page")
                        }

                        // Young mode swallows exactly one push: the flag is reset, so the
                        // following push routes normally.
                        if (isYoungMode()) {
                            setYoungMode(false)
                            MiniLog.d("schemeParse", "young mode  do nothing")
                        } else {
                            when (action) {
                                "groupChat", "chatRoom" -> {
                                    val groupCode =
                                        schemeUri.getQueryParam("groupCode").parseIntOrDefault()
                                    val imGroupId = schemeUri.getQueryParam("imGroupId")
                                    GroupChatActivity.launch(GroupChat(groupCode, imGroupId))
                                }
                                "contacts" -> {
                                    // A missing pageIndex opens contacts with 0; a non-numeric
                                    // value throws NumberFormatException inside the job.
                                    val jumpType = schemeUri.getQueryParameter("pageIndex")?.toInt()
                                        ?: 0
                                    GrootIMHelper.openContacts(ctx, jumpType)
                                }
                                "feJump" -> {
                                    val eventParamJson = JSONObject()
                                    // Copies every query parameter as a string, e.g. ?a=1&b=x
                                    // becomes {"a":"1","b":"x"}.
                                    schemeUri.queryParameterNames?.forEach {
                                        eventParamJson.put(
                                            it,
                                            schemeUri.getQueryParameter(it)
                                        )
                                    }
                                    GrootIMHelper.sendGameInviteEventToChannel(
                                        eventParamJson.toString(),
                                        "onPushNotify"
                                    )
                                }
                                "session" -> {
                                    MiniLog.d("schemeParse", "jumpSessionUI")
                                    val sessionId = schemeUri.getQueryParameter("sessionId")
                                    GrootIMHelper.jumpToSessionChat(ctx, null, sessionId)
                                }
                                else -> {}
                            }
                        }
                    }

                    val processName = getCurrentProcessName(BaseApp.app)
                    Log.d("soa_push", "app alive:${AppStatus.appAlive} $processName")

                    // When the app is alive the job runs now; otherwise the splash screen opens
                    // and the job stays pending in pushJob.
                    if (AppStatus.appAlive) {
                        executePushTask()
                    } else {
                        ctx.startActivity(Intent(ctx, SplashActivity::class.java))
                    }
                }
            }.onFailure {
                // Only failures thrown while creating the scope or launching reach here;
                // exceptions inside the launched coroutine do not.
                if (!AppStatus.appAlive) {
                    // Fall back to the splash screen when the app is not running
                    ctx.startActivity(Intent(ctx, SplashActivity::class.java))
                }
            }
        }

        fun executePushTask() {
            MiniLog.d("schemeParse", "执行push task，$pushJob")
            // A lazy job that has not started reports isActive false, so this passes for a pending
            // job and skips when none is stored or one is running.
            if (pushJob != null && pushJob?.isActive == false) {


                kotlin.runCatching {
                    BaseApp.app.createAppScope().launch {
                        // Wait a moment before running the pending push job
                        delay(1000)
                        // await starts the lazy job and suspends until it finishes, so the field
                        // is cleared only afterwards.
                        pushJob?.await()
                        pushJob = null
                    }
                }
            }
        }


        fun isYoungMode(): Boolean {
            return youngMode
        }

        /**
         * The push routine resets this to false after skipping one push.
         */
        fun setYoungMode(youngMode: Boolean) {
            SchemeChecker.youngMode = youngMode
        }
    }

}
