/*
 * Bottom sheet hosting FlashCardContent. Tapping outside and dragging cannot dismiss it, so the
 * content's onClose callback is the intended way to close it.
 */
package com.cyvenor.groot.im.ui.flash.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyvenor.groot.base.ComposeBaseSheetDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.arch.R
import com.cyvenor.groot.arch.compose.clickableNoEffect
import com.cyvenor.groot.arch.compose.colorFromArgb

class FlashCardBottomDialog : ComposeBaseSheetDialog() {
    companion object {
        val TAG: String = FlashCardBottomDialog::class.java.simpleName
    }

    @Composable
    override fun Render() {
        /** 关闭弹窗 */
        val onClose = remember(this) { { dismissAllowingStateLoss() } }
        FlashCardContent(onCloseFlashCard = onClose)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            // 禁止拖动关闭
            (this as? BottomSheetDialog)?.behavior?.apply {
                isDraggable = false
            }
        }
    }
}

/*
 * Builds a Compose bottom panel with a header row and, below it, a row of three card tiles.
 * FlashCardContent draws the dark container with rounded top corners and passes taps on the back
 * icon to onCloseFlashCard. FlashCardItem draws one tile from fixed literals, so all three tiles
 * look the same. Neither function holds state. Each has only defaulted parameters or none, so the
 * @Preview annotations can render them directly.
 */
/**
 * The default no-op lambda lets the preview render this without arguments. A real caller passes
 * the handler that dismisses the panel.
 */
@Composable
@Preview
fun FlashCardContent(
    onCloseFlashCard: () -> Unit = {}
) {
    // Background comes before padding in the chain, so the colored rounded shape also fills the
    // padded margins: 16dp on each side, 16dp at the top and 51dp at the bottom.
    Column(
        Modifier.background(
            color = colorFromArgb(35, 36, 36),
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
        ).padding(horizontal = 16.dp).padding(top = 16.dp, bottom = 51.dp),
        Arrangement.Top,
        Alignment.Start
    ) {
        // The back icon and the title share one full-width Box instead of a Row. The icon stays at
        // the top start, and the title centers on the whole width, so the icon's size does not
        // shift it.
        Box(
            modifier = Modifier.fillMaxWidth(),
            Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.base_back),
                contentDescription = "",
                modifier = Modifier
                    .clickableNoEffect {
                        // This is the only path out of the panel that this code shows. The tap
                        // simply forwards to the caller's callback.
                        onCloseFlashCard.invoke()
                    }
            )
            Text(text = "打招呼卡包", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.align(Alignment.Center))
        }
        // SpaceAround splits the leftover width evenly around the three fixed-width tiles. The
        // tiles start 20dp below the header.
        Row(
            Modifier.padding(top = 20.dp).fillMaxWidth(),
            Arrangement.SpaceAround,
            Alignment.Top
                ) {
            FlashCardItem()
            FlashCardItem()
            FlashCardItem()



        }
    }
}

@Composable
@Preview
fun FlashCardItem() {
    // Each tile is fixed at 111 by 237dp. Its gradient runs from the opaque color to the same
    // color at 40% alpha. clipToBounds trims the rotated ribbon drawn later in this Box, so only
    // the part inside the tile shows.
    Box(
        modifier = Modifier.size(width = 111.dp, height = 237.dp).background(
            shape = RoundedCornerShape(8.dp),
            brush = Brush.linearGradient(listOf(colorFromArgb(107,118,119), colorFromArgb(107,118,119, 0.4f)))
        ).clipToBounds(),
        Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp),
            Arrangement.Top,
            Alignment.CenterHorizontally
        ) {
            Image(painter = painterResource(id = com.cyvenor.groot.base.R.drawable.base_emoji_a),
                contentDescription = "",
                modifier = Modifier.padding(top = 20.dp).size(70.dp))
            Text(text = "聊天气泡", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // Background is applied before the inner padding. The translucent pill therefore wraps
            // the date text plus 9dp of horizontal and 4.5dp of vertical padding.
            Row(
                modifier = Modifier.padding(top = 5.dp).background(shape = RoundedCornerShape(9.dp), color = colorFromArgb(0,0,0, 0.12f)).padding(horizontal = 9.dp, vertical = 4.5f.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // One line with an ellipsis keeps the pill to a single row inside the narrow tile.
                Text(
                    text = "2023.12.31恢复原价",
                    fontSize = 9.sp,
                    color = colorFromArgb(255,255,255, 0.7f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The two-line cap with an ellipsis bounds the description's height. This keeps the
            // price button from being pushed toward the bottom of the fixed-height tile.
            Text(
                text = "道具文本描述文案两行排列十六个",
                modifier = Modifier.padding(top = 7.dp),
                fontSize = 9.sp, color = colorFromArgb(255,255,255, 0.6f),
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Text(text = "账号购买：1/1",
                modifier = Modifier.padding(top = 12.5f.dp),
                fontSize = 9.sp, color = colorFromArgb(255,255,255, 0.4f),
                textAlign = TextAlign.Center)
            // The outer padding comes before fillMaxWidth and the background. Width works out to
            // 111dp minus 2×6dp of column padding, leaving 99dp, then minus 2×3dp, giving a
            // gradient button 93dp wide.
            Row(
                modifier = Modifier.padding(top = 6.dp).padding(horizontal = 3.dp).fillMaxWidth().background(
                    shape = RoundedCornerShape(20.dp),
                    brush = Brush.horizontalGradient(listOf(colorFromArgb(255,226,71), colorFromArgb(255,195,55)))
                ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(painter = painterResource(id = com.cyvenor.groot.im.R.drawable.im_diamond_icon),
                    contentDescription = "",
                    modifier = Modifier.size(16.dp)
                )
                Text(
                    text = "1000",
                    color = colorFromArgb(17,17,17),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 4.dp)
                )
                // This smaller, faded figure sits after the current price and is struck through.
                // combine with a single LineThrough yields just a line-through.
                Text(
                    text = "1500",
                    color = colorFromArgb(17,17,17, 0.4f),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 3.dp),
                    style = TextStyle(
                        textDecoration = TextDecoration.combine(listOf(TextDecoration.LineThrough))
                    )
                )
            }
        }
        // Diagonal discount ribbon across the top-end corner
        Box(
            modifier = Modifier.rotate(45f)
                .align(Alignment.TopEnd)
                .size(width = 60.dp, height = 16.dp)
                .offset(x = 15.dp, y = (-6).dp)
                .background(
                    brush = Brush.linearGradient(listOf(colorFromArgb(84,251,148), colorFromArgb(33,188,100)))
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The label centers inside the 60 by 16dp strip. The strip is rotated and offset as a
            // whole, so the text follows the diagonal.
            Text(
                text = "折扣",
                fontSize = 11.sp,
                color = Color.White,
                fontWeight = FontWeight.W600,
                modifier = Modifier.align(Alignment.Center),
                textAlign = TextAlign.Center
            )
        }
    }
}
