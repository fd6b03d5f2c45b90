/*
 * Shows a square popup that previews an emoji image above a tapped grid cell, drawn as a speech
 * bubble whose arrow points down at the cell. The constructor builds the view, the bubble shape
 * and a focusable popup once. showPreview then loads the image, works out screen coordinates from
 * the anchor, moves the popup and its arrow for the first and last columns, and either shows or
 * moves the popup. Any dismissal, by an outside touch or by dismissPopup, reaches the caller's
 * listener.
 */
package com.cyvenor.groot.base.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.database.Emoji
import com.cyvenor.groot.arch.widget.BubbleShape
import com.cyvenor.groot.base.R

class EmojiPopWindow(
    private val context: Context,
    private val popMarginSideGap: Int,
    bgColor: Int,
    dismissListener: () -> Unit,
) {

    private val contentView: View
    private val imageView: ImageView
    private val popupWindow: PopupWindow
    private val bgShape: BubbleShape
    /**
     * Horizontal shift of the bubble arrow. It is reset and recomputed on every showPreview call.
     */
    private var arrowOffset = 0f
    /**
     * Extra pixels that lift the popup above the anchor. It only takes effect on the next
     * showPreview call.
     */
    private var verticalOffset = 0

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.groot_base_emoji_pop_preview, null)
        imageView = contentView.requireViewById(R.id.img)

        bgShape = BubbleShape(
            BubbleShape.DIRECTION.BOTTOM,
            bgColor,
            0,
            1f,
            dpToPx(10f),
            dpToPx(14f),
            dpToPx(8f)
        )
        bgShape.setArrowMarginGap(arrowOffset)
        contentView.background = ShapeDrawable(bgShape)

        // 110dp in pixels is used for both width and height, so popupWindow.width and
        // popupWindow.height in showPreview equal this value.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110f, context.resources.displayMetrics).toInt()
        popupWindow = PopupWindow(
            contentView,
            size,
            size,
            true
        )
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.setOnDismissListener {
            invokeDismissListener(dismissListener)
        }
    }

    fun dismissPopup() {
        popupWindow.dismiss()
    }

    fun setVerticalOffset(offset: Int) {
        this.verticalOffset = offset
    }

    fun showPreview(anchorView: View, gridCount: Int, column: Int, emoji: Emoji) {
        imageView.loadUrl(emoji.emojiUrl)

        val anchorLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)
        arrowOffset = 0f
        var offsetX = anchorLocation[0] + (anchorView.width - popupWindow.width) / 2
        // For example, an anchor top of 800, a popup of 330 px and a verticalOffset of 20 give 800
        // - 330 - 10 - 20 = 440.
        val offsetY = anchorLocation[1] - popupWindow.height - 10 - verticalOffset
        // Edge columns: keep the popup on screen and move the arrow back over the anchor
        if (column == 0) {
            offsetX = popMarginSideGap
            // This keeps the arrow over the centre of the anchor. An anchor 100 wide with an arrow
            // 14 wide gives 50 - 7 = 43.
            arrowOffset = (anchorView.width / 2f) - bgShape.getArrowWidth() / 2
        }
        if (column == gridCount - 1) {
            // The popup is right-aligned with the anchor only when its right edge would pass the
            // anchor's right edge.
            if ((anchorLocation[0] + anchorView.width) < (offsetX + popupWindow.width)) {
                offsetX = (anchorLocation[0] + anchorView.width) - popupWindow.width
                arrowOffset = (popupWindow.width - anchorView.width + (anchorView.width / 2)) - bgShape.getArrowWidth() / 2
            }
        }

        // The first call shows the popup. Later calls move it in place, and -1 keeps the current
        // size.
        if (!popupWindow.isShowing) {
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, offsetX, offsetY)
        } else {
            popupWindow.update(offsetX, offsetY, -1, -1)
        }

        // The arrow offset is applied after positioning, and invalidate redraws the bubble with
        // it.
        bgShape.setArrowMarginGap(arrowOffset)
        contentView.invalidate()
    }

    companion object {
        private fun invokeDismissListener(dismissListener: () -> Unit) {
            dismissListener.invoke()
        }
    }

}
