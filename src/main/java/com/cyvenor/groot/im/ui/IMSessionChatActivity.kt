/*
 * Shows a one-to-one chat session. It reads the session from the launching Intent, fetches the
 * relation detail, and then either closes, hands over to the flash chat screen, or builds the chat
 * UI. Messages are kept newest-first in messages and drawn by a reversed RecyclerView, so index 0
 * is the latest message at the bottom. Incoming SDK messages, sends and resend results are
 * inserted at index 0, and older history pages are appended at the end. Each row's layout follows
 * from message type and sender, and row events route back into resend, image preview or
 * invite-routing handlers. Friend info, follow state, online state and bubbles are refreshed from
 * view-model calls and app-wide flows, and the final session bean is returned to the caller on
 * finish.
 */
package com.cyvenor.groot.im.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.GsonUtils
import com.drake.brv.BindingAdapter
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.singleClick
import com.cyvenor.groot.arch.base.BaseException
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.base.formatChatTime
import com.cyvenor.groot.arch.base.hideLoadingDialog
import com.cyvenor.groot.arch.base.launchAndCollectWithFlow
import com.cyvenor.groot.arch.base.load
import com.cyvenor.groot.arch.base.setTextGradient
import com.cyvenor.groot.arch.base.setTransparentStatusBar
import com.cyvenor.groot.arch.base.showLoadingDialog
import com.cyvenor.groot.arch.base.toast
import com.cyvenor.groot.arch.database.Emoji
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.util.BoundedQueue
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.arch.util.toJsonString
import com.cyvenor.groot.base.SendSource
import com.cyvenor.groot.base.bean.ChatGroupInvitation
import com.cyvenor.groot.base.bean.FeedInvitation
import com.cyvenor.groot.base.bean.FriendState
import com.cyvenor.groot.base.bean.GameInvitation
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.base.bean.TopicInvitation
import com.cyvenor.groot.base.bean.VoiceRoomInvitation
import com.cyvenor.groot.base.ui.ChatInputEmojiContainerPanel
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.cache.IMCacheData
import com.cyvenor.groot.im.databinding.ImChatCenterInfoMsgBinding
import com.cyvenor.groot.im.databinding.ImChatLeftMainEmojiBinding
import com.cyvenor.groot.im.databinding.ImChatLeftMainImgBinding
import com.cyvenor.groot.im.databinding.ImChatLeftViewCustomSysMsgBinding
import com.cyvenor.groot.im.databinding.ImChatLeftViewMainEmojiBinding
import com.cyvenor.groot.im.databinding.ImChatLeftViewMainImgBinding
import com.cyvenor.groot.im.databinding.ImChatLeftViewMainInviteBinding
import com.cyvenor.groot.im.databinding.ImChatLeftViewMainKnownBinding
import com.cyvenor.groot.im.databinding.ImChatLeftViewMainTextBinding
import com.cyvenor.groot.im.databinding.ImChatRightMainEmojiBinding
import com.cyvenor.groot.im.databinding.ImChatRightMainImgBinding
import com.cyvenor.groot.im.databinding.ImChatRightViewMainEmojiBinding
import com.cyvenor.groot.im.databinding.ImChatRightViewMainImgBinding
import com.cyvenor.groot.im.databinding.ImChatRightViewMainInviteBinding
import com.cyvenor.groot.im.databinding.ImChatRightViewMainTextBinding
import com.cyvenor.groot.im.databinding.ImChatRightViewMainUnknownBinding
import com.cyvenor.groot.im.databinding.ImLeftWidgetChatGiftItemBinding
import com.cyvenor.groot.im.databinding.ImRightWidgetChatGiftItemBinding
import com.cyvenor.groot.im.ext.ExtCustomTypeStp
import com.cyvenor.groot.im.ext.StpFlashChatData
import com.cyvenor.groot.im.setup2
import com.cyvenor.groot.im.ui.contacts.GradientTextView
import com.cyvenor.groot.im.ui.flash.FlashChatActivity
import com.cyvenor.groot.im.ui.flash.dialog.FlashChatOverBottomDialog
import com.cyvenor.groot.im.ui.flash.awaitAtLeastIf
import com.cyvenor.groot.im.ui.flash.navigation.FlashChat
import com.cyvenor.groot.im.vm.SessionChatViewModel
import com.cyvenor.im.sdk.base.bean.MGIMImage
import com.cyvenor.im.sdk.base.bean.SessionType
import com.cyvenor.im.sdk.base.bean.MsgType
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MgImObserveMsgStatus
import com.cyvenor.im.sdk.interfaces.MgImRecvMessagesListener
import com.cyvenor.im.sdk.manager.MgImSdk
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject

/**
 * Setup happens in a fixed order. onCreate parses the Intent and calls fetchRelation, and only a
 * normal, non-flash relation leads to registerImListeners, renderUI, initFlowState and
 * initChatInputEmojiPanel. Until renderUI runs, adapter is null and curUserId is unset, so no rows
 * can be laid out and incoming messages are dropped.
 */
@AndroidEntryPoint
class IMSessionChatActivity : Hilt_IMSessionChatActivity() {
    internal val logTag = "sessionChatUI"
    /**
     * Optional launch extra. Only the value "showGiftPanel" has an effect: it opens the gift panel
     * once rendering has started.
     */
    private val action by lazy { intent.getStringExtra("action") }
    /**
     * Held in an AtomicReference so that openGiftPanel can take it with getAndSet(null). The
     * Intent's gift id therefore reaches only the first gift panel, and every later opening passes
     * null.
     */
    private val giftId by lazy { AtomicReference<String?>(intent.getStringExtra("giftId")) }
    /**
     * Five minutes in milliseconds (5 * 60 * 1000 = 300000). A row closer than this to its
     * previous message hides its time label.
     */
    private val msgTimeGap = 5 * 60 * 1000
    private val topView by lazy { findViewById<ChatTopView>(R.id.relationship_top_view) }
    internal lateinit var chatInputEmojiContainerPanel: ChatInputEmojiContainerPanel
    internal val viewModel by viewModels<SessionChatViewModel>()
    /**
     * Set as a side effect of parsedFromIntent. renderPhrases compares it with "square".
     */
    private var from: String? = null
    private lateinit var btn_back: View
    private lateinit var tvTitle: GradientTextView
    private lateinit var tv_detail: TextView
    /**
     * Refresh layout that wraps the list. Its onLoadMore pages in older history through loadData.
     */
    internal lateinit var page: PageRefreshLayout
    internal lateinit var sessionRecyclerView: RecyclerView
    /**
     * Newest-first list handed to the adapter as its models. sendMessage removes from it at the
     * same index it reports to the adapter, and loadData uses its last element as the paging
     * anchor.
     */
    internal val messages = mutableListOf<MgImMessage>()
    private lateinit var tv_unReadCount: TextView
    private lateinit var iv_avatar: ImageView
    private lateinit var avatar_stroke: ImageView
    private lateinit var view_userState: UserStateView
    /**
     * Set inside the setup2 block of initRecyclerView. Every use goes through ?. so calls made
     * before renderUI do nothing.
     */
    private var adapter: BindingAdapter? = null
    /**
     * Current user's playerId, or empty when no user info exists. getItemLayout compares senderUid
     * with it to choose the right or left layout, so it must be set before the list binds.
     */
    internal lateinit var curUserId: String
    /**
     * Current user's bubble, passed to own text, invite, unknown and gift rows.
     * judgeAndRefreshList replaces it when the user info reports a different one.
     */
    private var bubble: String = ""

    //话术
    private lateinit var phrase_recycler: RecyclerView
    /**
     * Follow button. Its label and enabled state come from updateFollowState and
     * updateFollowButton.
     */
    private lateinit var tv_action: TextView
    /**
     * Filled by fetchChatUserInfo or showFriendInfo. The friend-changed flow, onResume and the
     * follow click only act once it is set.
     */
    private var friendBean: ImFriendBean? = null
    /**
     * Set when fetched friend info differs from the session's name or icon. It is returned to the
     * caller as userInfoHasChanged.
     */
    private var userInfoChanged = false
    private lateinit var rootContainer: View

    /**
     * Assigned in onCreate from parsedFromIntent and read by almost every method. finish returns
     * it to the caller.
     */
    internal lateinit var sessionMsgBean: SessionMsgWrapperBean
    /**
     * Time of the last phrase send, used only by the three-second throttle in renderPhraseList.
     */
    internal var lastSendTime = 0L
    /**
     * Returns at once when the bean has no session.
     */
    private fun onRecvMessages(msgList: List<MgImMessage>?) {
        val session = sessionMsgBean.mgImSession ?: return
        // Only messages of the open session are kept. The batch is reversed and inserted at index
        // 0, so its last element lands at the bottom of the reversed list. For example, a batch
        // [m1, m2] is inserted as [m2, m1], which leaves m2 at position 0. Nothing is added before
        // the adapter exists.
        val incomingMsgs = msgList!!.filter { it.sessionId == session.sessionId }
        if (incomingMsgs.isNotEmpty()) {
            adapter?.let { ad ->
                lifecycleScope.launch(Dispatchers.Main) {
                    // 新消息插入到倒序列表的顶部
                    RecvMessagesScrollTask(incomingMsgs.reversed(), ad, this@IMSessionChatActivity)()
                }
            }
        }
    }

    /**
     * Stored in a field so that the same instance is passed to the add call in registerImListeners
     * and the remove call in onDestroy.
     */
    private val recvMessagesListener = MgImRecvMessagesListener { addedMsgList ->
        onRecvMessages(addedMsgList)
    }

    /**
     * 根据消息类型+发送方获得条目布局
     */
    private fun getItemLayout(msg: MgImMessage, viewType: Int): Int {
        // The returned layout id doubles as the row's view type, which onBind switches on to pick
        // a binding. Types 1, 4 and 2 map to text, image and emoji rows, 9 to invite rows, 12 to
        // getCustomLayout, 8 to the centered info row, and any other type to the unknown layouts.
        // For example, a type 4 message whose senderUid equals curUserId gets
        // im_chat_right_view_main_img.
        val isSelfMsg = msg.senderUid == curUserId
        return when (msg.msgType) {
            MsgType.TEXT -> {
                if (isSelfMsg) R.layout.im_chat_right_view_main_text else R.layout.im_chat_left_view_main_text
            }

            MsgType.IMG -> {
                if (isSelfMsg) R.layout.im_chat_right_view_main_img else R.layout.im_chat_left_view_main_img
            }

            MsgType.EMOJ -> {
                if (isSelfMsg) R.layout.im_chat_right_view_main_emoji else R.layout.im_chat_left_view_main_emoji
            }

            MsgType.CARD -> {
                getInviteLayout(msg, isSelfMsg)
            }

            MsgType.CUSTOM -> {
                return getCustomLayout(isSelfMsg, msg)
            }

            MsgType.SYSTEM_NOTFICATION -> {
                R.layout.im_chat_center_info_msg
            }

            else -> {
                if (isSelfMsg) R.layout.im_chat_right_view_main_unknown else R.layout.im_chat_left_view_main_known
            }
        }
    }

    /**
     * 获取自定义消息布局
     */
    private fun getCustomLayout(
        isSelfMsg: Boolean, msg: MgImMessage
    ): Int {
        // The extension JSON is parsed into ExtCustomTypeStp. A missing extension or a parse error
        // yields null, which falls into the else branch. stp 1 or 2 gives gift rows and 7 the
        // centered info row. stp 0, or any other value, gives the custom system row for others'
        // messages and the unknown row for one's own.
        val customStpBean = msg.extension?.let {
            try {
                Gson().fromJson<ExtCustomTypeStp>(
                    it, object : TypeToken<ExtCustomTypeStp>() {}.type
                )
            } catch (error: Exception) {
                null
            }
        }
        return when (customStpBean?.stp) {
            ExtCustomTypeStp.STP_SEND_GIFT, ExtCustomTypeStp.STP_SEND_BLIND_BOX -> {
                if (isSelfMsg) R.layout.im_right_widget_chat_gift_item else R.layout.im_left_widget_chat_gift_item
            }

            ExtCustomTypeStp.STP_SYSTEM_MSG -> {
                if (isSelfMsg) R.layout.im_chat_right_view_main_unknown else R.layout.im_chat_left_view_custom_sys_msg
            }

            ExtCustomTypeStp.STP_FLASH_CHAT_NOTICE -> {
                return R.layout.im_chat_center_info_msg
            }

            else -> {
                if (isSelfMsg) R.layout.im_chat_right_view_main_unknown else R.layout.im_chat_left_view_custom_sys_msg
            }
        }
    }

    //条目布局
    private fun getInviteLayout(
        msg: MgImMessage, isSelfMsg: Boolean
    ): Int {
        // Only the sender side decides between the two invite layouts.
        return if (isSelfMsg) R.layout.im_chat_right_view_main_invite else R.layout.im_chat_left_view_main_invite
    }

    /**
     * 右方文本消息
     */
    private fun onRightTextEvent(
        model: MgImMessage, binding: ViewBinding, type: MsgItemEventType
    ) {
        // Every event from an own text row, whatever its type, resends that message.
        lifecycleScope.launch {
            sendMessage(model, isReSend = true)
        }
    }

    private fun onRightInviteEvent(
        model: MgImMessage, bind: ViewBinding, eventType: MsgItemEventType
    ) {
        // A card tap routes through handleCardInvite and a failed-send tap resends. Other events
        // are ignored.
        when (eventType) {
            MsgItemEventType.CARD_INVITE -> handleCardInvite(model)
            MsgItemEventType.SEND_FAILED -> lifecycleScope.launch { sendMessage(model, isReSend = true) }
            else -> {}
        }
    }

    /**
     * 右方图片消息
     */
    private fun onRightImgEvent(
        model: MgImMessage, bind: ImChatRightMainImgBinding, eventType: MsgItemEventType
    ) {
        // A failed send is resent. A tap on the image opens the preview anchored on the row's
        // image view.
        when (eventType) {
            MsgItemEventType.SEND_FAILED -> lifecycleScope.launch { sendMessage(model, isReSend = true) }
            MsgItemEventType.IMG_CLICK -> previewImage(bind.ivMsgImg, model)
            else -> {}
        }
    }

    /**
     * 右方表情消息
     */
    private fun onRightEmojiEvent(
        model: MgImMessage, bind: ImChatRightMainEmojiBinding, eventType: MsgItemEventType
    ) {
        // Only failed-send events react, by resending.
        when (eventType) {
            MsgItemEventType.SEND_FAILED -> lifecycleScope.launch { sendMessage(model, isReSend = true) }
            else -> {}
        }
    }

    /**
     * 右方未知消息
     */
    private fun onRightUnknownEvent(
        model: MgImMessage, binding: ViewBinding, type: MsgItemEventType
    ) {
        // Every event from an own unknown-type row resends that message.
        lifecycleScope.launch {
            sendMessage(model, isReSend = true)
        }
    }

    /**
     * 右方礼物消息
     */
    private fun onRightGiftEvent(
        msg: MgImMessage, model: ViewBinding, type: MsgItemEventType
    ) {
        // Every event from an own gift row resends that message.
        lifecycleScope.launch {
            sendMessage(msg, isReSend = true)
        }
    }

    /**
     * 左方邀请消息
     */
    private fun onLeftInviteEvent(
        model: MgImMessage, bind: ViewBinding, eventType: MsgItemEventType
    ) {
        // Every event from a received invite card is treated as a tap on the card.
        handleCardInvite(model)
    }

    /**
     * 左方图片消息
     */
    private fun onLeftImgEvent(
        model: MgImMessage, bind: ImChatLeftMainImgBinding, eventType: MsgItemEventType
    ) {
        // Only image taps react. Other event types are ignored.
        if (eventType == MsgItemEventType.IMG_CLICK) {
            previewImage(bind.ivMsgImg, model)
        }
    }

    /**
     * 左方表情消息
     */
    private fun onLeftEmojiEvent(
        model: MgImMessage, bind: ImChatLeftMainEmojiBinding, eventType: MsgItemEventType
    ) {
        // Emoji rows reuse previewImage, which opens a preview only for type 4 messages. An emoji
        // message, type 2, therefore opens none.
        if (eventType == MsgItemEventType.IMG_CLICK) {
            previewImage(bind.ivMsgImg, model)
        }
    }

    /**
     * 左方自定义系统消息
     */
    private fun onLeftSysMsgEvent(
        model: MgImMessage, bind: ViewBinding
    ) {
        // Taps on a received custom system row route like invite cards. For type 12 messages,
        // handleCardInvite routes the pd field.
        handleCardInvite(model)
    }

    private fun registerItemTypes(bindingAdapter: BindingAdapter) {
        // All messages share one type registration, and the layout is chosen per model by
        // getItemLayout. A new message kind needs both a branch there and a case in
        // registerBindHolder.
        bindingAdapter.addType<MgImMessage> { getItemLayout(this, it) }
    }

    private fun registerBindHolder(bindingAdapter: BindingAdapter) {

        // 渲染单条消息；列表倒序，currentMsg 为时间上的前一条消息
        bindingAdapter.onBind {
            // layoutPosition + 1 is the older neighbour in the newest-first list, and the oldest
            // row has none, so it gets null. For example, with five models row 2 compares against
            // row 3, and row 4 gets null.
            val aList = bindingAdapter.models
            val index = this.layoutPosition + 1
            val msg = getModel<MgImMessage>()
            // Becomes -1 when models is null, so the size check fails and there is no neighbour.
            val aSize = aList?.size ?: -1
            val currentMsg =
                if (aSize > index) aList?.get(index) as? MgImMessage else null
            val friend = friendBean
            val bubble = if (friend == null) sessionMsgBean.bubble else friend.bubble
            when (this.itemViewType) {
                R.layout.im_chat_center_info_msg -> {
                    val viewBinding = getBinding<ImChatCenterInfoMsgBinding>()
                    val tvTime = viewBinding.tvTime
                    val content = viewBinding.tvNotifyInfo
                    // Any parse error here is swallowed. The time-label logic sits in the same
                    // block, so it is skipped as well.
                    runCatching {
                        // Non-custom info messages carry JSON in content. Only type 2 sets the
                        // text, taken from its title field.
                        if (msg.msgType != MsgType.CUSTOM) {
                            JSONObject(msg.content).run {
                                val type = optInt("type")
                                if (type == 2) {
                                    content.text = optString("title")
                                }
                            }
                        } else {
                            // stp自定义消息，显示闪聊数据
                            val customStpBean = msg.extension?.let {
                                try {
                                    Gson().fromJson<ExtCustomTypeStp>(
                                        it,
                                        object : TypeToken<ExtCustomTypeStp>() {}.type
                                    )
                                } catch (error: Exception) {
                                    null
                                }
                            }

                            // data may arrive as a raw JSON string, as a JSONArray, or as another
                            // parsed object. The last two are serialised to a string first, so one
                            // Gson call can read StpFlashChatData. Any failure leaves the result
                            // null.
                            val stpFlashChatData =
                                customStpBean?.data?.let { extension ->
                                    try {
                                        if (extension is String) {
                                            Gson().fromJson<StpFlashChatData>(
                                                extension,
                                                object : TypeToken<StpFlashChatData>() {}.type
                                            )
                                        } else {
                                            val gson = Gson()
                                            val jsonString = if (extension is JSONArray) {
                                                extension.toJsonString()
                                            } else {
                                                gson.toJson(extension)
                                            }
                                            gson.fromJson<StpFlashChatData>(
                                                jsonString,
                                                object : TypeToken<StpFlashChatData>() {}.type
                                            )
                                        }
                                    } catch (e: Exception) {
                                        null
                                    }
                                }
                            // Shows the cnt value, or the literal text null when nothing could be
                            // read.
                            content.text = stpFlashChatData?.cnt?.toString() ?: "null"
                        }
                        // Example: with the previous message at 10:00:00 and this one at 10:04:00,
                        // the gap is 240000 ms, below 300000, so the time is hidden. At 10:06:00
                        // the gap is 360000 ms and the formatted time shows.
                        if (currentMsg != null && msg.sendTime - currentMsg.sendTime < msgTimeGap) {
                            // 与前一条消息间隔小于msgTimeGap时不显示时间
                            tvTime.isGone = true
                        } else {
                            tvTime.isVisible = true
                            tvTime.text = msg.sendTime.formatChatTime()
                        }
                    }
                }

                R.layout.im_chat_right_view_main_text -> {
                    val viewBinding = getBinding<ImChatRightViewMainTextBinding>()
                    val root = viewBinding.root
                    // Each custom row view renders from the message and its older neighbour and
                    // takes a handler by reference. Its events come back to the matching
                    // on...Event method.
                    root.render(msg, currentMsg, this@IMSessionChatActivity.bubble)
                    root.eventBind(this@IMSessionChatActivity::onRightTextEvent)
                }

                R.layout.im_chat_right_view_main_img -> {
                    val viewBinding = getBinding<ImChatRightViewMainImgBinding>()
                    val root = viewBinding.root
                    root.render(msg, currentMsg, bubble)
                    root.eventBind(this@IMSessionChatActivity::onRightImgEvent)
                }

                R.layout.im_chat_right_view_main_invite -> {
                    val viewBinding = getBinding<ImChatRightViewMainInviteBinding>()
                    val root = viewBinding.root
                    root.render(msg, currentMsg, this@IMSessionChatActivity.bubble)
                    root.eventBind(this@IMSessionChatActivity::onRightInviteEvent)
                }

                R.layout.im_chat_right_view_main_emoji -> {
                    val viewBinding = getBinding<ImChatRightViewMainEmojiBinding>()
                    val root = viewBinding.root
                    root.render(msg, currentMsg, bubble)
                    root.eventBind(this@IMSessionChatActivity::onRightEmojiEvent)
                }

                R.layout.im_chat_right_view_main_unknown -> {
                    val viewBinding = getBinding<ImChatRightViewMainUnknownBinding>()
                    val root = viewBinding.root
                    root.render(msg, currentMsg, this@IMSessionChatActivity.bubble)
                    root.eventBind(this@IMSessionChatActivity::onRightUnknownEvent)
                }

                R.layout.im_right_widget_chat_gift_item -> {
                    val viewBinding = getBinding<ImRightWidgetChatGiftItemBinding>()
                    val root = viewBinding.root
                    root.render(msg, currentMsg, this@IMSessionChatActivity.bubble)
                    root.eventBind(this@IMSessionChatActivity::onRightGiftEvent)
                }

                // Received text, received unknown and received gift rows get no event handler, so
                // taps on them do nothing in this class.
                R.layout.im_chat_left_view_main_text -> {
                    val viewBinding = getBinding<ImChatLeftViewMainTextBinding>()
                    val root = viewBinding.root
                    root.render(msg, currentMsg, bubble)
                }

                R.layout.im_chat_left_view_main_invite -> {
                    val viewBinding = getBinding<ImChatLeftViewMainInviteBinding>()
                    val root = viewBinding.root
                    root.render(msg, currentMsg, bubble)
                    root.eventBind(this@IMSessionChatActivity::onLeftInviteEvent)
                }

                R.layout.im_chat_left_view_main_img -> {
                    val viewBinding = getBinding<ImChatLeftViewMainImgBinding>()
                    val root = viewBinding.root
                    root.render(msg, currentMsg, bubble)
                    root.eventBind(this@IMSessionChatActivity::onLeftImgEvent)
                }

                R.layout.im_chat_left_view_main_emoji -> {
                    val viewBinding = getBinding<ImChatLeftViewMainEmojiBinding>()
                    val root = viewBinding.root
                    root.render(msg, currentMsg, bubble)
                    root.eventBind(this@IMSessionChatActivity::onLeftEmojiEvent)
                }

                R.layout.im_chat_left_view_custom_sys_msg -> {
                    val viewBinding = getBinding<ImChatLeftViewCustomSysMsgBinding>()
                    val root = viewBinding.root
                    root.render(msg, currentMsg, bubble)
                    root.eventBind(this@IMSessionChatActivity::onLeftSysMsgEvent)
                }

                R.layout.im_chat_left_view_main_known -> {
                    val viewBinding = getBinding<ImChatLeftViewMainKnownBinding>()
                    val root = viewBinding.root
                    root.render(msg, currentMsg, bubble)
                }

                R.layout.im_left_widget_chat_gift_item -> {
                    val viewBinding = getBinding<ImLeftWidgetChatGiftItemBinding>()
                    val root = viewBinding.root
                    root.render(msg, currentMsg, bubble)
                }
            }
        }

    }

    /**
     * Phrases are fetched only when the screen was opened with from equal to "square". For other
     * entries renderPhraseList is never called.
     */
    internal suspend fun renderPhrases() {
        val faselist = mutableListOf(
            "求打字",
            "求伙伴",
            "大神求带！我是新手呢~"
        )
        if ("square" == from) {
            launchAndCollectWithFlow({ viewModel.fetchStringList() }) {
                onSuccess { renderPhraseList(it) }
            }
        }
    }

    // 渲染话术
    private fun renderPhraseList(aList: List<String>?) {
        // A null or empty list leaves the phrase row untouched.
        if (!aList.isNullOrEmpty()) {
            phrase_recycler.isVisible = true
            phrase_recycler.linear(RecyclerView.HORIZONTAL).divider {
                // 配置分隔线
                setDivider(6, true)
                setMargin(6, 6, true, false)
                includeVisible = true
            }.setup {
                val imPhraseItem = R.layout.im_phrase_item
                addType<String>(imPhraseItem)

                onBind {
                    val model = getModel<String>()
                    this.itemView.findViewById<TextView>(R.id.title).text = model
                }

                onClick(R.id.title) { _ ->
                    val now = System.currentTimeMillis()
                    // One three-second throttle covers all phrase chips. After a send at t=10000,
                    // a tap at 12000 (gap 2000) only shows a toast. A tap at 13500 sends and moves
                    // lastSendTime.
                    if (now - lastSendTime < 3000L) {
                        toast("发送过于频繁了，请稍后再试")
                        return@onClick
                    }
                    lastSendTime = now
                    // A tapped chip's text is sent as a new type 1 message.
                    val msg = MgImMessage.createNormalMessage(
                        getModel<String>(),
                        1,
                        null
                    )
                    lifecycleScope.launch { sendMessage(msg, false) }
                }

            }.models = aList
        }
    }

    /**
     * Picks an image through ChatHelper. A null path shows a failure toast; otherwise the returned
     * local path becomes the image path of a type 4 message, which the SDK uploads before sending.
     */
    private val onAlbumClick: () -> Unit = {
        ChatHelper.showPhotoPicker(this) { path ->
            if (path == null) {
                toast("图片发送失败，请重试")
            } else {
                lifecycleScope.launch {
                    val image = MGIMImage()
                    image.setPath(path)
                    sendMessage(MgImMessage.createNormalMessage("", MsgType.IMG, image), false)
                }
            }
        }
    }

    /**
     * Scrolling to position 0 keeps the newest message in view while the gift panel opens.
     */
    private val onSendGiftClick: () -> Unit = {
        openGiftPanel()
        lifecycleScope.launch {
            sessionRecyclerView.scrollToPosition(0)
        }
    }
    /**
     * Emoji messages are type 2 with a fixed 110 by 110 size. The emoji's code, url, name and pack
     * code are stored as JSON in the extension.
     */
    private val onEmojiClick: (Emoji) -> Unit = {
        val image = MGIMImage()
        val size = MGIMImage.Size()
        size.setWidth(110)
        size.setHeight(110)
        image.setSize(size)
        image.setUrl(it.emojiUrl)
        val msg = MgImMessage.createNormalMessage(
            "", MsgType.EMOJ, image
        )
        msg.extension = JSONObject().apply {
            put("emojiCode", it.emojiCode)
            put("emojiUrl", it.emojiUrl)
            put("emojiName", it.emojiName)
            put("packCode", it.packCode)
        }.toString()
        lifecycleScope.launch {
            sendMessage(msg, false)
        }
    }
    /**
     * Empty text and a missing session end in the same toast, so nothing is ever sent without a
     * session.
     */
    private val onTextInputConfirm: (text: String) -> Unit = {
        if (!TextUtils.isEmpty(it)) {
            val targetSession = sessionMsgBean.mgImSession
            if (targetSession != null) {
                lifecycleScope.launch { EmojiTextSender(this@IMSessionChatActivity, it)() }
            } else {
                toast("不能发送空白消息")
            }
        } else {
            toast("不能发送空白消息")
        }
    }
    /**
     * Any keyboard change scrolls to position 0, which in the reversed list is the newest message.
     */
    private val onKeyboardChanged: (Boolean, Boolean, Int) -> Unit = { _, _, _ ->
        sessionRecyclerView.scrollToPosition(0)

    }

    /**
     * 初始化流
     */
    private fun initFlowState() {
        // Both collectors live as long as lifecycleScope. This one receives pairs of session id
        // and state and applies only those whose id matches the open session.
        lifecycleScope.launch {
            GrootIMHelper.getUnreadCountFlowAlias().collect {
                if (it.first == sessionMsgBean.mgImSession?.sessionId) {
                    sessionMsgBean.friendState = it.second
                    updateFriendState()
                }
            }
        }
        lifecycleScope.launch {
            IMCacheData.getFriendChangedFlow().collect { friend ->
                // 收到好友关系变更时，刷新“关注”按钮状态
                if (friend.playerId == friendBean?.playerId) {
                    // Stores the fresh bean, so later follow clicks and onResume use the changed
                    // values.
                    friendBean = friend
                    updateFollowState(friend)
                }
            }
        }
    }

    /**
     * Send-status callbacks from the SDK. The message is asserted non-null and then searched among
     * the recent rows by handleMessageSendBack.
     */
    private val observeMsgStatusListener = MgImObserveMsgStatus { msg ->
        handleMessageSendBack(msg!!)
    }
    /**
     * Must stay paired with the removals in onDestroy. It is called only from fetchRelation, once
     * the relation is a normal chat.
     */
    private fun registerImListeners() {
        MgImSdk.getInstance().addRecvMessagesListener(recvMessagesListener)
        MgImSdk.getInstance().addObserveMsgStatus(observeMsgStatusListener)
    }

    companion object {
        /**
         * Reads the same Last_leave_im_tm JSON list that saveUserLastMsgTime writes. Missing,
         * empty or unparsable data yields 0 for any uid.
         */
        internal fun getUserLastMsgTime(uid: String): Long {
            var list: List<MsgUpdateTime> = emptyList()
            try {
                val json = SPUtil.get(BaseApp.getInstance(), "Last_leave_im_tm", "") as? String ?: ""
                if (json.isNotEmpty()) {
                    list = GsonUtils.fromJson<List<MsgUpdateTime>>(
                        json, object : TypeToken<List<MsgUpdateTime>>() {}.type
                    )
                }
            } catch (e: Exception) {
            }
            return list.firstOrNull { it.first == uid }?.second ?: 0L
        }

        /**
         * Effects play on the top activity only if it is a FragmentActivity, and only for type 12
         * messages not sent by the current player. With no user info the player id is empty, so
         * every type 12 message qualifies.
         */
        fun playGiftEffect(msg: List<MgImMessage>?) {
            val activity = ActivityStackManager.getTopActivity() as? FragmentActivity
            val playerId = GrootIMHelper.getCurrentUserInfo()?.playerId ?: ""
            activity?.lifecycleScope?.launchWhenCreated {
                activity.playGiftEffect(msg?.filter { it.msgType == MsgType.CUSTOM && it.senderUid != playerId }, playerId)
            }
        }

        /**
         * Keeps one entry per uid: any old entry for the uid is dropped and the new time is
         * appended last, in a BoundedQueue of capacity 50. If the stored JSON cannot be parsed,
         * the list starts empty and the written value holds only the new entry.
         */
        internal fun saveUserLastMsgTime(uid: String, tm: Long) {
            var list: List<MsgUpdateTime> = emptyList()
            try {
                val json = SPUtil.get(BaseApp.getInstance(), "Last_leave_im_tm", "") as? String ?: ""
                if (json.isNotEmpty()) {
                    list = GsonUtils.fromJson<List<MsgUpdateTime>>(
                        json, object : TypeToken<List<MsgUpdateTime>>() {}.type
                    )
                }
            } catch (e: Exception) {
            }
            // 最多保存50个用户的记录
            val queue = BoundedQueue<MsgUpdateTime>(50)
            queue.addAll(list.filter { it.first != uid })
            queue.add(MsgUpdateTime(uid, tm))
            val result = queue.toList()
            try {
                if (result == null) {
                    SPUtil.remove(BaseApp.getInstance(), "Last_leave_im_tm")
                } else {
                    SPUtil.put(BaseApp.getInstance(), "Last_leave_im_tm", GsonUtils.toJson(result))
                }
            } catch (e: Exception) {
            }
        }

        /**
         * 用户uid与对应的时间
         */
        data class MsgUpdateTime(val first: String, val second: Long)
    }

    //初始化聊天内容框
    private fun initRecyclerView() {
        // Title and avatar mark are drawn from the session bean before any friend info arrives.
        updateTitle()
        // reverseLayout with stackFromEnd puts index 0 at the bottom, so the newest-first messages
        // read oldest to newest going down.
        sessionRecyclerView.linear(reverseLayout = true, stackFromEnd = true).setup2 {
            this@IMSessionChatActivity.adapter = this
            registerItemTypes(this)
            registerBindHolder(this)
        }.models = messages
        page.upFetchEnabled = true
        // Each load-more request fetches the next older page through loadData.
        page.onLoadMore {
            loadData()
        }
    }

    /**
     * 加载历史消息
     */
    private fun loadData() {
        // The last message of the previous page (viewModel.currentMessage) anchors the query; it is
        // null on the first page. The query runs on IO and MessageAppendCollector appends its
        // results at the end. A page under 10 ends paging. Without a session nothing is requested.
        lifecycleScope.launch {
            val mgImSession = sessionMsgBean.mgImSession
            if (mgImSession != null) {
                flow {
                    emit(viewModel.loadMessages(mgImSession))
                }.flowOn(Dispatchers.IO).collect(MessageAppendCollector(this@IMSessionChatActivity))
            }
        }
    }

    private fun checkShowGiftPanel() {
        // Reacts only to the exact action string from the Intent.
        if (action == "showGiftPanel") {
            openGiftPanel()
        }
    }

    /**
     * 打开礼物面板
     */
    internal fun openGiftPanel() {
        // The input area is reset before the panel opens. The session id is the recipient, and
        // missing session values fall back to empty strings.
        val mgImSession = sessionMsgBean.mgImSession
        chatInputEmojiContainerPanel.resetInputHeight()
        val sessionId = mgImSession?.sessionId ?: ""
        val avatar = sessionMsgBean.mgImSession?.icon ?: ""
        val nickName = mgImSession?.name ?: ""
        GrootIMHelper.sendGift(
            act = this,
            targetPlayerId = sessionId,
            targetAvatar = avatar,
            targetNickname = nickName,
            sendSource = SendSource.PLATFORM_SOURCE.sourceType,
            giftId = giftId.getAndSet(null),
            resultCallBack = { }
        )
    }

    /**
     * Waits one second, then compares the cached bubble with the current user info. Only a change
     * triggers a full rebind, so own rows redraw with the new bubble.
     */
    internal fun judgeAndRefreshList() {
        lifecycleScope.launch {
            delay(1000)
            if (bubble != GrootIMHelper.getCurrentUserInfo()?.bubble) {
                bubble = GrootIMHelper.getCurrentUserInfo()?.bubble ?: ""
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 更新好友状态
     */
    internal fun updateFriendState() {
        // ONLINE and PLAYING show a status line. Every other state hides it and clears its text.
        view_userState.state = sessionMsgBean.friendState
        val state =
            when {
                sessionMsgBean.friendState == FriendState.ONLINE.value -> {
                    tv_detail.isGone = false
                    "当前在线"
                }

                sessionMsgBean.friendState == FriendState.PLAYING.value -> {
                    tv_detail.isGone = false
                    "对局中"
                }

                else -> {
                    tv_detail.isGone = true
                    ""
                }
            }
        tv_detail.text = state
    }

    internal fun updateTitle() {
        tvTitle.isSelected = friendBean?.isVip() == true

        tvTitle.text = android.text.SpannableStringBuilder(sessionMsgBean.mgImSession?.name ?: "").append(friendBean?.memberIcons() ?: "")
        // When present, the avatar mark is loaded over the avatar. Otherwise it is made invisible
        // and keeps its space.
        if (sessionMsgBean.avatarMark.orEmpty().isNotEmpty()) {
            avatar_stroke.isVisible = true
            avatar_stroke.load(sessionMsgBean.avatarMark.orEmpty())
        } else {
            avatar_stroke.isInvisible = true
        }

    }

    /**
     * Runs on every finish, including the early exits in onCreate, fetchRelation and
     * interactGreet. It hands the current session bean and the changed flag back with RESULT_OK.
     */
    override fun finish() {
        Intent().let {
            it.putExtra("bean", sessionMsgBean)
            it.putExtra("userInfoHasChanged", userInfoChanged)
            setResult(RESULT_OK, it)
        }
        super.finish()
    }

    // 选择照片的结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ChatHelper.onActivityResult(
            this,
            requestCode,
            resultCode,
            data
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_activity_imsession)
        setTransparentStatusBar()
        btn_back = findViewById(R.id.btn_back)
        tvTitle = findViewById(R.id.title)
        tv_detail = findViewById(R.id.tv_detail)
        sessionRecyclerView = findViewById(R.id.rv_session)
        tv_unReadCount = findViewById(R.id.tv_unReadCount)
        page = findViewById(R.id.page)
        iv_avatar = findViewById(R.id.iv_avatar)
        avatar_stroke = findViewById(R.id.avatar_stroke)
        view_userState = findViewById(R.id.view_userState)
        phrase_recycler = findViewById(R.id.phrase_recycler)
        tv_action = findViewById(R.id.tv_action)
        rootContainer = findViewById(R.id.root_container)
        chatInputEmojiContainerPanel = findViewById(R.id.chat_input)
        btn_back.setOnClickListener { onBackClick(it) }
        tv_unReadCount.setTextGradient(arrayOf("#82DBD0", "#FFF0D4"))
        // 解析传入的参数
        sessionMsgBean = parsedFromIntent
        // Without a session there is nothing to chat with, so the screen closes before any
        // listener or request starts.
        if (sessionMsgBean.mgImSession == null) {
            finish()
            return
        }
        // 查询关系后再初始化聊天
        fetchRelation(sessionMsgBean.mgImSession?.sessionId)

        // Avatar taps go to showFriendInfo, which does nothing without a session id.
        iv_avatar.setOnClickListener { onAvatarClick(it) }
    }

    //解析启动当前页面的intent参数: bean、friend、playerId
    private val parsedFromIntent: SessionMsgWrapperBean
        get() = run {
            // Sources are applied in order and later ones win. First comes the bean extra. Next
            // the friend extra, which builds a fresh session and adds it as an empty recent
            // session. Last the playerId extra, which replaces only the session and friend state
            // of whichever bean was chosen. As a getter, every read re-runs all of this, side
            // effects included, and also sets from.
            var sessionMsgBean = SessionMsgWrapperBean()
            from = intent?.getStringExtra("from")
            val intentSessionBean = intent.getParcelableExtra<SessionMsgWrapperBean>("bean")
            intentSessionBean?.let { sessionMsgBean = it }
            intent.getParcelableExtra<ImFriendBean>("friend")?.let { bean ->
                val friendSessionBean = SessionMsgWrapperBean()
                friendSessionBean.mgImSession = MgImSession.createNormalSession(
                    bean.playerId, SessionType.P2P, bean.nickName, bean.avatar
                )
                friendSessionBean.friendState =
                    GrootIMHelper.getFriendState(
                        bean.playerId
                    )

                // 将会话加入最近会话列表
                MgImSdk.getInstance().addEmptyRecentSessionBySession(friendSessionBean.mgImSession)
                sessionMsgBean = friendSessionBean
            }

            intent?.getStringExtra("playerId")?.let {
                sessionMsgBean.mgImSession =
                    MgImSession.createNormalSession(
                        it,
                        SessionType.P2P,
                        null, null
                    )
                sessionMsgBean.friendState =
                    GrootIMHelper.getFriendState(
                        it
                    )
            }
            sessionMsgBean
        }

    override fun onDestroy() {
        super.onDestroy()
        // Marks the session read when it exists. Both SDK listeners are then removed, even if
        // fetchRelation never added them.
        val mgImSession = sessionMsgBean.mgImSession
        if (mgImSession != null) {
            MgImSdk.getInstance().markAllMessagesReadInSession(mgImSession)
        }
        MgImSdk.getInstance().removeRecvMessageListener(recvMessagesListener)
        MgImSdk.getInstance().removeObserveMsgStatus(observeMsgStatusListener)
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // Does nothing while friendBean is not loaded. Afterwards, each resume refreshes the
            // follow button from fresh friend info.
            val friend = friendBean ?: return@launch
            val bean = viewModel.getFriendInfo(friend.playerId)
            if (bean != null) {
                updateFollowState(bean)
            }
        }
    }

    private fun showFriendInfo() {
        // Loads the friend only if not cached, then opens the profile url with the playerId
        // substituted. If the lookup returns null, nothing opens.
        val mgImSession = sessionMsgBean.mgImSession ?: return
        val playerIdId = mgImSession.sessionId ?: return
        lifecycleScope.launch {
            if (null == friendBean) {
                friendBean = viewModel.getFriendInfo(
                    playerIdId
                )
            }
            // friendBean 为空时已通过接口补充加载
            val bean = friendBean ?: return@launch
            val url =
                String.format(IMCacheData.getUserProfileUrl(), bean.playerId)
            GrootIMHelper.sendOpenWebViewEventToChannel(url)
        }
    }

    /**
     * A failed greet request shows its message and closes the chat. A successful one whose
     * reduceSuc is false shows the flash chat over dialog with the isPaiVip flag.
     */
    private fun interactGreet(playerId: String?) {
        if (!playerId.isNullOrEmpty()) {
            lifecycleScope.launchWhenCreated {
                val aResponse = viewModel.sendGreet(playerId, false)
                if (aResponse.isSuccess()) {
                    val interactGreet = aResponse.data
                    if (interactGreet != null && !interactGreet.reduceSuc) {
                        FlashChatOverBottomDialog.show(
                            this@IMSessionChatActivity,
                            interactGreet.isPaiVip,
                            playerId
                        )
                    }
                } else {
                    showToast(aResponse.msg)
                    finish()
                }
            }
        }
    }

    private fun fetchRelation(playerId: String?) {
        if (!playerId.isNullOrEmpty()) {
            lifecycleScope.launchWhenCreated {
                // The relation detail is fetched through executeWithRetry with 200L and a
                // predicate that is true when the result holds a flash-chat detail.
                val result = awaitAtLeastIf<Result<RelationDetail>>(
                    200L,
                    { it.getOrNull()?.isFlashChat() == true },
                    { viewModel.fetchRelationDetail(playerId) }
                )

                // A null detail leaves the screen unbuilt. flashState 2 deletes the recent session
                // and closes. A flash chat hands over to FlashChatActivity and closes. Any other
                // detail builds the chat.
                result.onSuccess { detail ->

                    if (detail != null) {
                        if (detail.flashState != null && detail.flashState == 2) {
                            // 闪聊状态为2时删除该会话并关闭页面
                            MgImSdk.getInstance().deleteRecentSession(sessionMsgBean.mgImSession)
                            finish()
                        } else if (detail.isFlashChat()) {
                            FlashChatActivity.start(
                                FlashChat(sessionMsgBean.mgImSession?.sessionId),
                                detail,
                                null,
                                activity = this@IMSessionChatActivity
                            )
                            finish()
                        } else {
                            topView.setupView(detail)
                            // 好友且已有打招呼次数时不再打招呼
                            if (detail.isFriend()) {
                                // A null greetNum counts as 0, so a friend with no recorded greets
                                // is greeted. Non-friends are always greeted.
                                if ((detail.greetNum ?: 0) <= 0) {
                                    interactGreet(playerId)
                                }
                            } else {
                                interactGreet(playerId)
                            }
                            // Listeners go in before renderUI creates the adapter. Messages
                            // arriving in between are dropped by the adapter check in
                            // onRecvMessages.
                            registerImListeners()
                            renderUI()
                            initFlowState()
                            initChatInputEmojiPanel()
                        }
                    }
                }.onFailure {
                    // A failed relation request shows its message and closes the screen.
                    showToast(it.message)
                    finish()
                }
            }
        }
    }

    private fun followUser(it: ImFriendBean) {
        // The loading dialog covers the request. On success the button is locked, with its label
        // taken from the bean held before following.
        launchAndCollectWithFlow({ viewModel.followUser(it.playerId) }) {
            onCancel { showLoadingDialog() }
            onError { _, msg ->
                toast(msg)
            }
            onSuccess { msg ->
                updateFollowButton(it, msg ?: "")
            }
            onStart { hideLoadingDialog() }
        }
    }

    private fun updateFollowButton(
        friend: ImFriendBean, msg: String
    ) {
        // isFan 1 gives the 好友 label and anything else 已关注. Either way the button is disabled.
        if (friend.isFan == 1) {
            tv_action.text = "好友"
        } else {
            tv_action.text = "已关注"
        }
        tv_action.isEnabled = false
    }
    /**
     * Does nothing until friendBean is loaded.
     */
    private val onFollowClick: (View) -> Unit = {
        friendBean?.let { followUser(it) }
    }
    /**
     * Goes through the back dispatcher rather than calling finish directly.
     */
    private val onBackClick: (View) -> Unit = {
        onBackPressedDispatcher.onBackPressed()
    }
    private val onAvatarClick: (View) -> Unit = {
        showFriendInfo()
    }

    private fun updateFollowState(it: ImFriendBean) {
        // isFollow 1 locks the button with the same labels as updateFollowButton. Any other value
        // re-enables it and binds the follow click through singleClick.
        if (it.isFollow == 1) {
            if (it.isFan == 1) {
                tv_action.text = "好友"
            } else {
                tv_action.text = "已关注"
            }
            tv_action.isEnabled = false
            return
        }
        tv_action.isEnabled = true
        tv_action.text = "+ 关注"
        tv_action.singleClick(block = onFollowClick)
    }

    private fun handleCardInvite(msg: MgImMessage) {
        lifecycleScope.launch {
            // The loading dialog stays at least 500 ms and is hidden after the delay, whatever the
            // branch did.
            showLoadingDialog()
            when (msg.msgType) {
                MsgType.CARD -> {
                    // cardType defaults to the game card type and is overwritten from the
                    // extension JSON. A missing cardType becomes an empty string, matches nothing,
                    // and so runs no route. If the JSON cannot be parsed, the default stays and
                    // the extension is still routed.
                    var cardType = GameInvitation.typeName
                    if (msg.extension != null) {
                        runCatching {
                            with(JSONObject(msg.extension)) {
                                cardType = optString("cardType")
                                optString("inviteCode")
                            }
                        }
                        when (cardType) {
                            VoiceRoomInvitation.typeName, GameInvitation.typeName, FeedInvitation.typeName, TopicInvitation.typeName, ChatGroupInvitation.typeName -> {
                                GrootIMHelper.sendGameInviteEventToChannel(
                                    msg.extension,
                                    "onIMMessageClick"
                                )
                            }
                        }
                    } else {
                        // Invite messages without an extension only show a failure toast.
                        toast("邀请失败")
                    }
                }

                MsgType.CUSTOM -> {
                    runCatching {
                        // Custom messages route the string in their pd field. A parse error is
                        // swallowed and nothing is routed.
                        val ss = JSONObject(msg.extension).optString("pd")
                        GrootIMHelper.sendGameInviteEventToChannel(
                            ss,
                            "onPushNotify"
                        )
                    }
                }
            }
            delay(500)
            hideLoadingDialog()
        }
    }

    /**
     * New messages go to viewModel.sendMessage, and the result is inserted at index 0. A resend
     * looks up the original by msgId. At index 0 the row is updated in place; at a later index the
     * old row is removed and the result inserted at 0; if absent, nothing is sent. For example,
     * resending the message at index 3 removes row 3, and the returned message appears at the
     * bottom.
     */
    internal suspend fun sendMessage(
        imMessage: MgImMessage,
        isReSend: Boolean = false,
    ) {
        // 重发时先找到原消息的位置，位于顶部时原地更新，否则移除原消息后重新插入
        var isFirstOne = false
        val sendResult = runCatching<MgImMessage?> {
            if (isReSend) {
                if (!(imMessage.msgType == MsgType.SYSTEM_NOTFICATION && TextUtils.isEmpty(imMessage.msg) && imMessage.msg.length > 1)) {
                    var isOverThreshold = -1
                    for (index in messages.indices) {
                        if (messages[index].msgId == imMessage.msgId) {
                            isOverThreshold = index
                            break
                        }
                    }
                    if (isOverThreshold == 0) {
                        isFirstOne = true
                        return@runCatching viewModel.reSendMessage(
                            sessionMsgBean.mgImSession!!, imMessage
                        )
                    }
                    if (isOverThreshold > -1) {
                        val sendResult = viewModel.reSendMessage(
                            sessionMsgBean.mgImSession!!, imMessage
                        )
                        isOverThreshold = messages.indexOfFirst { it.msgId == imMessage.msgId }
                        if (isOverThreshold > -1) {
                            messages.removeAt(isOverThreshold)
                            sessionRecyclerView.bindingAdapter.notifyItemRemoved(isOverThreshold)
                        }
                        return@runCatching sendResult
                    }
                }
                null
            } else {
                viewModel.sendMessage(
                    sessionMsgBean.mgImSession!!, imMessage
                )
            }
        }
        // Only BaseException failures are shown, with their code and message. Other exceptions end
        // silently.
        sendResult.onFailure { e ->
            when (e) {
                is BaseException -> {
                    toast("消息发送失败，[code:${e.code}, msg:${e.msg}]")
                }

                else -> {

                }
            }
        }
        // Reports the type as txt, emoji, img or other in a separate coroutine, so reporting never
        // holds up the list update.
        sendResult.onSuccess {
            // 上报发送的消息类型
            val event = when (imMessage.msgType) {
                MsgType.TEXT -> "txt"
                MsgType.EMOJ -> "emoji"
                MsgType.IMG -> "img"
                else -> "other"
            }
            lifecycleScope.launch {
                viewModel.reportData(
                    applicationContext, "im_msg", "click", "send",
                    JSONObject().put("up_uid", sessionMsgBean.mgImSession?.sessionId.toString()).put("\$element_content", event),
                    JSONObject().put("is_anon", 0)
                )
            }
        }

        val updateMsg =
            sendResult.fold(onSuccess = { it }, onFailure = { null })
        if (updateMsg != null) {
            // 重发的首条消息原地更新，其余插入到顶部
            when (isFirstOne) {
                false -> {
                    // The returned message is inserted at the newest position, and a smooth scroll
                    // there is posted 200 ms later.
                    adapter?.let { ad ->
                        ad.addModels(listOf(updateMsg), index = 0)
                        // 插入后滚动到顶部
                        ad.rv?.postDelayed({
                            ad.rv?.smoothScrollToPosition(0)
                        }, 200L)
                    }
                }

                true -> {
                    // A resent first row is only redrawn, not inserted, so the list keeps a single
                    // copy of it.
                    adapter?.notifyItemChanged(0)
                }
            }
        }

    }

    private fun handleMessageSendBack(msg: MgImMessage) {
        lifecycleScope.launch {
            runCatching {
                // 只在最近的10条消息中查找
                val count = adapter?.itemCount!!.coerceAtMost(10)
                var find = -1
                for (i in 0 until count) {
                    val adapterObj = adapter!!.getModel<MgImMessage>(i)
                    if (adapterObj.id == msg.id) {
                        find = i
                    }
                    if (find > -1) break
                }
                if (find > -1) {
                    adapter?.notifyItemChanged(find)
                    if (msg.msgType == MsgType.IMG && msg.msg.isNotEmpty() && msg.deliveryState != 2) {
                        lifecycleScope.launch {
                            sessionRecyclerView.scrollToPosition(0)
                        }
                    }
                }
            }
        }
    }

    private fun previewImage(view: View, it: MgImMessage) {
        // Only type 4 messages open a preview.
        if (it.msgType == MsgType.IMG) {
            ChatHelper.previewImage(
                this, it, view
            )
        }
    }

    // 初始化聊天输入框
    private fun initChatInputEmojiPanel() {
        // Emoji data loads in the background, and an empty list is never passed to the panel.
        lifecycleScope.launch {
            val emojiData = viewModel.getEmojiPackList()
            if (emojiData.isNotEmpty()) {
                chatInputEmojiContainerPanel.setEmojiDatas(emojiData)
            }

        }
        chatInputEmojiContainerPanel.onTextInputConfirm = onTextInputConfirm
        chatInputEmojiContainerPanel.emoji_container.onEmojiItemClick = onEmojiClick
        chatInputEmojiContainerPanel.onAlbumClick = onAlbumClick
        chatInputEmojiContainerPanel.onSendGiftClick = onSendGiftClick
        chatInputEmojiContainerPanel.onKeyboardChangedListener = onKeyboardChanged


        // ACTION_DOWN on the list collapses the input area. Returning false lets the list still
        // handle the touch and scroll.
        sessionRecyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    chatInputEmojiContainerPanel.resetInputHeight()
                }
                return false
            }
        })
    }

    internal fun renderUI() {
        iv_avatar.load(
            sessionMsgBean.mgImSession?.icon,
            com.cyvenor.groot.arch.R.drawable.base_default_user_icon
        )
        // curUserId and bubble are set before initRecyclerView, because layout choice and own-row
        // rendering read them.
        curUserId = GrootIMHelper.getCurrentUserInfo()?.playerId ?: ""
        bubble = GrootIMHelper.getCurrentUserInfo()?.bubble ?: ""
        initRecyclerView()
        // State, phrases and the bubble check start in parallel, and friend info gets at most 800
        // ms. On time, the title is redrawn, the session update is emitted and history loads. On
        // timeout or any error from the fetch, history loads anyway. The async fetch is a child of
        // this coroutine, so a timeout cancels only the wait, and the fetch can still finish and
        // update friend info later.
        lifecycleScope.launch {
            launch(Dispatchers.Main) { updateFriendState() }
            launch { renderPhrases() }
            launch { judgeAndRefreshList() }
            val deferred = async { fetchChatUserInfo() }
            try {
                // 最多等待800ms的用户信息，超时后直接加载消息
                withTimeout(800L) { deferred.await() }
                updateTitle()
                GrootIMHelper.getSessionMsgFlow().emit(sessionMsgBean)
                loadData()
            } catch (e: Exception) {
                Log.e(logTag, "timeout, then loadData...")
                loadData()
            }
            // Records now as the last visit time for this session id after loading has started.
            // The gift panel then opens if the Intent asked for it.
            launch {
                saveUserLastMsgTime(
                    sessionMsgBean.mgImSession?.sessionId ?: "",
                    System.currentTimeMillis()
                )
            }
            checkShowGiftPanel()
        }
    }

    // 聊天好友接口信息
    internal suspend fun fetchChatUserInfo() {
        // An empty session id is passed when there is no session.
        val bean = viewModel.getFriendInfo(sessionMsgBean.mgImSession?.sessionId ?: "")
        if (bean != null) {
            friendBean = bean
            sessionMsgBean.swapValues(bean)
            val mgImSession = sessionMsgBean.mgImSession
            // A changed avatar or name flags userInfoChanged, redraws the header and publishes the
            // updated bean.
            if (mgImSession != null && (mgImSession.icon != bean.avatar || mgImSession.name != bean.nickName)) {
                userInfoChanged = true
                iv_avatar.load(bean.avatar)
                tvTitle.text = bean.nickName
                sessionMsgBean.mgImSession?.name = bean.nickName
                sessionMsgBean.mgImSession?.icon = bean.avatar
                lifecycleScope.launch {
                    GrootIMHelper.getSessionMsgFlow().emit(sessionMsgBean)
                }
            }
            // When launched with playerId, the session was created without a name or icon. They
            // are filled in here and the session is added to the recent list.
            if (intent?.getStringExtra("playerId") != null) {
                sessionMsgBean.mgImSession?.icon = bean.avatar
                sessionMsgBean.mgImSession?.name = bean.nickName
                MgImSdk.getInstance().addEmptyRecentSessionBySession(sessionMsgBean.mgImSession)
            }
            updateFollowState(bean)
        } else {
            // With no friend info, the name is blanked in both the session and the title.
            sessionMsgBean.mgImSession?.name = ""
            tvTitle.text = ""
        }
        val sessionBubble = sessionMsgBean.bubble
        // A non-empty session bubble forces a rebind of the loaded rows, so the bubble choice in
        // onBind is evaluated again.
        if (!sessionBubble.isNullOrEmpty() && messages.isNotEmpty()) {
            adapter?.notifyDataSetChanged()
        }
    }
}
