/*
 * Hosts the group chat flow: launch starts a destination carrying the session bean as an extra,
 * and the activity turns its intent into a session bean and route key that feed
 * ChatGroupNavigation. onCreate always builds the content. onNewIntent rebuilds it only when
 * updateFromIntent reports a changed session id or route, so repeat launches of the same chat keep
 * the current screen.
 */
package com.cyvenor.groot.im.ui.g

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.core.os.bundleOf

import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.base.destRouter
import com.cyvenor.groot.arch.base.setTransparentStatusBar
import com.cyvenor.groot.arch.navigation.Destination
import com.cyvenor.groot.arch.navigation.buildRoutePattern
import com.cyvenor.groot.arch.navigation.startDestination
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.im.ui.g.navigation.GroupChat

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.serializer

@AndroidEntryPoint
class GroupChatActivity : Hilt_GroupChatActivity() {

    companion object {

        @JvmStatic
        fun launch(
            dest: Destination,
            activity: Activity = ActivityStackManager.requireTopActivity(),
            sessionMsgWrapperBean: SessionMsgWrapperBean? = null
        ) {
            // The extra key "bean" must match the key read by getParcelableExtra in
            // updateFromIntent.
            dest.startDestination(
                activity = activity,
                bundle = bundleOf(
                    "bean" to sessionMsgWrapperBean
                )
            )
        }
    }

    var sessionBean: SessionMsgWrapperBean? = null
        private set

    private var created = false

    val enterSource: String = "GroupEnter"

    /**
     * Defaults to the GroupChat route pattern with no arguments, the same fallback used when an
     * intent carries no destination route.
     */
    @OptIn(InternalSerializationApi::class)
    private var routeKey: String = GroupChat::class.serializer().buildRoutePattern(emptyMap(), null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()

        updateFromIntent(intent)
        setupUI()
        // Set only after the first setup, so the onCreate pass through updateFromIntent always
        // counts as a change.
        created = true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (updateFromIntent(intent))
            setupUI()
    }

    /** Returns true when the session or the route changed and the UI has to be rebuilt. */
    @OptIn(InternalSerializationApi::class)
    private fun updateFromIntent(intent: Intent?): Boolean {
        // The previous id and route are captured before the fields are overwritten, because the
        // comparison below needs the old values.
        val currentInstance = sessionBean?.mgImSession?.sessionId
        val currentRoute = routeKey
        sessionBean = intent?.getParcelableExtra("bean")
        routeKey = intent?.destRouter ?: GroupChat::class.serializer().buildRoutePattern(
            emptyMap(), null
        )
        // Example: a new intent with the same session id and route returns false and the content
        // is kept; a different id, a different route, or two missing beans plus a changed route
        // returns true.
        if (created
            && sessionBean?.mgImSession?.sessionId == currentInstance
            && currentRoute == routeKey
        ) {
            return false
        }
        return true
    }

    private fun setupUI() {
        setContent {
            ChatGroupNavigation(routeKey, sessionBean)
        }
    }
}
