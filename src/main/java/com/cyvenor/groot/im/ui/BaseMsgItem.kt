/*
 * An abstract chat-row layout that subclasses extend: they assign model, and optionally prevModel,
 * then call the render helpers on their own bound views. Those helpers draw the avatar, the time
 * header, the bubble colors and corner pendants, emoji and image content, the text caption and the
 * send status. Every helper reads model, so it must be set before any render or status call. Each
 * helper resets visibility before deciding what to show, which lets a recycled row drop the
 * previous message's state. The row is its own MainScope and cancels it on detach.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.cyvenor.groot.arch.base.formatSmartTime
import com.cyvenor.groot.arch.base.fromJson
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.bean.ChatBubble
import com.cyvenor.groot.arch.database.Emoji
import com.cyvenor.groot.arch.util.ColorUtil
import com.cyvenor.groot.arch.util.ImageHelper
import com.cyvenor.groot.im.cache.IMCacheData
import com.cyvenor.groot.im.databinding.ImChatAvatarBinding
import com.cyvenor.groot.im.databinding.ImChatIncludeItemBottomMsgAreaBinding
import com.cyvenor.groot.im.databinding.ImChatIncludeItemTopTimeAreaBinding
import com.cyvenor.im.sdk.base.bean.IMChatContent
import com.cyvenor.im.sdk.base.bean.MsgType
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

import java.util.Objects

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseMsgItem @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet), CoroutineScope by MainScope() {

    /**
     * This is the message shown just before this one, and renderTopArea reads it only to decide
     * whether to hide the time header.
     */
    var prevModel: MgImMessage? = null

    // 五分钟（毫秒）：与上一条消息间隔小于该值时不显示时间
    val FIVE_MUTINUS: Int = 300000

    val itemWidth: Int = 0

    /**
     * The subclass answers this; renderImage uses it to choose the local file over the remote URL
     * for the user's own messages.
     */
    abstract fun isFromMy(): Boolean

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so every
     * render helper needs it set first.
     */
    lateinit var model: MgImMessage
    var userBubbleId: String? = null

    /**
     * 计算实际显示尺寸
     */
    private fun getDisplayImageSize(s: Size): Size {
        // The bounds are square: 980/4f gives 245 and 980/2f gives 490, so each side is bounded by
        // 245 and 490 px.
        val minSide = (980 / 4f).toInt()   // 最小显示边长
        val maxSide = (980 / 2f).toInt()   // 最大显示边长
        return ImageHelper.calculateDisplaySize(
            Size(s.width, s.height),
            Size(minSide, minSide),
            Size(maxSide, maxSide),
        )
    }

    fun renderAvatar(area : ImChatAvatarBinding) {
        val targetIv = area.ivAvatar
        targetIv.loadUrl(model.headIcon)
        // The stroke is hidden first and shown again only when the sender is found in
        // IMCacheData.friendMap.
        area.avatarStroke.visibility = View.INVISIBLE
        val uid = model.senderUid
        if (uid != null) {
            val bean = IMCacheData.friendMap[uid]
            if (bean != null){
                area.avatarStroke.loadUrl(bean.avatarMark)
                area.avatarStroke.visibility = View.VISIBLE
            }
        }
    }

    fun renderBottomArea(bottom: ImChatIncludeItemBottomMsgAreaBinding) {
        try {
            bottom.apply {
                tvMsg.visibility = View.GONE
                // A caption appears only when deliveryState is 0, the message has at least two
                // characters and code is outside 1..50. For example, msg "hi" with code 0 shows,
                // while the same message with code 7 stays hidden.
                if(TextUtils.isEmpty(model.msg) || model.msg.length <= 1 || model.deliveryState != 0){
                    return
                }
                if(model.code in 1..50){
                    return
                }
                tvMsg.visibility = View.VISIBLE
                tvMsg.text = model.msg
            }
        } catch (e : Exception) {

        }
    }

    fun renderChatBubbleBg(bubbleView: ChatBubbleView, bubble: ChatBubble?) {
        // A missing bubble or color passes an empty string; the defaults given are #FFF395 for the
        // background and transparent for the frame.
        val bgColor = ColorUtil.parseColor(bubble?.backgroundColor ?: "", Color.parseColor("#FFF395"))
        val frameColor = ColorUtil.parseColor(bubble?.frameColor ?: "", Color.TRANSPARENT)
        bubbleView.setBubbleStyle(bgColor, frameColor)
    }

    fun renderChatPendant(
        ivLeftTop: ImageView,
        ivRightTop: ImageView,
        ivRightBottom: ImageView,
        ivLeftBottom: ImageView,
        bubble: ChatBubble?
    ) {
        // All four corners are hidden first, and they show only when frameIcons has exactly four
        // entries, mapped in order to top-left, top-right, bottom-right and bottom-left.
        ivLeftTop.visibility = View.INVISIBLE
        ivRightTop.visibility = View.INVISIBLE
        ivRightBottom.visibility = View.INVISIBLE
        ivLeftBottom.visibility = View.INVISIBLE
        if (bubble == null || bubble.frameIcons == null) {
            return
        }
        val frameIcons = bubble.frameIcons
        if(frameIcons == null || frameIcons.size != 4){
            return
        }
        ivLeftTop.visibility = View.VISIBLE
        ivRightTop.visibility = View.VISIBLE
        ivRightBottom.visibility = View.VISIBLE
        ivLeftBottom.visibility = View.VISIBLE
        frameIcons[0]?.let { ivLeftTop.loadUrl(it) }
        frameIcons[1]?.let { ivRightTop.loadUrl(it) }
        frameIcons[2]?.let { ivRightBottom.loadUrl(it) }
        frameIcons[3]?.let { ivLeftBottom.loadUrl(it) }

    }

    fun renderEmoji(imageView: ImageView) {
        // Emoji rows are msgType 2; the extension JSON is parsed as Emoji, and its emojiUrl is
        // loaded.
        if(model.msgType != MsgType.EMOJ || model.extension == null){
            return
        }
        val item = model.extension?.fromJson(Emoji::class.java)
        imageView.loadUrl(item?.emojiUrl)
    }

    fun renderImage(imageView: ImageView) {
        // Image rows are msgType 4, and the content JSON is parsed as IMChatContent.IMImg.
        if (model.msgType != MsgType.IMG || model.content.isEmpty()) {
            return
        }
        val image = model.content?.fromJson(IMChatContent.IMImg::class.java)
        if(image == null) {
            return
        }
        // 图片尺寸获取优先级
        val size = when {
            // 1. 优先使用服务端返回的尺寸
            image.imgWidth > 0 && image.imgHeight > 0 -> {
                Size(image.imgWidth, image.imgHeight)
            }
            // 2. 如果是本地图片且无尺寸，从本地文件读取
            image.localPath.isNotEmpty() -> {
                // The local file's dimensions come back as a pair of width first and height
                // second.
                val dim = ImageHelper.getImageSize(context, image.localPath)
                Size(dim.first, dim.second)
            }
            // 3. 默认尺寸
            else -> Size(128, 256)
        }

        // 使用 ImageHelper 计算适配后的显示尺寸
        var displaySize = getDisplayImageSize(size)

        size.toString()
        Objects.toString(displaySize)
        val imageUrl = model.content.let {
            // An own message with a local path shows that file directly. Otherwise imgResizeFormat
            // is appended after "?", and display width then height fill its format specifiers.
            val forImageUrl = if (isFromMy()) {
                if (TextUtils.isEmpty(image.localPath)) {
                    // 使用显示尺寸请求图片
                    String.format("${image.imgUrl}?${image.imgResizeFormat}", displaySize.width, displaySize.height)
                } else {
                    image.localPath
                }
            } else {
                // 使用显示尺寸请求图片
                String.format("${image.imgUrl}?${image.imgResizeFormat}", displaySize.width, displaySize.height)
            }
            forImageUrl
        }

        // 根据计算出的尺寸设置 ImageView 大小
        imageView.layoutParams.apply {
            // The params are assigned back so the view is laid out at the computed size before the
            // image loads.
            width = displaySize.width
            height = displaySize.height
            imageView.layoutParams = this
        }

        // The tag keeps the exact URL or path requested for this row.
        imageView.tag = imageUrl
        imageView.loadUrl(imageUrl)
    }

    fun renderTopArea(top : ImChatIncludeItemTopTimeAreaBinding) {
        try {
            top.apply {
                // The header is hidden when this message is less than FIVE_MUTINUS, 300000 ms,
                // after prevModel. With prev 1000 and curr 200000, the gap is 199000, so the
                // header is hidden; with curr 400000 it shows. A row with no prevModel always
                // shows the header.
                tvTime.visibility = View.VISIBLE
                if(prevModel != null){
                    val currTime = model.sendTime
                    val prevTime = prevModel!!.sendTime
                    if((currTime - prevTime) < FIVE_MUTINUS){
                        tvTime.visibility = View.GONE
                        return
                    }
                }
                tvTime.text = model.sendTime.formatSmartTime()

            }
        } catch (e : Exception) {
            // On any failure the text is still set, skipping the gap check.
            top.tvTime.text = model.sendTime.formatSmartTime()
        }
    }

    fun showMessageStatus(
        invStatus: ImageView,
        progressIm: ProgressBar,
        failBlock: ((MgImMessage) -> Unit)?
    ) {
        // State 0 shows the status icon and calls failBlock only when code is 7. State 1 shows the
        // progress bar, and state 2 hides both views. Any other value leaves both views as they
        // were.
        when (model.deliveryState) {
            0 -> {
                invStatus.visibility = View.VISIBLE
                progressIm.visibility = View.INVISIBLE
                if (model.code == 7) failBlock?.invoke(model)
            }

            1 -> {
                invStatus.visibility = View.INVISIBLE
                progressIm.visibility = View.VISIBLE
            }
            2 -> {
                invStatus.visibility = View.INVISIBLE
                progressIm.visibility = View.INVISIBLE
            }
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This cancels the row's MainScope, so anything launched in it stops, and later launches
        // on this row will not run.
        cancel()
    }
}
