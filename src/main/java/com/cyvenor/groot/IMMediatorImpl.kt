package com.cyvenor.groot

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.cyvenor.groot.arch.R
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.getContentView
import com.cyvenor.groot.base.IIMMediatorService
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.base.giftplayer.FullGiftPlayer
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.ui.contacts.ContactsMoreActionPop
import com.cyvenor.groot.voice.ui.view.gift.GiftPropBottomDialog
import com.cyvenor.groot.voice.ui.view.gift.SimpleUser
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Implements the IM mediator service by handing each request to IM and voice-room UI: the gift
 * dialog, the recent session list, a full-screen gift effect, invite cards and the contacts action
 * pop-up. The gift effect player is cached as a tag on the activity's content view, so repeated
 * calls on one activity reuse it. Invite sending runs in a coroutine, and the pop-up's result is
 * turned into a plain dismiss callback.
 */
class IMMediatorImpl : IIMMediatorService {

    override fun sendGiftMessage(
        activity: FragmentActivity,
        playerId: String,
        avatar: String,
        blurAvatar: Boolean,
        giftId: String?,
        sendSource: Int,
        resultCallBack: Function1<Result<Map<String, Any>>, Unit>?
    ) {
        // A null giftId becomes an empty string, because the dialog takes a non-null id.
        GiftPropBottomDialog.show(
            activity,
            SimpleUser(playerId, avatar, false, blurAvatar),
            sendSource,
            giftId ?: "",
            { r -> resultCallBack?.invoke(r.map { m -> (m ?: emptyMap()).mapNotNull { (k, v) -> v?.let { k to it } }.toMap() }) }
        )
    }

    override fun getSessionMessages(): List<SessionMsgWrapperBean> {
        return GrootIMHelper.getRecentSessions()
    }

    override fun showGiftPanel(activity: FragmentActivity, giftId: String?) {
        val contentView = activity.getContentView()
        // The player is looked up under a fixed view tag, so each activity's content view holds at
        // most one.
        var playerView = contentView?.getTag(R.id.gift_full_effect_view_tag)
        if (playerView == null || playerView !is FullGiftPlayer) {
            // When no cached player exists, one is created and stored on the content view; if the
            // content view is null, the new player is used once and nothing is cached.
            playerView = FullGiftPlayer(activity)
            contentView?.setTag(R.id.gift_full_effect_view_tag, playerView)
            playerView.playGiftEffect(giftId)
        } else {
            playerView.playGiftEffect(giftId)
        }
    }

    override fun sendInviteMessage(sessionMsgWrapperBean: SessionMsgWrapperBean, inviteJson: JSONObject?) {
        // Launched on the scope from createAppScope, so this returns before the invite card is
        // sent.
        App.app.createAppScope().launch {
            GrootIMHelper.sendInviteCard(sessionMsgWrapperBean, inviteJson)
        }
    }

    override fun showContactsMoreActionPop(
        fm: FragmentManager,
        playerId: String,
        reportSrc: String,
        dismissFunc: () -> Unit
    ) {
        // show runs the lambda with the pop-up as receiver, so this is the ContactsMoreActionPop
        // being shown.
        ContactsMoreActionPop.show(fm) {
            bindPopActions(playerId, reportSrc, dismissFunc, this)
        }
    }


    companion object {

        private fun bindPopActions(
            defaultPlayerId: String,
            tagId: String,
            callBack: () -> Unit,
            pop: ContactsMoreActionPop
        ) = pop.apply {
            // The caller's playerId is the fallback player id and reportSrc is the target id.
            fallbackPlayerId = defaultPlayerId
            targetId = tagId
            resultCallback = { result, message ->
                callBack.invokeCallbackWithParams(result, message)
            }
        }

        /**
         * Both the result flag and the message are dropped; the pop-up's result only triggers the
         * caller's dismiss lambda.
         */
        private fun Function0<Unit>.invokeCallbackWithParams(isResult: Boolean, result: String?) {
            this()
        }
    }
}
