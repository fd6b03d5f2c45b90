/*
 * A voice-room bottom bar that inflates its layout, wires the menu icons, a quick-tip list and an
 * emoji/text input panel, and forwards every user action to one MenuItemClickListener. The input
 * panel's keyboard callback drives the screen. It dims the activity content with fadeView, lifts
 * translateView by the keyboard plus quick-tip height, and stretches spaceView. It undoes all of
 * this when the keyboard and tips close. The host must set translateView, spaceView and the tips.
 * The constructor leaves the bar in the create-room state until showCreateRoomStatus(false) is
 * called.
 */
package com.cyvenor.groot.voice.ui.view.primary

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.dpToPx2
import com.cyvenor.groot.arch.database.EmojiPack
import com.cyvenor.groot.arch.fadeOut
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.setViewAlpha
import com.cyvenor.groot.arch.util.animateHeight
import com.cyvenor.groot.arch.util.getActivity
import com.cyvenor.groot.base.ui.ChatInputEmojiContainerPanel
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.databinding.VoiceChatQuickTipsBinding

class ChatPrimaryMenuView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Child views are looked up lazily on first use; init inflates the layout before initViews
     * touches any of them, so every lookup finds an inflated child.
     */
    private val inputLayout: View by lazy {
        findViewById(R.id.input_layout)
    }
    private val menuLayout: View by lazy {
        findViewById(R.id.menu_layout)
    }
    private val hslMenuLayout: HorizontalScrollView by lazy {
        findViewById(R.id.hsl_menu_layout)
    }
    val chat_input: ChatInputEmojiContainerPanel by lazy {
        findViewById(R.id.chat_input)
    }
    private val chatInputLayout: View by lazy {
        findViewById(R.id.chat_input_layout)
    }
    private val quickRecyclerView: RecyclerView by lazy {
        findViewById(R.id.quick_tips)
    }
    /**
     * Extra lift in pixels for the quick-tip row: dpToPx2(36) when tips exist, else 0. It is read
     * each time the keyboard callback fires, so a later setQuickTips affects the next open.
     */
    var quickSpaceHeight = 0
    /**
     * When null, the whole keyboard callback returns at once: no mask, no lift, no height change.
     */
    var translateView: View? = null
    /**
     * Its original height is stored as a tag keyed R.id.chat_input and read back when the panel
     * closes.
     */
    var spaceView: View? = null

    /**
     * Created once and reused; it is moved between parents rather than recreated on each keyboard
     * change.
     */
    private val fadeView: View by lazy {
        // 半透明遮罩，可拦截点击
        View(context).apply {
            setBackgroundColor(
                ContextCompat.getColor(
                    BaseApp.getApp(), R.color.voice_black_50
                )
            )
            // MATCH_PARENT in both directions so it covers the whole container it is inserted
            // into.
            layoutParams =
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            isClickable = true
        }
    }

    /**
     * Null until setMenuItemOnClickListener is called; until then all text, emoji, tip and icon
     * events are dropped.
     */
    private var clickListener: MenuItemClickListener? = null

    init {
        // Inflation must come first, since initViews and the lazy lookups read the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.voice_widget_primary_menu_layout, this)
        initViews()
        flipMenu(hslMenuLayout)
        showCreateRoomStatus(true)
    }

    /**
     * Detaches fadeView before adding it, because a view can have only one parent and this runs
     * from both the keyboard and the quick-tip branches. It inserts at float_container's index, so
     * that container shifts up one slot and stays drawn above the mask. For example,
     * float_container at index 4 puts fadeView at 4 and the container at 5.
     */
    private fun addMsgListViewFadeIn() {
        val parent = fadeView.parent
        (parent as? ViewGroup)?.removeView(fadeView)
        // If there is no activity or no clMain, contentView is null and nothing is added.
        val activity = context.getActivity()
        val contentView = activity?.findViewById<ViewGroup>(R.id.clMain)

        val floatViewIndex = contentView?.indexOfChild(
            activity?.findViewById(R.id.float_container)
        ) ?: -1
        // 悬浮窗未添加时，fadeView 插入到 index 2
        val fadeViewIndex = if (floatViewIndex >= 0) floatViewIndex else 2
        contentView?.addView(
            fadeView, fadeViewIndex
        )
    }

    /**
     * A no-op when fadeView is not attached anywhere.
     */
    private fun removeMsgListViewFadeIn() {
        val parent = fadeView.parent
        (parent as? ViewGroup)?.removeView(fadeView)
    }

    private fun initChatEmojiPanel() {
        chat_input.run {
            btn_album.visibility = View.GONE
            btnSendGift?.visibility = View.GONE
            // Typed messages are capped at 60 characters.
            findViewById<EditText>(com.cyvenor.groot.base.R.id.et_msgInput)?.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(60))
            onTextInputConfirm = { text ->
                clickListener?.onSendMessage(text)
            }
            emoji_container.onEmojiItemClick = { emoji ->
                clickListener?.onSendEmoji(emoji)
            }
            // visible is the input state, quickTipsVisible is the tip row state, and
            // keyBoardHeight is in pixels, with 0 or less meaning the keyboard is down.
            onKeyboardChangedListener = setOnKeyboardChangedListener@{ visible, quickTipsVisible, keyBoardHeight ->
                // 键盘、输入框、快捷替换文案面板  三个同屏相互间的转换逻辑
                if (translateView == null) {
                    return@setOnKeyboardChangedListener
                }
                if (keyBoardHeight > 0) {
                    translateView?.apply {
                        // 如果键盘上下文中需要监听点击外侧
                        setOnTouchListener { v, event ->
                            event?.let {
                                if (it.action == MotionEvent.ACTION_DOWN) {
                                    this@ChatPrimaryMenuView.showInput()
                                }
                            }
                            return@setOnTouchListener true
                        }
                    }
                }
                if (visible) {
                    addMsgListViewFadeIn()
                    // Example: keyBoardHeight 800 and quickSpaceHeight 108 give translationY -908,
                    // lifting the view above both keyboard and tip row.
                    translateView?.translationY =
                        -keyBoardHeight.toFloat() - quickSpaceHeight
                    spaceView?.apply {
                        // 记录原高度，按键盘和快捷文案高度撑开
                        if (this.getTag(R.id.chat_input) == null) this.setTag(R.id.chat_input, this.height)
                        // The target height is the keyboard plus tip row plus dpToPx2(12),
                        // animated over 20 ms.
                        animateHeight(
                            this,
                            this.height,
                            keyBoardHeight + quickSpaceHeight + 12.dpToPx2(),
                            20L
                        )
                    }

                } else {
                    removeMsgListViewFadeIn()
                    // When hidden but the keyboard still reports height, the lift and touch
                    // listener stay; only a height of 0 or less resets everything.
                    if (keyBoardHeight <= 0) {
                        // 全部收起
                        translateView?.apply {
                            // 不监听点击背景事件了
                            setOnTouchListener(null)
                            translateView?.translationY = 0f
                        }
                        chatInputLayout.isVisible = false
                        spaceView?.apply {
                            // The tag is parsed back from its string form; if no height was ever
                            // recorded this is null and no animation runs.
                            val originalHeight = this.getTag(R.id.chat_input)?.toString()
                                ?.toIntOrNull()
                            originalHeight?.let {
                                animateHeight(
                                    this,
                                    this.height,
                                    originalHeight,
                                    20L
                                )
                            }
                        }
                    }

                }
                // This can add the mask back just after the hidden branch removed it, so the mask
                // stays while the tip row shows.
                if (quickTipsVisible) {
                    addMsgListViewFadeIn()
                    quickRecyclerView.fadeOut(150L)
                } else {
                    quickRecyclerView.setViewAlpha(0f, 150L)
                    // The height is restored only when the input is hidden as well; otherwise the
                    // keyboard branch owns spaceView's height.
                    if (!visible) {
                        spaceView?.apply {
                            // 恢复原高度
                            val originalHeight = this.getTag(R.id.chat_input)?.toString()
                                ?.toIntOrNull()
                            originalHeight?.let {
                                animateHeight(
                                    this,
                                    this.height,
                                    originalHeight,
                                    20L
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initViews() {
        initChatEmojiPanel()
        inputLayout.apply {
            // The text entry opens the typing panel, and showInputLayout without an argument opens
            // it in plain text mode.
            findViewById<View>(R.id.tv_text).apply {
                setThrottledClickListener {
                    chatInputLayout.visibility = View.VISIBLE
                    chat_input.showInputLayout()
                }
            }
            findViewById<View>(R.id.iv_emoji).apply {
                setThrottledClickListener {
                    chatInputLayout.visibility = View.VISIBLE
                    // INVISIBLE keeps the tip row's space in the layout while the emoji panel is
                    // open.
                    quickRecyclerView.visibility = View.INVISIBLE
                    chat_input.showInputLayout(true)
                }
            }
        }
        // Each menu icon passes its own id and view, so the listener tells icons apart by id.
        findViewById<View>(R.id.voice_extend_item_mic_off).apply {
            this.setThrottledClickListener { v ->
                clickListener?.onChatExtendMenuItemClick(v!!.id, v)
            }
        }
        findViewById<View>(R.id.voice_extend_item_gift).apply {
            this.setThrottledClickListener { v ->
                clickListener?.onChatExtendMenuItemClick(v!!.id, v)
            }
        }
        findViewById<View>(R.id.voice_extend_item_eq).apply {
            this.setThrottledClickListener { v ->
                clickListener?.onChatExtendMenuItemClick(v!!.id, v)
            }
        }
        findViewById<View>(R.id.voice_extend_item_mic).apply {
            this.setThrottledClickListener { v ->
                clickListener?.onChatExtendMenuItemClick(v!!.id, v)
            }
        }
        findViewById<View>(R.id.voice_extend_item_hand_up).apply {
            this.setThrottledClickListener { v ->
                clickListener?.onChatExtendMenuItemClick(v!!.id, v)
            }
        }
        findViewById<View>(R.id.voice_extend_item_game).apply {
            this.setThrottledClickListener { v ->
                clickListener?.onChatExtendMenuItemClick(v!!.id, v)
            }
        }
        // A horizontal list with 6 dp dividers between tips.
        quickRecyclerView.linear(RecyclerView.HORIZONTAL).divider {
            setDivider(6, dp = true)
            includeVisible = true
        }.setup {
            // Each model is the tip string itself, bound into tvContent.
            addType<String>(R.layout.voice_chat_quick_tips)
            onBind {
                (getModel<String>()).apply {
                    getBindingOrNull<VoiceChatQuickTipsBinding>()?.let { it.tvContent.text = this }
                }
            }
            onClick(R.id.msg_item) {
                val msg = getModel<String>()
                // A tapped tip is sent through onTextClick, the same path as typed text.
                clickListener?.onSendMessage(msg)
            }
        }
    }

    /**
     * A null or empty list leaves the panel's current emoji data untouched.
     */
    fun setEmojiList(datas: List<EmojiPack>?) {
        if (!datas.isNullOrEmpty()) {
            chat_input.setEmojiDatas(datas)
        }
    }

    fun setMenuItemOnClickListener(listener: MenuItemClickListener?) {
        clickListener = listener
    }

    fun setQuickTips(tips: List<String>?) {
        // Null clears the list; quickSpaceHeight then drops to 0.
        quickRecyclerView.bindingAdapter.models = tips ?: emptyList<String>()
        if (tips != null && tips.isNotEmpty()) {
            quickSpaceHeight = 36.dpToPx2()
        } else {
            quickSpaceHeight = 0
        }
    }

    /**
     * The create-room state hides the mic, gift and game icons and shows the eq icon. It makes the
     * input row INVISIBLE, which keeps its space. The other state restores only gift, eq and
     * input, so the mic and game icons keep whatever was last set.
     */
    fun showCreateRoomStatus(isCreateRoom: Boolean) {
        if (isCreateRoom) {
            showDownMicIcon(false)
            showMicVisible(false, false)
            showGiftIcon(false)
            showFunctionIcon(true)
            showGameIcon(false)
            inputLayout.visibility = View.INVISIBLE
        } else {
            showGiftIcon(true)
            showFunctionIcon(true)
            inputLayout.visibility = View.VISIBLE
        }
    }

    fun showDownMicIcon(isVisible: Boolean) {
        menuLayout.findViewById<View>(R.id.voice_extend_item_mic_off).run {
            if (isVisible) {
                visibility = View.GONE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Only the first-recharge icon is changed; no click handler is attached to it here.
     */
    fun showFirstRechargeIcon(isVisible: Boolean) {
        menuLayout.findViewById<View>(R.id.voice_extend_first_recharge).apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Controls the eq icon, searched across this whole view rather than only menuLayout.
     */
    fun showFunctionIcon(isVisible: Boolean) {
        findViewById<View>(R.id.voice_extend_item_eq).apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    fun showGameIcon(isVisible: Boolean) {
        menuLayout.findViewById<View>(R.id.voice_extend_item_game).apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }
    fun showGiftIcon(isVisible: Boolean) {
        menuLayout.findViewById<ImageView>(R.id.voice_extend_item_gift).apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Collapses the typing panel back to the entry row and re-enables it; translateView's touch
     * listener calls this.
     */
    fun showInput() {
        chat_input.resetInputHeight()
        chatInputLayout.visibility = View.GONE
        inputLayout.visibility = View.VISIBLE
        inputLayout.isEnabled = true
    }


    /**
     * The update is posted, so it runs later on the UI thread and calls apply in order, with the
     * last one winning. Example: isVisible true with isOn false shows the closed-mic icon.
     */
    fun showMicVisible(
        isVisible: Boolean, isOn: Boolean
    ) {
        post {
            val btnMic = menuLayout.findViewById<ImageView>(R.id.voice_extend_item_mic)
            if (isOn) {
                btnMic.setImageResource(R.drawable.voice_icon_mic)
            } else {
                btnMic.setImageResource(R.drawable.voice_icon_close_mic)
            }

            if (isVisible) {
                btnMic.visibility = View.VISIBLE
            } else {
                btnMic.visibility = View.GONE
            }
        }
    }
}

/*
 * Rotates a horizontal scroller and its first child 180 degrees each, reversing scroll direction
 * while keeping content upright.
 */
fun flipMenu(view: HorizontalScrollView) {
    view.flipMenuView()
}

fun HorizontalScrollView.flipMenuView() {
    // An empty scroller is left unrotated.
    if (childCount <= 0) return
    val lltMenu = getChildAt(0)
    rotation = 180f
    lltMenu.rotation = 180f
}
