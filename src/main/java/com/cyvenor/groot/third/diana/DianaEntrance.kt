/*
 * Connects the host app to the Diana mini-app SDK and handles the messages that pass between them.
 * initDiana must run first: it registers the host's service implementations and API modules,
 * builds the configuration and calls Diana.init, then installs two callbacks. registerMpListener
 * reacts to cross-app messages by their "state" value, and handleHostEvent reacts to SDK events by
 * their "type" value. The shared launched flag records whether another mini app reported "launch"
 * and has not yet reported "close"; sendParcelable pushes data to one app.
 */
package com.cyvenor.groot.third.diana

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import com.cyvenor.diana.Diana
import com.cyvenor.diana.remote.open.IDianaImageLoaderService
import com.cyvenor.diana.remote.open.log.IDianaLogService
import com.cyvenor.diana.remote.open.media.AbsDianaChooseMediaService
import com.cyvenor.diana.remote.open.share.IDianaShareService
import com.cyvenor.diana.sdk.main.DianaConfig
import com.cyvenor.diana.sdk.main.n.msg.AcrossMessageCenter
import com.cyvenor.diana.sdk.main.n.msg.DianaAcrossMessageWork
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.groot.App
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.getVersionName
import com.cyvenor.groot.arch.thread.ThreadManager
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.base.pay.PayHelper
import com.cyvenor.groot.gameteam.manager.GameTeamManager
import com.cyvenor.groot.scheme.AppStatus
import com.cyvenor.groot.scheme.SchemeChecker
import com.cyvenor.groot.ui.StartupSwipeDialogFragment
import com.cyvenor.groot.update.AppUpdateHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class DianaEntrance {

    companion object {

        /**
         * Set true on a "launch" message and false on a "close" message from any appId other than
         * the configured platformId, and also settable through setLaunched.
         */
        private var launched = false

        fun isLaunched(): Boolean {
            return launched
        }

        fun setLaunched(launched: Boolean) {
            this.launched = launched
        }

        fun reset() {
        }

        private var inited = false

        /**
         * Sets the container up once per process; main and mini processes both call it.
         */
        fun init(app: Application) {
            if (inited) return
            inited = true
            initDiana(app)
        }

        /**
         * Makes sure the container is set up before the hall starts.
         */
        fun prepare() {
            init(App.app)
        }

        /**
         * Hands a host bundle to the running mini app, whose DianaView.onCalled handles it by its
         * "action" (shareAction, im, ...).
         */
        fun openMiniApp(appId: String, bundle: Bundle) {
            sendParcelable(appId, bundle)
        }

        /**
         * Services are registered either as an interface-to-implementation pair or by
         * implementation class alone, all before Diana.init. Most modules are added both as a web
         * API and as an ext-local API, and each call creates a separate module instance.
         */
        fun initDiana(app: Application) {
            Diana.register(IDianaImageLoaderService::class.java, DianaImageLoader::class.java)
            Diana.register(IDianaLogService::class.java, DianaLogImpl::class.java)
            Diana.register(CommonParamServiceImpl::class.java)
            Diana.register(
                AbsDianaChooseMediaService::class.java,
                DianaMediaChooseImpl::class.java
            )
            Diana.register(DianaForestImpl::class.java)
            Diana.register(IDianaShareService::class.java, ShareServiceImpl::class.java)
            Diana.register(DianaLoginImpl::class.java)
            Diana.register(RouterToNativeImpl::class.java)
            Diana.register(DianaFaceVerifyImpl::class.java)
            Diana.addExtLocalApi(ForestUiModule())
            Diana.addWebApi(ForestUiModule())
            Diana.addExtLocalApi(ApiForIMModule())
            Diana.addExtLocalApi(ApiForVoiceRoomModule())
            Diana.addExtLocalApi(ApiGameTeamModule())
            Diana.addExtLocalApi(ApiForFlashChatModule())
            Diana.addWebApi(ApiForVoiceRoomModule())
            Diana.addWebApi(ApiGameTeamModule())
            Diana.addWebApi(ApiForFlashChatModule())
            Diana.addWebApi(ApiForIMModule())
            Diana.addWebApi(ApiMediaInputModal())
            Diana.addExtLocalApi(ApiMediaInputModal())
            Diana.addWebApi(ApiForSendGiftModule())
            Diana.addExtLocalApi(ApiForSendGiftModule())

            Diana.addWebApi(ApiForRewardAdModule())
            Diana.addExtLocalApi(ApiForRewardAdModule())
            Diana.addExtLocalApi(ApiForMiniAppCache())
            Diana.addWebApi(ApiForMiniAppCache())
            // Debug is off, and the host's version name comes from the application passed in.
            val builder = DianaConfig.Builder()
                .setChannel(App.channel)
                .setDebug(false)
                .setHostName("hostapp")
                .setHostVersion(app.getVersionName())
                .setNotifySmallIcon(R.mipmap.icon_push)
            // The same platformId value is compared in registerMpListener to tell the host's own
            // launch apart from other mini apps.
            val bundle = Bundle()
            bundle.putString("platformId", "mghlcd3ct8jubsutu")
            bundle.putString("flavor", "aProd")
            builder.setBundle(bundle)
            Diana.init(app, builder.build())
            // 注册跨应用消息回调
            registerMpListener()

            // Only the bundle's "type", "data" and "appId" entries decide what handleHostEvent
            // does.
            Diana.setDianaEventToHostListener { bundle, action, activity ->
                handleHostEvent(bundle, action, activity)
            }
        }

        private fun handleHostEvent(bundle: Bundle, action: String?, activity: Activity?) {
            // Missing keys yield empty strings, so an event without a known "type" falls through
            // both branches and does nothing.
            val type = bundle.getString("type", "")
            val data = bundle.getString("data", "")
            val appId = bundle.getString("appId", "")

            if ("weixinPay" == type) {
                // "data" must hold a JSON object string, otherwise JSONObject throws JSONException
                // to the caller; a missing "bizData" becomes an empty string through optString.
                val obj = JSONObject(data)
                PayHelper.launchWeChatPay(
                    App.instance,
                    obj.optString("bizData"),
                    appId!!,
                    null
                )
            } else if ("updateUserEmojiPacks" == type) {
                GrootBaseCacheData.updateEmojiUserPacks()
            }
        }


        fun registerMpListener() {
            AcrossMessageCenter
                .setListener(object : DianaAcrossMessageWork.AcrossListener {
                    override fun onCalled(data: Any?) {
                        // Null or non-Bundle payloads are ignored.
                        if (data != null && data is Bundle) {
                            val appId = data.getString("appId", "")
                            val state = data.getString("state", "")
                            MiniLog.d("diana", "onCalled: $appId $state")
                            // The host's own launch marks the app alive, runs the push and update
                            // checks and shows the swipe dialog on the top activity, or with null
                            // if that activity is not a FragmentActivity. The early return keeps
                            // the launched flag untouched.
                            if ("mghlcd3ct8jubsutu" == appId && "launch" == state) {
                                AppStatus.appAlive = true
                                SchemeChecker.executePushTask()
                                AppUpdateHelper.checkAppUpdate()
                                StartupSwipeDialogFragment.show(ActivityStackManager.topActivity as? FragmentActivity)
                                return
                            }

                            /**
                             * 主机业务部分
                             */
                            if ("launch" == state) {
                                setLaunched(true)
                            } else if ("close" == state) {
                                // The received bundle itself is modified and forwarded. After an
                                // 800 ms delay it goes out through sendToApps with a null target
                                // list, unlike sendParcelable, which names one appId. launched is
                                // cleared right away, before the delayed send runs.
                                data.putString("action", "mp_other_close")
                                createAppScope(BaseApp.getApp()).launch {
                                    delay(800)
                                    AcrossMessageCenter
                                        .sendToApps(null, data as Parcelable)
                                }
                                setLaunched(false)
                            } else if ("preGameRoom" == state) {
                                // Forwarding is posted through ThreadManager instead of running
                                // inside onCalled. The "data" entry is read without a default, so
                                // GameTeamManager may receive null.
                                ThreadManager.getInstance().post {
                                    forwardGameTeamData(data)
                                }
                            }
                        }
                    }
                })
        }

        private fun forwardGameTeamData(data: Bundle) {
            GameTeamManager.onMessageReceived(data.getString("data"))
        }

        /**
         * Wraps the single appId in a one-element target list for AcrossMessageCenter.
         */
        fun <T : Parcelable> sendParcelable(appId: String, data: T) {
            AcrossMessageCenter
                .sendToApps(listOf(appId), data)
        }
    }

}
