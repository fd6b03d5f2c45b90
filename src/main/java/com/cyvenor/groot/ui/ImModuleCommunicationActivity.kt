/*
 * Turns intents carrying a cmd extra into contact popups and closes itself once they are
 * dismissed. onCreate and onNewIntent read the cmd, json and uri extras the same way. A cmd of
 * "finish" ends the activity before anything else runs. The popup callbacks either set a result
 * and finish, or just finish.
 */
package com.cyvenor.groot.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import com.cyvenor.diana.R
import com.cyvenor.groot.im.ui.contacts.ContactsInfoPop
import com.cyvenor.groot.im.ui.contacts.ContactsMoreActionPop
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

@AndroidEntryPoint
class ImModuleCommunicationActivity : Hilt_ImModuleCommunicationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The finish command is checked before the window is styled, so a finishing launch returns
        // without touching the window or showing a popup.
        intent?.let {
            if (it.getStringExtra("cmd") != null && it.getStringExtra("cmd") == "finish") {
                finish()
                return
            }
        }

        window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.diana_transparent)
        }

        intent?.let { intent ->
            runCatching {
                val cmd: String? = intent.getStringExtra("cmd")
                val jsonString: String = intent.getStringExtra("json").orEmpty()

                // A missing or unknown cmd matches neither branch, so nothing is shown.
                when (cmd) {
                    getShowPlayerInfoCmd() -> showPlayerInfo(jsonString)
                    getShowPlayerMoreCmd() -> showMoreFromUri(intent.getParcelableExtra("uri"))
                    else -> {}
                }
            }
        }
    }

    /**
     * Handles an intent delivered to an existing instance. It repeats onCreate's finish check and
     * dispatch, but skips the window setup and does not wrap the dispatch in runCatching.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent?.let { intent ->
            if (intent.getStringExtra("cmd") != null && intent.getStringExtra("cmd") == "finish") {
                finish()
                return
            }
            intent.let {
                val cmd: String? = intent.getStringExtra("cmd")
                val jsonString: String = intent.getStringExtra("json").orEmpty()
                when (cmd) {
                    getShowPlayerInfoCmd() -> showPlayerInfo(jsonString)
                    getShowPlayerMoreCmd() -> showMoreFromUri(intent.getParcelableExtra("uri"))
                    else -> {}
                }
            }
        }
    }

    /**
     * Opens the contact info popup, with json parsed into extras or null extras if it does not
     * parse. On dismissal the popup's cmd is put into the result intent, the result code is picked
     * from isSend, and the activity finishes.
     */
    fun showPlayerInfo(json: String) {
        ContactsInfoPop.show(this, null) { pop ->
            pop.setExtras(runCatching {
                JSONObject(json)
            }.getOrNull())
            pop.setDismissCallback { isSend, cmd ->
                val intent = Intent().apply {
                    putExtra("cmd", cmd)
                }

                if (!isSend) {
                    this@ImModuleCommunicationActivity.setResult(Activity.RESULT_OK, intent)
                } else {
                    this@ImModuleCommunicationActivity.setResult(Activity.RESULT_CANCELED, intent)
                }
                this@ImModuleCommunicationActivity.finish()
            }
        }
    }

    /**
     * Passes the reportSrc and playerId query parameters, each empty when absent, to the
     * more-action popup. The activity finishes when that popup reports any result, and finishes at
     * once when uri is null.
     */
    fun showMoreFromUri(uri: Uri?) {
        uri?.let { uri ->
            runCatching {
                val reportSrc: String = uri.getQueryParameter("reportSrc").orEmpty()
                val playerId: String = uri.getQueryParameter("playerId").orEmpty()
                ContactsMoreActionPop.show(supportFragmentManager) {
                    targetId = reportSrc
                    fallbackPlayerId = playerId
                    resultCallback = { _, _ ->
                        this@ImModuleCommunicationActivity.finish()
                    }
                }
            }
        } ?: finish()
    }

    /**
     * Command names matched against the cmd extra; a caller puts one of these in the intent to
     * choose which popup opens.
     */
    companion object {
        const val CMD_SHOW_PLAYER_INFO_MODEL = "showPlayerInfoModel"
        const val CMD_SHOW_PLAYER_MORE = "showPlayerMore"

        fun getShowPlayerInfoCmd(): String = CMD_SHOW_PLAYER_INFO_MODEL

        fun getShowPlayerMoreCmd(): String = CMD_SHOW_PLAYER_MORE
    }
}
