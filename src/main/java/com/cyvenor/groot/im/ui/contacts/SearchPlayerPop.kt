/*
 * Shows a full-screen dialog where the user types a player ID, searches for it through the
 * activity-scoped ContactsViewModel, and opens ContactsInfoPop for a found player. Views are bound
 * in onViewCreated and kept in nullable fields, so later callbacks reach them only through safe
 * calls. launchAndCollectWithFlow drives the search, and its callbacks swap the
 * tap-outside area for a loading dialog and then close both. Callers show it through the
 * companion, which can configure each instance first.
 */
package com.cyvenor.groot.im.ui.contacts

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.cyvenor.groot.arch.R
import com.cyvenor.groot.arch.base.dismissChildLoadingDialog
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.showChildLoadingDialog
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.vm.ContactsViewModel

class SearchPlayerPop : DialogFragment() {

    private var playerIdInput: EditText? = null
    private var searchButton: TextView? = null
    private var touchOutside: View? = null

    /**
     * Scoped to the host activity, so the search runs on the ContactsViewModel instance that the
     * activity already holds.
     */
    private val viewModel: ContactsViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.GrootDialog_EditText)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.cyvenor.groot.im.R.layout.im_pop_search_player_input, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val lp = window.attributes
            // Both dimensions fill the screen, so the layout, including touch_outside, spans the
            // whole window; dimAmount 0.85 darkens what lies behind.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.dimAmount = 0.85f
            window.attributes = lp
        }
    }

    override fun onResume() {
        super.onResume()
        // Any failure while asking for the keyboard is swallowed, so resuming never crashes here.
        runCatching {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(playerIdInput, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerIdInput = view.findViewById(com.cyvenor.groot.im.R.id.player_id_input)
        searchButton = view.findViewById(com.cyvenor.groot.im.R.id.search_player)
        touchOutside = view.findViewById(com.cyvenor.groot.im.R.id.touch_outside)

        // The input takes focus first, so the showSoftInput call in onResume targets a focused
        // view.
        playerIdInput?.requestFocus()

        touchOutside?.setOnClickListener { dismiss() }
        searchButton?.setOnClickListener {
            // A null text stops the click, but all-blank input trims to an empty keyword and is
            // still searched.
            val keyWord = playerIdInput?.text?.trim() ?: return@setOnClickListener
            launchAndCollectWithFlow(
                { viewModel.searchFriend(keyWord.toString()) },
                {
                    // Hiding touch_outside blocks tap-to-dismiss while the child loading dialog is
                    // up.
                    setOnCancel { touchOutside?.visibility = View.INVISIBLE; showChildLoadingDialog() }
                    setOnError { _, errMsg ->
                        GrootIMHelper.getAppContext()?.showToast(errMsg)
                    }
                    // A null result or an empty playerId counts as not found and only shows a
                    // toast.
                    setOnSuccess { friend ->
                        if (friend == null || TextUtils.isEmpty(friend.playerId)) {//用户搜索失败
                            GrootIMHelper.getAppContext()?.showToast("该用户不存在”")
                        } else {
                            //用户搜索成功，展示用户名片
                            showContactsInfo(friend)
                        }
                    }
                    // Dismissing with state loss allowed avoids an exception if state was already
                    // saved.
                    setOnStart { dismissChildLoadingDialog();dismissAllowingStateLoss() }
                })
        }
    }

    private fun showContactsInfo(friend: ImFriendBean) {
        ContactsInfoPop.showIn(parentFragmentManager,friend){

        }
    }

    companion object {
        private const val TAG = "SearchPlayerPop"

        fun showInManager(
            manager: FragmentManager?,
            block: ((SearchPlayerPop) -> Unit)? = null
        ) {
            manager ?: return
            val player = SearchPlayerPop()
            // The block runs before arguments are set, so any arguments it sets are replaced by
            // the empty Bundle.
            block?.invoke(player)
            player.arguments = Bundle()
            player.show(manager, TAG)
        }

        fun show(
            activity: FragmentActivity?,
            block: ((SearchPlayerPop) -> Unit)? = null
        ) {
            showInManager(activity?.supportFragmentManager, block)
        }
    }

}
