/*
 * A bottom-sheet dialog that offers to report a contact or to add or remove them from the
 * blacklist. The id comes from player when it is set, otherwise from fallbackPlayerId.
 * IMCacheData's friend-id set serves as the local record of blacklisted ids: updateBlackText reads
 * it to pick the label, and a successful add or remove updates it along with player.black. Callers
 * should create it through show, whose block sets the public fields before the view is built.
 */
package com.cyvenor.groot.im.ui.contacts

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.cache.IMCacheData
import com.cyvenor.groot.im.vm.ContactsViewModel

/**
 *IM通讯录更多操作弹框
 */
class ContactsMoreActionPop : DialogFragment() {

    /**
     * Scoped to the activity, so this dialog shares the ContactsViewModel instance with the rest
     * of that activity.
     */
    private val viewModel by activityViewModels<ContactsViewModel>()

    var player: ImFriendBean? = null
    var targetId: String = ""
    var fallbackPlayerId = ""
    /**
     * The Boolean is true from onCancel and false from onDismiss; because a cancel also dismisses
     * the dialog, a cancel delivers true and then false.
     */
    var resultCallback: ((Boolean, String) -> Unit)? = null

    val reportUrl by lazy {
        GrootBaseModule.getIndexUrl() + "#/report?gameId=&stage=5&targetPlayerId="
    }

    private lateinit var blackTextView: TextView

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        resultCallback?.invoke(true, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, com.cyvenor.groot.arch.R.style.GrootDialog_Bottom)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.im_pop_contacts_more_action, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        resultCallback?.invoke(false, "")
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            attributes = attributes?.apply {
                dimAmount = DIM_AMOUNT
            }
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.report).setOnClickListener(::onReportClick)
        blackTextView = view.findViewById(R.id.black)
        updateBlackText()
        view.findViewById<View>(R.id.cancel).setOnClickListener(::onCancelClick)
        blackTextView.setOnClickListener(::onBlackClick)
    }

    /**
     * The starting state comes from player.black when player is set, otherwise from whether
     * fallbackPlayerId is in the cached set. Example: player is null, fallbackPlayerId is "p1",
     * and the cache holds "p1", so the remove path runs.
     */
    private fun onBlackClick(view: View) {
        var playerId = fallbackPlayerId
        val isBlack = player?.run {
            // Overrides the fallback so the request and the cache update use the player's own id.
            playerId = this.playerId
            black == 1
        } ?: let {
            val list = IMCacheData.getFriendIds()
            list.contains(playerId)
        }

        if (isBlack) {//移除黑明单
            launchAndCollectWithFlow({
                viewModel.removeBlack(playerId)
            }) {
                setOnCancel {
                }
                setOnSuccess {
                    player?.let {
                        it.black = 0
                    }
                    context?.showToast("已移除黑名单")
                    IMCacheData.getFriendIds().remove(playerId)
                    blackTextView.setText(R.string.im_add_black)
                }
                setOnError { errno, errMsg ->
                    context?.showToast(errMsg)
                }
                setOnException {
                    context?.showToast("移除黑名单失败")
                }
                setOnStart {
                    // The dialog closes as the request starts, so the success handler changes
                    // player, the cache and the label after the pop has left the screen.
                    dismissAllowingStateLoss()
                }
            }
        } else {//加入黑名单
            launchAndCollectWithFlow({
                viewModel.addBlack(playerId)
            }) {
                setOnCancel {
                }
                setOnSuccess {
                    player?.let {
                        it.black = 1
                    }
                    context?.showToast("已加入黑名单")
                    IMCacheData.getFriendIds().add(playerId)
                    blackTextView.setText(R.string.im_remove_black)
                }
                setOnError { errno, errMsg ->
                    context?.showToast(errMsg)
                }
                setOnException {
                    context?.showToast("加入黑名单失败")
                }
                setOnStart {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * When targetId is empty, builds it once from reportUrl plus the player's id, falling back to
     * fallbackPlayerId. If both are empty, targetId stays empty.
     */
    private fun onReportClick(view: View) {
        if (TextUtils.isEmpty(targetId)) {
            if (player != null) {
                targetId = reportUrl + player?.playerId
            } else {
                if (fallbackPlayerId.isNotEmpty()) {
                    targetId = reportUrl + fallbackPlayerId
                }
            }
        }
        GrootIMHelper.sendOpenWebViewEventToChannel(targetId)
        dismissAllowingStateLoss()
    }

    /**
     * When there is an id, the cached set decides the label and also overwrites player.black. With
     * no id, player.black alone decides the label. runCatching absorbs any exception, including a
     * call before onViewCreated has set blackTextView.
     */
    fun updateBlackText() {
       runCatching {
           val playerId = player?.playerId ?: fallbackPlayerId
           if (!TextUtils.isEmpty(playerId)) {
               val list = IMCacheData.getFriendIds()
               if (list.contains(playerId)) {
                   player?.let {
                       it.black = 1
                   }
                   blackTextView.setText(R.string.im_remove_black)
               } else {
                   player?.let {
                       it.black = 0
                   }
                   blackTextView.setText(R.string.im_add_black)
               }
           } else {
               if (player?.black == 1) {
                   blackTextView.setText(R.string.im_remove_black)
               } else {
                   blackTextView.setText(R.string.im_add_black)
               }
           }
       }
    }

    companion object {
        private const val DIM_AMOUNT = 0.86F

        /**
         * Does nothing when fm is null or a fragment with this tag is already attached, which
         * prevents stacking duplicates. The block runs before show, so the fields it sets are in
         * place before onViewCreated reads them.
         */
        fun show(fm: FragmentManager?, block: (ContactsMoreActionPop.() -> Unit)?) {
            fm?.run {
                val tag = "ContactsMoreActionPop"
                val exists = findFragmentByTag(tag)
                if (exists == null) {
                    val pop = ContactsMoreActionPop()
                    pop.arguments = Bundle()
                    block?.invoke(pop)
                    pop.show(this, tag)
                }
            }
        }
    }
}
