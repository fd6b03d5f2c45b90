/*
 * Shows a Compose dialog that recommends the user who sent a flash message, loading that user's
 * record and the current user's own tags from the local friend database. On confirm it dismisses
 * itself and calls the view model's recommend request for the session. On success it opens the
 * chat screen for the sender from whatever activity is on top; on failure it shows the response
 * message as a toast.
 */
package com.cyvenor.groot.im.ui.flash.dialog

import android.app.Dialog
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.ComposeBaseFragmentDialog
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.ui.IMSessionChatActivity
import com.cyvenor.groot.im.ui.flash.vm.FlashRecommendViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FlashRecommendDialog : ComposeBaseFragmentDialog() {

    private val viewModel: FlashRecommendViewModel by viewModels()

    private val fromPid by lazy { arguments?.getString("fromPid") }
    /**
     * Null only when no arguments are set; a bundle without the key gives 0.
     */
    private val awardNum by lazy { arguments?.getInt("awardNum") }
    private val sessionId by lazy { arguments?.getString("sessionId") }

    companion object {
        val tag: String = FlashRecommendDialog::class.java.simpleName

        fun show(
            activity: FragmentActivity,
            fromPid: String,
            awardNum: Int,
            sessionId: String
        ): FlashRecommendDialog {
            // Reuses a dialog already registered under the tag, so repeated calls update one
            // instance rather than stacking dialogs.
            val dialog =
                activity.supportFragmentManager.findFragmentByTag(tag) as? FlashRecommendDialog
                    ?: FlashRecommendDialog()
            dialog.arguments = bundleOf(
                "fromPid" to fromPid,
                "awardNum" to awardNum,
                "sessionId" to sessionId
            )
            // An instance that is already showing only gets new arguments, which its lazy fields
            // may have read already.
            if (!dialog.isAdded) {
                dialog.showDialogSafely(activity.supportFragmentManager, tag)
            }
            return dialog
        }
    }

    override fun onDialogCreated(dialog: Dialog) {
        // Taps outside the dialog do not close it; the buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false)
    }

    @Composable
    override fun Render() {

        val dao = remember {
            AppDatabase.getInstance(BaseApp.app).imFriendInfoDao
        }

        // Both produceState blocks have no keys, so each query runs once per composition entry,
        // off the main thread.
        val bean = produceState<ImFriendBean?>(null) {
            value = withContext(Dispatchers.IO) {
                dao.queryByPlayerId(fromPid.orEmpty())
            }
        }.value

        // Built from the current user's own record, not the sender's; no user, no record or no
        // tags all give an empty list.
        val tags by produceState(
            initialValue = emptyList<String>(),
        ) {
            value = withContext(Dispatchers.IO) {
                val me = GrootIMHelper.getCurrentUserInfo()
                dao.queryByPlayerId(me?.playerId.orEmpty())
            }?.tags?.map {
                it.tagName
            } ?: emptyList()
        }

        // Nothing is drawn until the sender's record loads; if no record exists the dialog stays
        // empty.
        if (bean != null) {
            FlashRecommendContent(
                targetPlayerInfo = bean,
                myTags = tags,
                awardNum = awardNum,
                onConfirm = {
                    onConfirm()
                },
                onClose = {
                    dismissDialog()
                }
            )
        }
    }


    private fun dismissDialog() {
        dismissAllowingStateLoss()
    }


    private fun onConfirm() {
        dismissAllowingStateLoss()
        val fromPid = fromPid
        if (fromPid.isNullOrEmpty()) {
            return
        }

        val activity = activity ?: return
        // Uses the activity's scope because this fragment is already dismissed, so the request and
        // navigation continue after the dialog closes.
        activity.lifecycleScope.launch {
            val response = viewModel.fetchRecommend(sessionId)
            if (response?.isSuccess() == true) {
                val topActivity = ActivityStackManager.topActivity ?: return@launch
                val intent = Intent(topActivity, IMSessionChatActivity::class.java)
                // Brings an existing chat activity to the front instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                intent.putExtra("playerId", fromPid)
                topActivity.startActivity(intent)
            } else {
                showToast(response?.msg)

            }
        }
    }
}
