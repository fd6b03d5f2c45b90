/*
 * Shows a full-width Compose dialog when the honor level rises. showPeerageUp takes the first
 * peerage from WebViewHandlerHelper's flow, waits 1.5 s on the top FragmentActivity, then reuses
 * the dialog registered under TAG or creates one, passing the level in its arguments. The dialog
 * renders Content with that level. The click modifier dismisses it, while the action callback
 * dismisses it and then opens the star URL.
 */
package com.cyvenor.groot.im.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.compose.noRippleClickable
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.base.WebViewHandlerHelper
import kotlinx.coroutines.delay

/*
荣誉等级升级后出现的弹窗
 */
class PeerageUpDialog : DialogFragment() {

    /**
     * Read from the arguments on first use and then cached. It is null when no arguments exist,
     * and getInt yields 0 when the key is missing.
     */
    private val peerage by lazy { arguments?.getInt("peerage") }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestFeature must run before the window gets content, which is why it is set here
            // when the dialog is built.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setContent {
                // A null level is rendered as 0.
                ContentView(peerage ?: 0, Modifier.noRippleClickable { dismissAllowingStateLoss() }) {
                    dismissAllowingStateLoss()
                    WebViewHandlerHelper.openUrl(WebViewHandlerHelper.starUrl)
                }
            }

        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            // Applied in onStart, once the dialog window exists. Reassigning attributes pushes the
            // full-width setting to the window, and a 0.7 dim darkens what lies behind.
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
            }
            setDimAmount(0.7f)
        }
    }

    companion object {
        /**
         * The same tag serves for both lookup and show, so an existing instance is found again.
         */
        val TAG = PeerageUpDialog::class.java.simpleName

        /**
         * Recomputed on every read and not cached. It is null when the flow holds no peerages.
         */
        val peerage get() = WebViewHandlerHelper.peerageFlow.replayCache.firstOrNull()?.peerage

        fun showPeerageUp() {
            // When no level is available, no dialog is scheduled.
            val peerage = peerage ?: return
            (ActivityStackManager.getTopActivity() as? FragmentActivity)?.run {
                // The block waits until the activity is at least CREATED. Because it runs in
                // lifecycleScope, it is cancelled if the activity is destroyed during the delay.
                lifecycleScope.launchWhenCreated {
                    //1.5s后展示荣誉升级弹窗
                    delay(1500)
                    var peerageDialog = supportFragmentManager.findFragmentByTag(TAG) as? PeerageUpDialog
                    if (peerageDialog == null) {
                        peerageDialog = PeerageUpDialog()
                    }
                    // When a dialog is already added, nothing is shown and its arguments stay as
                    // they were, so dialogs never stack.
                    if (!peerageDialog.isAdded){
                        peerageDialog.arguments = bundleOf(("peerage" to peerage))
                        peerageDialog.showDialogSafely(supportFragmentManager, TAG)
                    }
                }
            }
        }

    }

}
