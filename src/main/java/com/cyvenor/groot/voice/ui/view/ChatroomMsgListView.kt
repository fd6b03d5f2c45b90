/*
 * Shows a party room's chat feed as a RecyclerView that mixes notice boards, system, gift and game
 * notifications and IM chat messages, each model type bound to its own layout. The list is rebuilt
 * from CustomMsgHelper.instance.messageCache whenever refreshSelectLast runs, with board items
 * kept ahead of the cached messages. When the user is already at the bottom, or a caller forces
 * it, the list scrolls to the last item. Otherwise a tip counts the unseen messages and clears on
 * tap or on scrolling to the bottom. updateRoomInfo stores the room whose owner the bind code
 * tags, and adds the room announcement as a board.
 */
package com.cyvenor.groot.voice.ui.view


import com.cyvenor.groot.voice.ui.getSyncGiftResourceByPid
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.spannable.addSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.CenterImageSpan
import com.drake.spannable.span.ColorSpan
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.base.fromJson
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.database.Emoji
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.util.CompatGlideImageSpan
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.base.utils.getPeerageDrawable
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.GameNotification
import com.cyvenor.groot.voice.bean.pai.GiftNotification
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomBoard
import com.cyvenor.groot.voice.bean.pai.SimpleNotification
import com.cyvenor.groot.voice.bean.pai.SystemNotification
import com.cyvenor.groot.voice.bean.pai.VoiceBoard
import com.cyvenor.groot.voice.databinding.VoiceGameNotificationMsgBinding
import com.cyvenor.groot.voice.databinding.VoiceRoomBoardMsgBinding
import com.cyvenor.groot.voice.databinding.VoiceSystemBoardMsgBinding
import com.cyvenor.groot.voice.databinding.VoiceSystemNotificationMsgBinding
import com.cyvenor.groot.voice.databinding.VoiceWidgetChatEmojiImgItemBinding
import com.cyvenor.groot.voice.databinding.VoiceWidgetChatGiftItemBinding
import com.cyvenor.groot.voice.databinding.VoiceWidgetChatMsgsItemBinding
import com.cyvenor.groot.voice.ext.decorateContent
import com.cyvenor.groot.voice.ext.getBindingAdapterOrNull
import com.cyvenor.groot.voice.ext.spannableFactory
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.utils.CustomMsgHelper
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

/**
 * Callers drive this view through refreshSelectLast, after messages land in the shared cache, and
 * through updateRoomInfo; binding is done by the companion functions.
 */
class ChatroomMsgListView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(ctx, attrs, defStyleAttr) {

    /**
     * Lazy, so the first lookup happens in init after the layout has been inflated into this view,
     * which is what lets findViewById find the child.
     */
    private val listView by lazy { findViewById<RecyclerView>(R.id.listview) }
    /**
     * Tip that shows the unseen-message count; hidden whenever the list reaches the bottom.
     */
    private val tvMoreNew by lazy { findViewById<TextView>(R.id.tv_more_new) }
    /**
     * Null until updateRoomInfo runs; bindMsgItem compares its ownerId with each sender to decide
     * on the owner tag.
     */
    private var roomInfo: PartyRoomMsg? = null

    init {
        // Inflation must come first: both lazy view lookups used below depend on the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.voice_widget_room_messages, this)


        listView.apply {
            // Only the left padding changes, to 14dp; the other sides keep their current values.
            setPadding(14.dpToPx(), paddingTop, paddingRight, paddingBottom)
            // stackFromEnd anchors the content to the bottom when it is shorter than the view; the
            // divider color 0 is fully transparent, so the divider only adds vertical spacing
            // between items.
            linear(stackFromEnd = true).divider {
                orientation = DividerOrientation.VERTICAL
                setColor(0)
                setDivider(10, true)
            }.setup {
                // Item view types are the layout ids themselves, which is why bindMsgItem compares
                // itemViewType with R.layout values; SystemNotification and SimpleNotification
                // share one layout and are told apart by model type.
                addType<SystemNotification>(R.layout.voice_system_notification_msg)
                addType<SimpleNotification>(R.layout.voice_system_notification_msg)
                addType<VoiceBoard>(R.layout.voice_system_board_msg)
                addType<RoomBoard>(R.layout.voice_room_board_msg)
                addType<GiftNotification>(R.layout.voice_widget_chat_gift_item)
                addType<GameNotification>(R.layout.voice_game_notification_msg)
                // Chat messages choose a layout per item through getItemLayoutRes, so one model
                // class maps to either the text or the emoji layout.
                addType<MgImMessage>(::getItemLayoutRes)
                onBind {
                    // Binding is delegated to the companion with this view passed in, so the bind
                    // code can read roomInfo.
                    bindMsgItem(this@ChatroomMsgListView, this)
                }
                models = listOf()
                // The list starts empty and then gets the fixed welcome board as its first item;
                // that board survives later rebuilds because boardModels keeps board items.
                addIfAbsent(
                    VoiceBoard("【系统】欢迎来到派对!星语平台严禁未成年进行直播或付费打赏，严禁主播诱导未成年人消费，严禁私下交易/反向兑换/第三方交易等。房间受由智能监控及人工巡查，如有任何违法违规内容请积极举报，以免上当受骗。")
                )
            }
        }

        // Tapping the tip jumps straight to the newest item without animation and clears the
        // unseen count.
        tvMoreNew.setThrottledClickListener {
            tvMoreNew.visibility = View.GONE
            newMsgCount = 0
            // Guard avoids scrolling to position -1 on an empty list.
            if (listView.bindingAdapter.itemCount > 0) {
                listView.scrollToPosition(listView.bindingAdapter.itemCount - 1)
            }
        }



        // Any scroll that ends at the bottom clears the tip, so reading down to the end counts as
        // having seen the new messages.
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 滚动到底部时隐藏新消息提示
                if (isScrollBottom()) {
                    tvMoreNew.visibility = GONE
                    newMsgCount = 0
                }
            }
        })


    }


    /**
     * 是否滚动到了最底部
     */
    private fun isScrollBottom(): Boolean {
        // Counts as bottom when the visible window reaches the last item: e.g. 5 visible children
        // starting at position 15 with 20 items gives 5 + 15 >= 20, true. Any layout manager that
        // is not linear is treated as not at the bottom.
        val manager = listView.layoutManager
        if (manager !is LinearLayoutManager) return false
        val visibleItemCount = manager.childCount
        val totalItemCount = manager.itemCount
        val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
        return visibleItemCount + firstVisibleItemPosition >= totalItemCount
    }


    /**
     * Unseen messages that arrived while the user was scrolled up; grows across refreshes and is
     * reset by tapping the tip or reaching the bottom.
     */
    private var newMsgCount: Int = 0

    /**
     * A board is a VoiceBoard or RoomBoard that is not also in the message cache; one that is in
     * the cache counts with the messages instead, so rebuilding boards plus cache does not add it
     * twice.
     */
    private fun isBoard(item: Any?): Boolean =
        (item is VoiceBoard || item is RoomBoard) && item !in CustomMsgHelper.instance.messageCache

    /**
     * Returns the board items currently in the adapter, in their current order, or an empty list
     * when no adapter is attached; each rebuild puts these ahead of the messages.
     */
    private fun boardModels(): List<Any> =
        listView.getBindingAdapterOrNull()?.models?.filterNotNull()?.filter { isBoard(it) } ?: listOf()

    /**
     * 刷新列表
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshSelectLast(toBottom: Boolean = false, isSmoothScroll: Boolean = true) {
        // toBottom forces the rebuild-and-scroll path even when the user has scrolled up;
        // isSmoothScroll chooses animated or instant scrolling.
        updateNewMsgTip(toBottom, isSmoothScroll)
    }

    private fun updateNewMsgTip(toBottom: Boolean, isSmoothScroll: Boolean = true) {
        // At the bottom, or forced: replace the whole list with the boards followed by every
        // cached message, then scroll to the end.
        if (isScrollBottom() || toBottom) {

            val lastList = mutableListOf<Any>()
            lastList.addAll(boardModels())
            lastList.addAll(CustomMsgHelper.instance.messageCache)
            // Assigning models swaps the adapter data in one step, so the list mirrors the cache
            // instead of being appended to.
            listView.bindingAdapter.models = lastList

            if (listView.bindingAdapter.itemCount > 0) {
                if (isSmoothScroll) {
                    listView.smoothScrollToPosition(listView.bindingAdapter.itemCount - 1)
                } else {
                    listView.scrollToPosition(listView.bindingAdapter.itemCount - 1)
                }

            }
        } else {
            // Scrolled up: compare the number of non-board items shown with the cache size to
            // learn how many messages arrived.
            val models = listView.getBindingAdapterOrNull()?.models?.filterNot { isBoard(it) } ?: listOf()
            val msgList = CustomMsgHelper.instance.messageCache
            // A cache that is not larger than what is shown changes nothing: neither the list nor
            // the tip is touched.
            if (msgList.size > models.size) {
                //需要加的新消息数
                val count = msgList.size - models.size
                // E.g. 8 messages shown and 11 cached gives count 3; if the tip already read 2, it
                // now reads 5.
                newMsgCount += count
                val text = "${newMsgCount}条新消息"
                tvMoreNew.text = text
                tvMoreNew.visibility = View.VISIBLE
                val lastList = mutableListOf<Any>()
                lastList.addAll(boardModels())
                lastList.addAll(msgList)
                // The list is rebuilt here too, but no scroll is requested; the tip is the way to
                // reach the new items.
                listView.bindingAdapter.models = lastList
            }
        }
    }

    /**
     * 房间信息更新
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateRoomInfo(roomInfo: PartyRoomMsg) {
        // Stored for the owner comparison in bindMsgItem on later binds.
        this.roomInfo = roomInfo
        //公告不为空时加入列表
        val announcement = roomInfo.announcementOrDefault
        // An empty announcement adds nothing; a non-empty one becomes a RoomBoard, and addIfAbsent
        // keeps a repeated identical announcement from being added a second time.
        if (announcement.isNotEmpty()) {
            listView.getBindingAdapterOrNull()?.addIfAbsent(RoomBoard("【公告】${announcement}"))
        }
    }

    companion object {
        /**
         * 按消息类型选择布局
         */
        fun getItemLayoutRes(msg: MgImMessage, position: Int): Int {
            // Type 2 gets the emoji image layout; type 1 and every other value fall back to the
            // text layout, e.g. an unknown type 7 still renders as text.
            return when (msg.msgType) {
                1 -> R.layout.voice_widget_chat_msgs_item
                2 -> R.layout.voice_widget_chat_emoji_img_item
                else -> R.layout.voice_widget_chat_msgs_item
            }
        }

        /**
         * 绑定各类消息的数据
         */
        fun bindMsgItem(widget: ChatroomMsgListView, holder: BindingAdapter.BindingViewHolder) {
            // Text message branch: builds the name line as owner tag, self tag, peerage badge,
            // badges and then the sender name, and sets the content as plain text.
            if (holder.itemViewType == R.layout.voice_widget_chat_msgs_item) {
                val msg = holder.getModel<MgImMessage>()
                val uName = msg.sendName
                val content = msg.content
                val extension = msg.extension
                // An extension that fails to parse becomes an empty object, which gives peerage 0
                // and no badges.
                val extMap = try {
                    JSONObject(extension)
                } catch (e: Exception) {
                    JSONObject()
                }
                var peerage = 0
                try {
                    peerage = extMap.optInt("peerage")
                } catch (e: Exception) {
                }
                // badges may arrive as a JSON string holding an array, as a JSONArray, or as
                // another value that Gson serializes first; each form is parsed into a list of
                // strings, and a parse failure gives null, which skips badges entirely.
                val badgeList = try {
                    val badgesValue = extMap.opt("badges")
                    if (badgesValue != null) {
                        try {
                            if (badgesValue is String) {
                                Gson().fromJson<List<String>>(
                                    badgesValue,
                                    object : TypeToken<List<String>>() {}.type
                                )
                            } else {
                                val gson = Gson()
                                val json = if (badgesValue is JSONArray) {
                                    badgesValue.jsonArrayToString()
                                } else {
                                    gson.toJson(badgesValue)
                                }
                                gson.fromJson<List<String>>(
                                    json,
                                    object : TypeToken<List<String>>() {}.type
                                )
                            }
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    emptyList()
                }?.map { pid ->
                    val resInfo = if (!pid.isNullOrEmpty()) {
                        runBlocking {
                            getSyncGiftResourceByPid(pid)
                        }
                    } else {
                        null
                    }
                    resInfo?.icon
                }

                val binding: VoiceWidgetChatMsgsItemBinding =
                    holder.getBinding<VoiceWidgetChatMsgsItemBinding>()


                // The owner tag is added only when the stored room's ownerId equals the sender's
                // uid; it is an image span over placeholder text, followed by a space.
                val prefixCharSequence: CharSequence =
                    if (widget.roomInfo?.ownerId == msg.senderUid) {
                        "owner".setSpan(
                            CenterImageSpan(
                                BaseApp.app,
                                R.drawable.voice_icon_room_mic_owner_tag
                            )
                        ).addSpan(" ")
                    } else {
                        SpannableStringBuilder("")
                    }

                // The current user's own messages get the self tag after any owner tag.
                if (VoiceBuddyFactory.buddy.uid == msg.senderUid) {
                    prefixCharSequence.addSpan(
                        "self",
                        CenterImageSpan(BaseApp.app, R.drawable.voice_icon_room_self_tag)
                    ).addSpan(" ")
                }
                // Peerage 0 or less draws nothing; otherwise the number is drawn as visible white
                // bold text over the drawable getPeerageDrawable returns, with 14dp and 6dp side
                // padding and 10dp text, e.g. peerage 3 shows 3 on that drawable.
                if (peerage > 0) {
                    prefixCharSequence.addSpan(
                        peerage.toString(),
                        listOf(
                            CenterImageSpan(BaseApp.app, peerage.getPeerageDrawable())
                                .setDrawableSize(-1)
                                .setPaddingHorizontal(14.dpToPx(), 6.dpToPx())
                                .setTextSize(10.dpToPx())
                                .setTextVisibility(),
                            ColorSpan(Color.WHITE),
                            StyleSpan(Typeface.BOLD)
                        )
                    )
                }

                // Each non-empty icon is loaded into tvName by an image span at 18dp height,
                // centered, using placeholder text badge0, badge1 and so on, each followed by a
                // space.
                badgeList?.filterNotNull()?.filter { it.isNotEmpty() }
                    ?.forEachIndexed { index, icon ->
                        prefixCharSequence.addSpan(
                            "badge$index",
                            CompatGlideImageSpan(
                                binding.tvName,
                                icon
                            ).setAlign(CompatGlideImageSpan.Align.CENTER)
                                .setSize(Int.MIN_VALUE, 18.dpToPx())
                        ).addSpan(" ")
                    }

                // The sender name comes last and is asserted non-null here.
                val fullText = prefixCharSequence.addSpan(uName!!)

                binding.tvName.text = fullText
                // The content is set as plain text with no spans.
                binding.tvContent.text = content
                return
            }

            // Emoji message branch: builds the same name line as the text branch, plus the image
            // of the Emoji parsed from the extension.
            if (holder.itemViewType == R.layout.voice_widget_chat_emoji_img_item) {

                val msg = holder.getModel<MgImMessage>()
                // Items that are not type 2, or that have no extension, return without binding
                // anything.
                if (msg.msgType != 2) return
                val extension = msg.extension ?: return
                val emoji = fromJson(extension, Emoji::class.java)

                val binding: VoiceWidgetChatEmojiImgItemBinding =
                    holder.getBinding<VoiceWidgetChatEmojiImgItemBinding>()

                var peerage = 0
                try {
                    // Peerage is read with its own parse, so a malformed extension leaves it at 0.
                    peerage = JSONObject(extension).optInt("peerage")
                } catch (e: Exception) {
                }

                val extMap = JSONObject(extension)

                val badgeList = try {
                    val badgesValue = extMap.opt("badges")
                    if (badgesValue != null) {
                        try {
                            if (badgesValue is String) {
                                Gson().fromJson<List<String>>(
                                    badgesValue,
                                    object : TypeToken<List<String>>() {}.type
                                )
                            } else {
                                val gson = Gson()
                                val json = if (badgesValue is JSONArray) {
                                    badgesValue.jsonArrayToString()
                                } else {
                                    gson.toJson(badgesValue)
                                }
                                gson.fromJson<List<String>>(
                                    json,
                                    object : TypeToken<List<String>>() {}.type
                                )
                            }
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    emptyList()
                }?.map { pid ->
                    val resInfo = if (!pid.isNullOrEmpty()) {
                        runBlocking {
                            getSyncGiftResourceByPid(pid)
                        }
                    } else {
                        null
                    }
                    resInfo?.icon
                }

                val uName = msg.sendName

                val prefixCharSequence: CharSequence =
                    if (widget.roomInfo?.ownerId == msg.senderUid) {
                        "owner".setSpan(
                            CenterImageSpan(
                                BaseApp.app,
                                R.drawable.voice_icon_room_mic_owner_tag
                            )
                        ).addSpan(" ")
                    } else {
                        SpannableStringBuilder("")
                    }

                if (VoiceBuddyFactory.buddy.uid == msg.senderUid) {
                    prefixCharSequence.addSpan(
                        "self",
                        CenterImageSpan(BaseApp.app, R.drawable.voice_icon_room_self_tag)
                    ).addSpan(" ")
                }
                if (peerage > 0) {
                    prefixCharSequence.addSpan(
                        peerage.toString(),
                        listOf(
                            CenterImageSpan(BaseApp.app, peerage.getPeerageDrawable())
                                .setDrawableSize(-1)
                                .setPaddingHorizontal(14.dpToPx(), 6.dpToPx())
                                .setTextSize(10.dpToPx())
                                .setTextVisibility(),
                            ColorSpan(Color.WHITE),
                            StyleSpan(Typeface.BOLD)
                        )
                    )
                }

                badgeList?.filterNotNull()?.filter { it.isNotEmpty() }
                    ?.forEachIndexed { index, icon ->
                        prefixCharSequence.addSpan(
                            "badge$index",
                            CompatGlideImageSpan(
                                binding.tvName,
                                icon
                            ).setAlign(CompatGlideImageSpan.Align.CENTER)
                                .setSize(Int.MIN_VALUE, 18.dpToPx())
                        ).addSpan(" ")
                    }

                val fullText = prefixCharSequence.addSpan(uName!!)

                binding.tvName.text = fullText

                // The image URL comes from the Emoji parsed from the same extension; a null Emoji
                // passes a null URL.
                binding.ivMsgImg.loadUrl(emoji?.emojiUrl)
                return
            }

            if (holder.itemViewType == R.layout.voice_system_board_msg) {
                // Board branches bind content only when the model has the expected type; otherwise
                // the row is left as it is.
                val msg = holder.getModelOrNull<VoiceBoard>()
                if (msg != null) {
                    val binding: VoiceSystemBoardMsgBinding =
                        holder.getBinding<VoiceSystemBoardMsgBinding>()
                    binding.messageText.text = msg.content
                }
                return
            }

            if (holder.itemViewType == R.layout.voice_room_board_msg) {
                val msg = holder.getModelOrNull<RoomBoard>()
                if (msg != null) {
                    val binding: VoiceRoomBoardMsgBinding =
                        holder.getBinding<VoiceRoomBoardMsgBinding>()
                    binding.messageText.text = msg.content

                }
                return
            }

            // Shared layout: SystemNotification shows a peerage badge, then a space and its
            // content, while SimpleNotification shows only its content; nothing is set if the
            // binding cannot be obtained.
            if (holder.itemViewType == R.layout.voice_system_notification_msg) {

                val binding: VoiceSystemNotificationMsgBinding? =
                    holder.getBindingOrNull<VoiceSystemNotificationMsgBinding>()

                when (val data = holder.getModel<Any>()) {
                    is SystemNotification -> {
                        binding?.let {
                            val peerage = data.peerage
                            // E.g. peerage 0 gives an empty prefix, so the text is just a space
                            // followed by the content.
                            val peerageSpanned: CharSequence = if (peerage > 0) {
                                peerage.toString().setSpan(
                                    listOf(
                                        CenterImageSpan(BaseApp.app, peerage.getPeerageDrawable())
                                            .setDrawableSize(-1)
                                            .setPaddingHorizontal(14.dpToPx(), 6.dpToPx())
                                            .setTextSize(10.dpToPx())
                                            .setTextVisibility(),
                                        ColorSpan(Color.WHITE),
                                        StyleSpan(Typeface.BOLD)
                                    )
                                )
                            } else {
                                SpannableStringBuilder("")
                            }
                            binding.messageText.text =
                                peerageSpanned.addSpan(" ${data.content}")
                        }
                    }

                    is SimpleNotification -> {
                        binding?.messageText?.text = data.content
                    }
                }

            }

            // Gift branch: the sender name is decorated with the owner and self flags and peerage,
            // then the content names the receiver in a highlight color, followed by the gift and
            // its count.
            if (holder.itemViewType == R.layout.voice_widget_chat_gift_item) {
                val msg = holder.getModel<GiftNotification>()
                val binding: VoiceWidgetChatGiftItemBinding =
                    holder.getBinding<VoiceWidgetChatGiftItemBinding>()

                binding.tvName.text = decorateContent(
                    widget.roomInfo?.ownerId == msg.senderPlayerId,
                    VoiceBuddyFactory.buddy.uid == msg.senderPlayerId,
                    msg.peerage,
                    msg.senderNickName,
                    0.8333333333f
                )

                val giftId = msg.giftId
                // A null or empty giftId skips the lookup and takes the plain gift path, with no
                // icon loaded and an empty gift name.
                val giftResInfo = if (!giftId.isNullOrEmpty()) {
                    runBlocking {
                        getSyncGiftResourceByPid(giftId)
                    }
                } else {
                    null
                }

                // For subPropType 403 the icon is taken from the ubpid resource, and the text
                // appends both the sent gift's name and the ubpid resource's name; a missing ubpid
                // resource leaves that name empty and loads no icon.
                val content: SpannableStringBuilder = if (giftResInfo != null && giftResInfo.subPropType == 403) {
                    //此类礼物额外展示开出的礼物
                    val ubpid = msg.ubpid
                    val ubpidResInfo = if (!ubpid.isNullOrEmpty()) {
                        runBlocking {
                            getSyncGiftResourceByPid(ubpid)
                        }
                    } else {
                        null
                    }
                    if (ubpidResInfo != null) {
                        binding.ivGiftIcon.loadUrl(ubpidResInfo.icon)
                    }
                    SpannableStringBuilder("给 ").apply {
                        append(
                            spannableFactory.newSpannable(msg.receiverNickName).apply {
                                // The receiver name is colored over its whole length, from 0 to
                                // the end of the name.
                                setSpan(
                                    ForegroundColorSpan(Color.parseColor("#fddc2a")),
                                    0,
                                    msg.receiverNickName.length,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        )
                        append(" 送出 ${giftResInfo.propName}, 开出了 ${ubpidResInfo?.propName ?: ""}")
                    }

                } else {
                    // The icon is loaded only when the gift resource was found.
                    if (giftResInfo != null) {
                        binding.ivGiftIcon.loadUrl(giftResInfo.icon)
                    }
                    SpannableStringBuilder("送给 ").apply {
                        append(
                            spannableFactory.newSpannable(msg.receiverNickName).apply {
                                setSpan(
                                    ForegroundColorSpan(Color.parseColor("#fddc2a")),
                                    0,
                                    msg.receiverNickName.length,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        )
                        append(" " + (giftResInfo?.propName ?: ""))
                    }

                }
                binding.tvContent.text = content

                // The count reads x followed by giftNum, e.g. 3 gives x3.
                binding.count.text = "x${msg.giftNum}"
            }


            // Game notifications show their content as plain text.
            if (holder.itemViewType == R.layout.voice_game_notification_msg) {
                val msg = holder.getModel<GameNotification>()
                val binding: VoiceGameNotificationMsgBinding =
                    holder.getBinding<VoiceGameNotificationMsgBinding>()
                binding.tvNotification.text = msg.content


            }

        }

    }
}
