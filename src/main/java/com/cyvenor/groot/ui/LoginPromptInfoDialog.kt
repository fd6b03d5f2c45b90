/*
 * Shows a login prompt dialog whose Compose content depends on stage: 0 draws the
 * unchecked-agreement prompt with cancel, confirm and link actions, and 1 draws a blocking notice
 * showing message. Callers set stage, message and callback inside show's block before the dialog
 * is displayed. Any other stage draws nothing.
 */
package com.cyvenor.groot.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.R as GrootR
import com.cyvenor.groot.base.ui.web.WebActivity

class LoginPromptInfoDialog : DialogFragment() {

    var stage: Int = 0
    var message: String = ""

    /**
     * Invoked with this dialog only when the stage 0 prompt is confirmed, and before the dialog
     * dismisses itself.
     */
    var callback: ((LoginPromptInfoDialog) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            stage = it.getInt("stage", stage)
            message = it.getString("message") ?: message
        }
        setStyle(STYLE_NO_TITLE, GrootR.style.GrootDialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("stage", stage)
        outState.putString("message", message)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = ComposeView(inflater.context)
        view.setContent {
            when (stage) {
                // 检查弹窗
                0 -> showLoginUnCheckDialog(
                    onCancel = { this.dismiss() },
                    onConfirm = {
                        callback?.invoke(this)
                        this.dismiss()
                    },
                    onClickLink = { which ->
                        startActivity(Intent(view.context, WebActivity::class.java).apply {
                            // Link index 0 opens the app privacy URL and any other index opens the
                            // user privacy URL in WebActivity; the dialog stays open.
                            putExtra(
                                "url",
                                when (which) {
                                    0 -> view.context?.getString(R.string.link_app_privacy)
                                    else -> view.context?.getString(R.string.link_user_privacy)
                                }
                            )
                        })
                    }
                )
                // 拦截弹窗
                1 -> showForbiddenDialog(message) {
                    this.dismiss()
                }
            }
        }

        return view
    }

    companion object {
        /**
         * Keeps at most one instance per tag: if a fragment tagged LoginUnCheckDialog already
         * exists, nothing is shown and block is never called, so the caller's settings are
         * dropped.
         */
        fun show(activity: AppCompatActivity, block: LoginPromptInfoDialog.() -> Unit) {
            val manager = activity.supportFragmentManager
            var dialog = manager.findFragmentByTag("LoginUnCheckDialog")
            if (dialog == null) {
                dialog = LoginPromptInfoDialog()
                dialog.arguments = Bundle()
                block.invoke(dialog)
                dialog.show(manager, "LoginUnCheckDialog")
            }
        }
    }
}
