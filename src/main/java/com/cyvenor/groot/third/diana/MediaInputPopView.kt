/*
 * A full-screen overlay that sits over an activity's content view and composes a message from text
 * plus either picked images or emoji. The companion builds or reuses the overlay, then restyles it
 * from JSON params and installs the result callback. Draft state (text, image paths, emoji list,
 * limits) lives in an activity-scoped MediaInputViewModel, so a freshly created overlay rebuilds
 * its previews and text from it. A spacer under the input bar animates to the keyboard height or
 * to the emoji panel height, driven by keyboard callbacks and the emoji toggle, with imgSrc
 * recording which mode is active. Sending or tapping outside calls onConfirmBlock, with data or
 * null, and removes the overlay.
 */
package com.cyvenor.groot.third.diana

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.belletor.kulakeyboard.library.util.DensityUtil
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.hideKeyboard
import com.cyvenor.groot.arch.base.hideKeyboardWithCallback
import com.cyvenor.groot.arch.base.showKeyboard
import com.cyvenor.groot.arch.setClickListener
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.Emoji
import com.cyvenor.groot.arch.keyborad.KeyboardStatePopupWindow
import com.cyvenor.groot.arch.util.animateHeight
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.base.ui.EmojiContainerPanel
import com.cyvenor.groot.im.ui.ChatHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

class MediaInputPopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        /**
         * Returns silently when the activity or its content view is missing; otherwise the work is
         * posted to the content view so it runs on a later main-loop pass.
         */
        fun showInActivity(
            activity: FragmentActivity?, params: JSONObject?, onConfirmBlock: ((MediaData?) -> Unit)?
        ) {
            val rootViewGroup = activity?.findViewById<ViewGroup>(android.R.id.content)
            if (activity == null || rootViewGroup == null) {
                return
            }
            rootViewGroup.post {
                showInGroup(rootViewGroup, activity, params, onConfirmBlock)
            }
        }

        private fun showInGroup(
            group: ViewGroup,
            activity: FragmentActivity,
            params: JSONObject?,
            onConfirmBlock: ((MediaData?) -> Unit)?
        ) {
            // The content view's tag holds the last overlay, which is reused only while still
            // attached, because close detaches it but leaves the tag set. A detached or missing
            // overlay is replaced by a new one that fills the whole group, since -1 is
            // MATCH_PARENT.
            var inputView = group.getTag(R.id.above_keyboard_container) as? MediaInputPopView
            if (inputView != null && inputView.parent != null) {
                inputView.bringToFront()
            } else {
                inputView = MediaInputPopView(activity)
                group.setTag(R.id.above_keyboard_container, inputView)
                group.addView(inputView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            // Style and callback are replaced on every call, so only the latest caller's callback
            // receives the result.
            inputView.setUIStyle(params)
            inputView.onConfirmBlock = onConfirmBlock
        }
    }

    private val TAG = "MediaInputPopView"

    private var activity: AppCompatActivity? = null
    /**
     * Runs the emoji-pack loading and is cancelled in onDetachedFromWindow.
     */
    private val mainScope = MainScope()

    private lateinit var touchOutSide: View
    private lateinit var et_input: EditText
    private lateinit var tv_send: TextView
    /**
     * Mode flag: input_emoji means keyboard mode, where the icon offers the emoji panel, and
     * input_keyboard means the emoji panel is open.
     */
    private var imgSrc: Int = R.drawable.input_emoji
    private lateinit var keyword_space: View
    /**
     * Updated from every keyboard callback; a value above zero is taken to mean the keyboard is up
     * before it is hidden.
     */
    private var keyboardHeight = 0
    private lateinit var iv_emoji: ImageView
    private lateinit var iv_album: View
    internal lateinit var emoji_container: EmojiContainerPanel
    private lateinit var above_keyboard_container: View
    /**
     * Set once emoji packs have been handed to the panel, or their loading has started, so later
     * toggles skip reloading.
     */
    private var hasSeEmojiData: Boolean = false
    private lateinit var viewModel: MediaInputViewModel
    private lateinit var container_img_preview: LinearLayout

    var onConfirmBlock: ((mediaData: MediaData?) -> Unit)? = null

    /**
     * The view model is scoped to the activity, so the draft survives this view being removed and
     * recreated; it is only set when the context is a FragmentActivity.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.media_message_input_pop, this)

        activity = context as? AppCompatActivity
        (context as? FragmentActivity)?.let {
            viewModel = ViewModelProvider(it).get(MediaInputViewModel::class.java)
        }

        setUpViews()
    }

    /**
     * The container is cleared first, so only the most recently added emoji is previewed. Its
     * remove block drops that emoji from emojiList and re-evaluates the send button.
     */
    private fun addEmojiImgView(emoji: Emoji) {
        container_img_preview.removeAllViews()
        val selectedImgPreviewView = SelectedImgPreviewView(context, emoji.emojiUrl)
        selectedImgPreviewView.emoji = emoji
        container_img_preview.addView(selectedImgPreviewView)
        selectedImgPreviewView.removeBlock = { v ->
            val emoji = v.emoji
            viewModel.emojiList.remove(emoji)
            container_img_preview.removeView(v)
            setSendBtnStatus()
        }
    }

    /**
     * Image previews accumulate; removing one drops its path from selectedPaths and rechecks the
     * send button.
     */
    private fun addImgView(imgPath: String) {
        val pv = SelectedImgPreviewView(context, imgPath)
        container_img_preview.addView(pv)

        pv.removeBlock = {
            viewModel.selectedPaths.remove(it.imgPath)
            container_img_preview.removeView(it)
            setSendBtnStatus()
        }
    }

    /**
     * Animates the spacer over 200 ms from its current height. When it finishes, the emoji panel
     * is shown only if the target equals the panel height used by toggleKeyBoardAndPanel, so
     * keyboard heights and 0 hide it.
     */
    private fun changeSpaceHeight(isKeyboardShowed: Boolean, targetHeight: Int) {
        animateHeight(keyword_space, keyword_space.height, targetHeight, 200) {
            if (targetHeight == DensityUtil.dpToPx(context, 320f)) {
                emoji_container.visibility = View.VISIBLE
            } else {
                emoji_container.visibility = View.GONE
            }
        }
    }

    /**
     * Images and emoji cannot both be selected, so normally only one branch runs, and each clears
     * the container before rebuilding. The text is then restored with the caret placed at its end.
     */
    private fun recoverDataFromVM() {
        if (viewModel.selectedPaths.isNotEmpty()) {
            container_img_preview.removeAllViews()
            viewModel.selectedPaths.forEach {
                addImgView(it)
            }
        }
        if (viewModel.emojiList.isNotEmpty()) {
            container_img_preview.removeAllViews()
            viewModel.emojiList.forEach {
                addEmojiImgView(it)
            }
        }
        et_input.setText(viewModel.text)
        et_input.setSelection(et_input.text.length)

        setSendBtnStatus()
    }

    /**
     * Send is enabled by trimmed non-empty text or by any selected image or emoji; for example, "
     * " with nothing attached disables it.
     */
    private fun setSendBtnStatus() {
        val realInputEnable = et_input.text.toString().trim().isNotEmpty()

        val imgListEmpty = viewModel.selectedPaths.isEmpty()
        val emojiListEmpty = viewModel.emojiList.isEmpty()
        val canSend =
            realInputEnable || !imgListEmpty || !emojiListEmpty
        tv_send.isEnabled = canSend
    }

    private fun setUpViews() {
        et_input = findViewById<EditText>(R.id.et_input)!!
        tv_send = findViewById<TextView>(R.id.tv_send)!!
        touchOutSide = findViewById<View>(R.id.touch_outside)!!
        iv_album = findViewById<View>(R.id.iv_album)!!
        iv_emoji = findViewById<ImageView>(R.id.iv_emoji)!!
        emoji_container = findViewById<EmojiContainerPanel>(R.id.emoji_container)!!
        keyword_space = findViewById<View>(R.id.keyword_space)!!
        above_keyboard_container = findViewById<View>(R.id.above_keyboard_container)!!
        container_img_preview = findViewById<LinearLayout>(R.id.container_img_preview)!!

        recoverDataFromVM()

        // Stores the trimmed text, so a restored draft loses leading and trailing spaces.
        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setSendBtnStatus()
                viewModel.text = s.toString().trim()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Focus and the keyboard are requested after a 100 ms delay.
        et_input.postDelayed({
            et_input.requestFocus()
            activity?.showKeyboard(et_input)
        }, 100)

        // Touching the input switches back to keyboard mode so that a later keyboard hide
        // collapses the spacer. Returning false lets the EditText still handle the touch.
        et_input.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                iv_emoji.setImageResource(R.drawable.input_emoji)
                imgSrc = R.drawable.input_emoji
            }
            return@setOnTouchListener false
        }
        // Tapping outside cancels: the callback gets null and reset is not called, so the next
        // overlay restores the same draft.
        touchOutSide.setClickListener {
            activity?.hideKeyboardWithCallback(et_input)
            onConfirmBlock?.invoke(null)
            close()
        }
        // Emoji are refused with a toast while images are selected, keeping the two kinds
        // exclusive.
        emoji_container.onEmojiItemClick = { emoji ->
            if (viewModel.selectedPaths.isNotEmpty()) {
                showToast("已选图片了，就不能选择表情了")
            } else {
                viewModel.emojiList.clear()
                viewModel.emojiList.add(emoji)
                addEmojiImgView(emoji)
            }
            setSendBtnStatus()
        }
        // Clicks are throttled to 1000 ms. The picker is asked for the remaining capacity,
        // maxSelectNum minus the current count, and reports each picked path to the lambda.
        iv_album.setThrottledClickListener(1000) {
            if (viewModel.emojiList.isNotEmpty()) {
                showToast("已选表情了，就不能选择图片了")
            } else {
                ChatHelper.showPhotoPicker(
                    activity!!,
                    viewModel.maxSelectNum - viewModel.selectedPaths.size
                ) { imgPath ->
                    if (!TextUtils.isEmpty(imgPath) && imgPath != null) {
                        if (viewModel.selectedPaths.size > viewModel.maxSelectNum) {
                            showToast("最多选择 ${viewModel.maxSelectNum} 张图片")
                        } else {
                            viewModel.selectedPaths.add(imgPath)
                            addImgView(imgPath!!)
                        }
                    }
                    // After picking, the keyboard is brought back, posted so it runs once the
                    // picker result has been handled.
                    if (viewModel.selectedPaths.isNotEmpty()) {
                        //show keyboard by default
                        et_input.post {
                            activity?.showKeyboard(et_input)
                        }
                    }
                    setSendBtnStatus()
                }
            }
        }
        iv_emoji.setClickListener {
            toggleKeyBoardAndPanel()
        }
        // Passes the untrimmed text with the view model's lists, then resets the draft and closes.
        tv_send.setClickListener {
            //onConfirmBlock包含数据、图片、表情
            onConfirmBlock?.invoke(MediaData(et_input.text.toString(), viewModel.selectedPaths, viewModel.emojiList))
            viewModel.reset()
            close()
        }

        // On show, the spacer grows to the keyboard height. On hide, it collapses to 0 only in
        // keyboard mode, so once the emoji panel is open the spacer stays at the panel height
        // instead of dropping.
        KeyboardStatePopupWindow(context as FragmentActivity) { show, height ->
            keyboardHeight = height
            if (show) {
                changeSpaceHeight(show, height)
            } else {
                if (imgSrc == R.drawable.input_emoji) {
                    changeSpaceHeight(show, 0)
                }
            }
        }
    }

    /**
     * Keyboard to panel: swap the icon, hide the keyboard if it is up, load packs once, expand the
     * spacer to the panel height and switch mode. Packs come from the GrootBaseCacheData cache.
     * When that cache is empty, the database is queried on IO for packs excluding the codes in
     * expireTimes, each pack's emoji are filled in, the cache is replaced, and the panel is fed on
     * Main. Panel to keyboard: hide and then show the keyboard, and the keyboard callback resizes
     * the spacer.
     */
    private fun toggleKeyBoardAndPanel() {
        if (imgSrc == R.drawable.input_emoji) {
            iv_emoji.setImageResource(R.drawable.input_keyboard)
            if (keyboardHeight > 0) {
                activity?.hideKeyboardWithCallback(et_input)
            }

            if (hasSeEmojiData.not()) {
                if (GrootBaseCacheData.emojiPacks.isEmpty()) {
                    mainScope.launch(Dispatchers.IO) {
                        hasSeEmojiData = true
                        val database = AppDatabase.getDatabase(BaseApp.app)
                        val expireEmojiPackCodes = GrootBaseCacheData.expireTimes.keys.toList()
                        val enablePacks = database.emojiPackDao.queryPacks(1, expireEmojiPackCodes)
                        if (enablePacks != null) {
                            for (pack in enablePacks) {
                                pack.emojiList = database.emojiPackDao.queryEmojis(pack.packCode)
                            }
                            GrootBaseCacheData.emojiPacks.clear()
                            GrootBaseCacheData.emojiPacks.addAll(enablePacks)
                            launch(Dispatchers.Main) {
                                emoji_container.setDatas(enablePacks)
                            }
                        }
                    }
                } else {
                    hasSeEmojiData = true
                    emoji_container.setDatas(GrootBaseCacheData.emojiPacks)
                }
            }

            changeSpaceHeight(false, DensityUtil.dpToPx(context, 320f))
            imgSrc = R.drawable.input_keyboard
        } else if (imgSrc == R.drawable.input_keyboard) {
            if (keyboardHeight > 0) {
                activity?.hideKeyboard()
            }
            activity?.showKeyboard(et_input)
            iv_emoji.setImageResource(R.drawable.input_emoji)
            imgSrc = R.drawable.input_emoji
        }
    }

    /**
     * Detaching triggers onDetachedFromWindow, which cancels mainScope and with it any unfinished
     * pack load.
     */
    fun close() {
        activity?.hideKeyboard()
        if (this.parent != null) {
            (this.parent as ViewGroup).removeView(this@MediaInputPopView)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mainScope.cancel()
    }

    /**
     * Null params keep the previous style. Defaults are a 268-character limit, an empty
     * placeholder and the shown confirm text. Nested sendImage and sendEmoji values fall back to
     * the current view-model values when the object or key is missing; for example,
     * {"sendImage":{"maxLength":3}} sets maxSelectNum to 3 and leaves text at 268. INVISIBLE keeps
     * each icon's layout space.
     */
    fun setUIStyle(params: JSONObject?) {
        if (params == null) return

        var sendImage = params.optJSONObject("sendImage")
        var sendEmoji = params.optJSONObject("sendEmoji")
        val inpuWindowlMaxLength = params.optInt("maxLength", 268)
        val placeholder = params.optString("placeholder", "")
        val confirmText = params.optString("confirmText", "发送")
        et_input.filters = arrayOf(InputFilter.LengthFilter(inpuWindowlMaxLength))
        et_input.hint = placeholder
        tv_send.text = confirmText
        viewModel.maxSelectNum = sendImage?.optInt("maxLength", viewModel.maxSelectNum) ?: viewModel.maxSelectNum
        viewModel.selectMode = sendEmoji?.optInt("maxLength", viewModel.selectMode) ?: viewModel.selectMode
        if (sendImage?.optBoolean("hide", false) == true) {
            iv_album.visibility = View.INVISIBLE
        } else {
            iv_album.visibility = View.VISIBLE
        }
        if (sendEmoji?.optBoolean("hide", false) == true) {
            iv_emoji.visibility = View.INVISIBLE
        } else {
            iv_emoji.visibility = View.VISIBLE
        }
    }

    /**
     * Result payload handed to onConfirmBlock by the send button.
     */
    data class MediaData(
        val text: String = "",
        val imgList: List<String>? = null,
        val emojiList: List<Emoji>? = null
    )
}
