/*
 * Shows a two-button confirm dialog: CommonAlertDialog wraps DialogContent in a Compose Dialog and
 * decides what the left button does, while DialogContent lays out the card, the buttons and two
 * header images with ConstraintLayout. Each button tap goes from its customClickable into the
 * lambda passed down from the caller. Neither composable keeps state, so the caller must stop
 * showing the dialog itself; onDismiss is only a callback. By default a tap outside does not
 * dismiss, while back-press handling follows the DialogProperties the caller passes.
 */
package com.cyvenor.groot.im.ui.g.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout

import com.cyvenor.groot.arch.compose.colorFromArgb
import com.cyvenor.groot.arch.compose.customClickable
import com.cyvenor.groot.im.R

/**
 * onRightClick is required, but onLeftClick may be null, in which case the left button falls back
 * to onDismiss, the same callback the Dialog calls on back press.
 */
@Composable
fun CommonAlertDialog(
    title: String,            // 标题
    content: String,          // 内容
    leftTxt: String,          // 左边按钮可以自已修改
    rightTxt: String,         // 右边按钮可以自已修改
    properties: DialogProperties = DialogProperties(
        dismissOnClickOutside = false // 不可点击外部
    ),
    onDismiss: () -> Unit = {},
    onLeftClick: (() -> Unit)? = null,
    onRightClick: () -> Unit,
) {
    // dialog
    Dialog(
        onDismiss,
        properties = properties
    ) {
        // 未传左边按钮处理时使用onDismiss
        DialogContent(title, content, leftTxt, rightTxt,
            {
                // A supplied onLeftClick replaces dismissal entirely, so it must close the dialog
                // itself if that is wanted.
                if (onLeftClick != null) {
                    onLeftClick()
                } else {
                    // With no left handler, the left button acts like dismissing, so a plain
                    // Cancel button needs no extra callback.
                    onDismiss()
                }
            }, onRightClick)
    }
}

/**
 * Only renders text and forwards taps, with both callbacks required, so it can be previewed or
 * embedded outside a Dialog.
 */
@Composable
fun DialogContent(
    title: String,          // 标题
    content: String,        // 内容
    leftTxt: String,        // 左边按钮可以自已修改
    rightTxt: String,       // 右边按钮可以自已修改
    onLeftClick: () -> Unit, // 左边按钮的处理
    onRightClick: () -> Unit // 右边按钮的处理
) {
    // 约束布局
    ConstraintLayout {
        // 标签引用对象
        val (dialogIcon, dialogIcon1, dialog) = createRefs()

        // 主容器，顶部压在dialogIcon下方20dp
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(colorFromArgb(46, 47, 47, 1f))
                .padding(horizontal = 24.dp)
                .padding(top = 50.dp, bottom = 30.dp)
                .constrainAs(dialog) {
                    // The header image is 54dp tall and placed 24dp below the parent top, so the
                    // card starts 24 + 54 − 20 = 58dp down and the image overlaps its top edge.
                    // The card's 50dp top padding keeps the title below that overlap.
                    top.linkTo(dialogIcon.bottom, margin = (-20).dp)
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 标题
            Text(
                text = title,
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            // 内容
            Text(
                modifier = Modifier
                    .padding(top = 18.dp),
                text = content,
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 13.sp,
                fontWeight = FontWeight.W400,
            )

            // 按钮
            Row(
                modifier = Modifier
                    .padding(top = 30.dp)
            ) {
                // 左边的按钮
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            colorFromArgb(72, 72, 72, 1f),
                            shape = RoundedCornerShape(19.dp)
                        )
                        .padding(vertical = 12.dp)
                        .customClickable {
                            // Forwards the tap unchanged; in CommonAlertDialog this is either
                            // onLeftClick or onDismiss.
                            onLeftClick()
                        },
                    text = leftTxt,
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center
                )

                // Both buttons have weight 1f, so after this fixed 12dp gap they split the
                // remaining row width equally.
                Spacer(modifier = Modifier.width(12.dp))

                // 右边的按钮
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(
                                    colorFromArgb(255, 226, 71, 1f),
                                    colorFromArgb(255, 195, 55, 1f)
                                )
                            ),
                            shape = RoundedCornerShape(19.dp)
                        )
                        .padding(vertical = 12.dp)
                        .customClickable {
                            // Forwards straight to onRightClick; nothing here closes the dialog.
                            onRightClick()
                        },
                    text = rightTxt,
                    color = Color.Black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // 顶部居中的图标
        Image(
            modifier = Modifier
                .width(77.dp)
                .height(54.dp)
                .constrainAs(dialogIcon) {
                    // Centers the header image horizontally in the ConstraintLayout, whose width
                    // follows the full-width card.
                    linkTo(start = parent.start, end = parent.end)
                    // This offset, together with the image height, sets where the card begins, so
                    // changing it moves the whole card down or up.
                    top.linkTo(parent.top, margin = 24.dp)
                },
            painter = painterResource(R.drawable.im_header_top_icon),
            contentDescription = ""
        )

        // 右上角icon图在dialogIcon右边
        Image(
            modifier = Modifier
                .width(37.dp)
                .height(37.dp)
                .constrainAs(dialogIcon1) {
                    // Keyed to the header image's end, so the small image moves with it if the
                    // header width changes.
                    start.linkTo(dialogIcon.end, margin = 8.dp)
                    // The header top is 24dp below the parent top, so this −24dp margin puts the
                    // small image's top at the parent's top edge (24 − 24 = 0).
                    top.linkTo(dialogIcon.top, margin = (-24).dp)
                },
            painter = painterResource(R.drawable.im_header_top_icon1),
            contentDescription = ""
        )
    }
}

/**
 * Preview only, with no-op callbacks so the buttons do nothing when tapped.
 */
@Preview
@Composable
fun DialogContentPre() {
    // Calls DialogContent directly without a Dialog window, so the preview shows the card and
    // images on their own.
    DialogContent(
        "确认退出当前群聊",
        "将无法再收到此群消息",
        "取消",
        "确认",
        {},
        {},
    )
}
