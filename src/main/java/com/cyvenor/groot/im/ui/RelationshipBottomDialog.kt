/*
 * Shows a bottom dialog about the relationship between two players and sends the user on from it.
 * show() puts both player ids in the arguments and displays a single instance found by its tag.
 * Render() fetches the relation detail through the view model and passes it to ContentView with
 * two callbacks. One callback dismisses the dialog and opens the gift panel, a chat or an invite
 * web page, depending on intimacy level. The other opens a profile web page.
 */
package com.cyvenor.groot.im.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.base.SendSource
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.cache.IMCacheData
import com.cyvenor.groot.im.vm.SessionChatViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RelationshipBottomDialog : Hilt_RelationshipBottomDialog() {

    companion object {

        private val TAG = RelationshipBottomDialog::class.java.simpleName

        fun getTag() = TAG

        /**
         * Reuses any dialog already registered under the tag, so repeated calls replace its
         * arguments instead of stacking instances; it is shown only when not yet added.
         */
        fun show(activity: FragmentActivity, playerId: String, targetPlayerId: String): RelationshipBottomDialog {
            val fragment = activity.supportFragmentManager.findFragmentByTag(getTag())
            val relationshipBottomDialog = fragment as? RelationshipBottomDialog ?: RelationshipBottomDialog()
            relationshipBottomDialog.arguments = bundleOf(
                    "playerId" to playerId,
                    "targetPlayerId" to targetPlayerId
            )
            if (!relationshipBottomDialog.isAdded)
                relationshipBottomDialog.showDialogSafely(activity.supportFragmentManager, getTag())
            return relationshipBottomDialog
        }

        private fun String.showToast() {
            // Puts the receiver id into the profile URL template and opens the result in a web
            // view.
            GrootIMHelper.sendOpenWebViewEventToChannel(IMCacheData.profileUrl.format(this))
        }

    }

    private val viewModel by viewModels<SessionChatViewModel>()
    /**
     * Read once, on first access; it is null when no arguments are set, and Render turns that null
     * into an empty string.
     */
    private val playerId by lazy {
        arguments?.getString("playerId", "")
    }
    private val targetPlayerId by lazy {
        arguments?.getString("targetPlayerId", "")
    }

    private fun RelationDetail.showBySession() {
        when {
            // Below level 1 the chat is opened instead of the invite page
            intimacyLevel < 1 -> {
                // Both branches dismiss first, so the dialog does not stay on top of the chat or
                // web page opened next.
                dismissAllowingStateLoss()
                val topOrNull = ActivityStackManager.getTopActivity()
                // When the chat screen is already on top, its gift panel is opened instead of
                // starting another chat.
                if (topOrNull is IMSessionChatActivity) {
                    topOrNull.openGiftPanel()
                } else {
                    (topOrNull as? FragmentActivity)
                            ?.let { activity ->
                                otherUser()?.let {
                                    // A missing avatar or nickname is passed as an empty string.
                                    GrootIMHelper
                                            .sendGift(activity, it.playerId, it.avatar ?: "", it.nickname ?: "", SendSource.PLATFORM_SOURCE.sourceType)
                                }
                            }
                }
            }
            else -> {
                dismissAllowingStateLoss()
                otherUser()?.let {
                    GrootIMHelper.sendOpenWebViewEventToChannel(IMCacheData.inviteUrl.format(it.playerId))
                }
            }
        }
    }

    @Composable
    override fun Render() {
        // Starts as null, so nothing is drawn until the fetch finishes; a failed result also gives
        // null and leaves the dialog empty.
        val relationDetail by produceState<RelationDetail?>(initialValue = null) {
            // The target id is passed first, then the viewer's own id.
            value = viewModel.fetchRelationDetail(targetPlayerId ?: "", playerId ?: "").getOrNull()
        }

        val detail = relationDetail
        if (detail != null) {
            ContentView(detail, { it.showBySession() }, { it.showToast() })
        }
    }

}
