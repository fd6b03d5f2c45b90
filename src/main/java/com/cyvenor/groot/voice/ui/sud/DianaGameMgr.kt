/*
 * Manages the single DianaView that hosts the party game inside an activity. The view is created
 * once, on the first startGame, and published through viewData so the screen can attach it. Later
 * calls with a new app id reload the same view. Lifecycle events of the activity are forwarded to
 * the view, and destroy triggers release, which detaches the view and lets a later startGame build
 * a fresh one.
 */
package com.cyvenor.groot.voice.ui.sud

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.cyvenor.diana.Diana
import com.cyvenor.diana.sdk.interfaces.IDianaAppEvtListener
import com.cyvenor.diana.sdk.main.DianaAppStartupParam
import com.cyvenor.diana.sdk.main.DianaView
import com.cyvenor.groot.base.R
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import org.json.JSONObject

class DianaGameMgr(private val activity: AppCompatActivity) {
    private val tag = "DianaGameMgr"
    private var dianaView: DianaView? = null
    /**
     * Holds the game view while one exists and null after close or release; postValue delivers on
     * the main thread, so observers see it asynchronously.
     */
    private val viewLiveData = MutableLiveData<View?>()
    val viewData: LiveData<View?>
        get() = viewLiveData
    /**
     * Set true by startGame even when the app id matches, and false only by release.
     */
    var isStarted: Boolean = false
        private set

    init {
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        dianaView?.onStart()
                    }

                    Lifecycle.Event.ON_RESUME -> {
                        dianaView?.onResume()
                    }

                    Lifecycle.Event.ON_STOP -> {
                        dianaView?.onStop()
                    }

                    Lifecycle.Event.ON_DESTROY -> release()
                    else -> {}
                }
            }
        })
    }

    private val viewModelLazy = lazy { createViewModel() }
    private val viewModel: VoiceRoomLivingViewModel
        get() = viewModelLazy.value

    private fun createViewModel(): VoiceRoomLivingViewModel {
        return ViewModelProvider(activity)[VoiceRoomLivingViewModel::class.java]
    }

    fun startGame(appId: String) {
        isStarted = true
        // Starting the app that is already loaded does nothing else.
        if (dianaView?.mAppId == appId) {
            return
        }
        if (dianaView == null) {
            // The party game API module is registered only when a new view is created, which
            // happens again after each release.
            Diana.addWebApi(ApiForPartyGame())
            dianaView = DianaView(activity).apply {
                id = R.id.party_room_diana_id
                setOnDianaAppEvtListener(object : IDianaAppEvtListener {
                    // Closing the game (DianaView also calls this when it is detached) clears the
                    // published view and forgets it, so a later startGame builds a fresh one;
                    // returning false is passed back to the listener's caller.
                    override fun onClose(bundle: Bundle): Boolean {
                        this@DianaGameMgr.dianaView = null
                        viewLiveData.postValue(null)
                        return false
                    }

                    override fun onCardDianaAppEvent(bundle: Bundle) {}
                    // Reuses the ready bundle to send an "onWebViewEvent" with a fixed game id,
                    // posted on the view 2000 ms later.
                    override fun onReady(bundle: Bundle) {
                        bundle.putString("event", "onWebViewEvent")
                        bundle.putString("data", JSONObject().apply {
                            put("gameId", "better")
                        }.toString())
                        dianaView?.postDelayed({ Diana.sendToDianaApp(bundle) }, 2000)
                    }
                })
            }
            viewLiveData.postValue(dianaView!!)
        }
        // Init and load run on every new app id, so switching games reuses the existing view.
        DianaAppStartupParam.Builder()
            .setAppId(appId)
            .build().apply {
                bundle.putBoolean("isVoiceGameRoom", true)
            }.let {
                dianaView?.init(activity, it)
                dianaView?.startLoad()
            }
    }

    /**
     * Safe to call repeatedly: with no view only the fields are reset. Called on ON_DESTROY and
     * usable earlier to stop the game.
     */
    fun release() {
        dianaView?.let {
            val vParent = it.parent as? ViewGroup
            vParent?.removeView(it)
            viewLiveData.postValue(null)
        }
        dianaView = null
        isStarted = false
    }

    /**
     * Does nothing when no game view exists; otherwise the message is sent tagged with the view's
     * current app id.
     */
    fun postMessage(content: String) {
        if (dianaView != null) {
            val bundle = Bundle(4)
            bundle.putString("appId", dianaView?.mAppId)
            bundle.putString("event", "onPartyGamePostMessage")
            bundle.putString("data", JSONObject().apply {
                put("message", content)
            }.toString())
            Diana.sendToDianaApp(bundle)
        }
    }
}
