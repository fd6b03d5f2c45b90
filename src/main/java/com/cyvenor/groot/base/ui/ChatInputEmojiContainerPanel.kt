/*
 * A chat input bar with a text field, send, album and gift buttons, and an emoji panel that takes
 * turns with the soft keyboard in the same space. imgSrc mirrors the icon on btn_emoji and so
 * marks the mode: the emoji icon means keyboard mode, and the keyboard icon means the emoji panel
 * is open. Keyboard events and btn_emoji clicks both resize keyword_space through
 * changeSpaceHeight. That method animates the height, then shows or hides emoji_container and
 * reports the result. Views are bound in onFinishInflate, so the public methods need inflation
 * first.
 */
package com.cyvenor.groot.base.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.belletor.kulakeyboard.library.util.DensityUtil
import com.cyvenor.groot.arch.base.hideKeyboard
import com.cyvenor.groot.arch.base.hideKeyboardWithCallback
import com.cyvenor.groot.arch.base.showKeyboard
import com.cyvenor.groot.arch.database.EmojiPack
import com.cyvenor.groot.arch.keyborad.KeyboardStatePopupWindow
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.util.animateHeight
import com.cyvenor.groot.base.R

class ChatInputEmojiContainerPanel : LinearLayout {

    private val TAG = "EmojiPanel"

    private lateinit var activity: AppCompatActivity
    lateinit var btn_album: View
    /**
     * Resolved on first access, after inflation. It is called with ?. so a layout without
     * btn_sendGift leaves the gift listener unset.
     */
    val btnSendGift by lazy { findViewById<View>(R.id.btn_sendGift) }
    private lateinit var btn_emoji: ImageView
    private lateinit var btn_send: TextView
    private lateinit var et_msgInput: EditText
    private lateinit var keyword_space: View
    private lateinit var container_input: View
    lateinit var emoji_container: EmojiContainerPanel

    /**
     * Holds one of two drawable ids, base_ic_emoji or base_ic_keyboard, and acts as the mode flag
     * compared throughout.
     */
    private var imgSrc: Int = 0
    private var emojiPacks: List<EmojiPack>? = null
    private var keyboardHeight: Int = 0//键盘高度，用于处理收起键盘问题
    private var hasSetEmojiData: Boolean = false//校验emoji是否有初始化数据

    //监听事件
    var onSendGiftClick: (() -> Unit)? = null
    var onAlbumClick: (() -> Unit)? = null
    var onKeyboardChangedListener: ((Boolean, Boolean, Int) -> Unit)? = null
    var onTextInputConfirm: ((String) -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.groot_base_chat_input_container, this)
        imgSrc = R.mipmap.base_ic_emoji
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The hosting context must be an AppCompatActivity, or this cast throws.
        activity = context as AppCompatActivity
        et_msgInput = requireViewById(R.id.et_msgInput)
        btn_emoji = requireViewById(R.id.btn_emoji)
        btn_album = requireViewById(R.id.btn_album)
        btn_send = requireViewById(R.id.btn_send)
        keyword_space = requireViewById(R.id.keyword_space)
        emoji_container = requireViewById(R.id.emoji_container)
        container_input = requireViewById(R.id.container_input)
        btn_send.setOnClickListener {
            // The text is trimmed before it reaches the callback, so input of only spaces arrives
            // as an empty string.
            onTextInputConfirm?.invoke(et_msgInput.text.toString().trim())
        }

        et_msgInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Visibility is tested on untrimmed text, so typing a single space already shows
                // the send button.
                btn_send.visibility = if (s?.isEmpty() == false) View.VISIBLE else View.GONE
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        btn_album.setThrottledClickListener {
            onAlbumClick?.invoke()
        }

        btnSendGift?.setThrottledClickListener {
            onSendGiftClick?.invoke()
        }

        // Touching the field always returns to keyboard mode. Returning false lets the EditText
        // still handle the touch, for example to place the cursor.
        et_msgInput.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                activity.showKeyboard(et_msgInput)
            }
            imgSrc = R.mipmap.base_ic_emoji
            btn_emoji.setImageResource(R.mipmap.base_ic_emoji)
            false
        }

        //监听键盘操作
        KeyboardStatePopupWindow(activity) { isShowing, keyboardHeight ->
            this.keyboardHeight = keyboardHeight
            if (isShowing) {
                changeSpaceHeight(isShowing, keyboardHeight)
            } else {
                // When the keyboard hides in emoji mode, the space collapses to 0. In panel mode
                // the space is kept, so the emoji panel replaces the keyboard without the bar
                // jumping.
                if (imgSrc == R.mipmap.base_ic_emoji) {
                    changeSpaceHeight(isShowing, 0)
                }
            }
        }

        btn_emoji.setThrottledClickListener {
            toggleKeyBoardAndPanel()
        }
    }

    //切换键盘和表情页
    private fun toggleKeyBoardAndPanel() {
        if (imgSrc == R.mipmap.base_ic_emoji) {
            btn_emoji.setImageResource(R.mipmap.base_ic_keyboard)
            if (keyboardHeight > 0) {
                activity.hideKeyboardWithCallback(et_msgInput)
            }
            // Panel data is applied lazily and only once. Packs passed to setEmojiDatas after the
            // first opening are not pushed to emoji_container.
            if (emojiPacks != null && !hasSetEmojiData) {
                emoji_container.setDatas(emojiPacks!!)
                hasSetEmojiData = true
            }
            val h = DensityUtil.dpToPx(activity, 320f)
            // The panel height is the value DensityUtil.dpToPx returns for 320f. changeSpaceHeight
            // compares against that same value to decide whether to show emoji_container.
            changeSpaceHeight(false, h)
            imgSrc = R.mipmap.base_ic_keyboard
        } else if (imgSrc == R.mipmap.base_ic_keyboard) {
            if (keyboardHeight > 0) {
                activity.hideKeyboard()
            }
            activity.showKeyboard(et_msgInput)
            btn_emoji.setImageResource(R.mipmap.base_ic_emoji)
            imgSrc = R.mipmap.base_ic_emoji
        }
    }

    private fun changeSpaceHeight(isKeyboardShowed: Boolean, height: Int) {
        animateHeight(keyword_space, keyword_space.height, height, 200) {
            val kpPageHeight = DensityUtil.dpToPx(context, 320f)
            // The choice runs after the animation. It depends only on whether the target height
            // equals the panel height, not on isKeyboardShowed.
            if (height == kpPageHeight) {
                emoji_container.visibility = View.VISIBLE
            } else {
                emoji_container.visibility = View.GONE
            }

            // The arguments are: whether the keyboard is up, whether the emoji panel is visible,
            // and the target space height.
            onKeyboardChangedListener?.invoke(isKeyboardShowed, emoji_container.visibility == View.VISIBLE, height)
        }
    }

    fun clearInput() {
        et_msgInput.setText("")
    }

    fun setEmojiDatas(packs: List<EmojiPack>) {
        emojiPacks = packs
    }

    /**
     * 重置输入栏高度
     */
    fun resetInputHeight() {
        btn_emoji.setImageResource(R.mipmap.base_ic_emoji)
        // Nothing is collapsed when both the keyboard and the space are already closed. The icon
        // is still reset.
        if (keyboardHeight > 0 || keyword_space.height > 0) {
            activity.hideKeyboardWithCallback(et_msgInput)
            changeSpaceHeight(false, 0)
            imgSrc = R.mipmap.base_ic_emoji
        }
    }

    fun showInputLayout(isEmoji: Boolean = false) {
        if (isEmoji) {
            // Forcing emoji mode makes the following toggle always open the panel, while the text
            // row stays hidden.
            imgSrc = R.mipmap.base_ic_emoji
            container_input.visibility = View.GONE
            toggleKeyBoardAndPanel()
        } else {
            container_input.visibility = View.VISIBLE
            activity.showKeyboard(et_msgInput)
        }
    }

}
