/*
 * Shows a bottom sheet, drawn with Compose, that the user cannot cancel; from it the user sends
 * one gift from a paged list, or a greeting, to a single target player. The companion show()
 * creates or reuses the dialog and puts the VIP flag and the target id in its arguments, which the
 * lazy fields read. Gift sends go through FlashChatOverViewModel, and its sendGiftState LiveData
 * either dismisses the sheet or shows a toast. Greetings go through the activity-scoped
 * SessionChatViewModel, and one failure code opens a diamond page whose result can finish the host
 * activity.
 */
package com.cyvenor.groot.im.ui.flash.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.ComposeBaseSheetDialog
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.base.SendSource
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.base.bean.SendGiftReq
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.ui.DiamondDisplayActivity
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.im.ui.flash.vm.FlashChatOverViewModel
import com.cyvenor.groot.im.vm.SessionChatViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import com.cyvenor.groot.arch.R
import com.cyvenor.groot.arch.compose.GlideImageWithDefault
import com.cyvenor.groot.arch.compose.clickableWithRipple
import com.cyvenor.groot.arch.compose.colorFromArgb
import com.cyvenor.groot.im.ui.flash.net.GiftUiModel
import kotlinx.coroutines.flow.flowOf

class FlashChatOverBottomDialog : ComposeBaseSheetDialog() {
    /**
     * Registered at construction because result launchers must be registered before the fragment
     * is created.
     */
    private val diamondLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onGiftResult(it)
        }

    /**
     * Read from the arguments on each access, so a missing bundle or key gives false.
     */
    private val paiVip: Boolean get() = arguments?.getBoolean("isPaiVip") ?: false
    private val targetPlayerId: String get() = arguments?.getString("targetPlayerId") ?: ""

    private val flashViewModel by viewModels<FlashChatOverViewModel>()
    /**
     * Shared with the host activity, so greeting state is not tied to this dialog's lifetime.
     */
    private val sessionViewModel by activityViewModels<SessionChatViewModel>()

    /**
     * Closing the sheet also ends the host activity, unlike a gift or greeting success, which only
     * dismisses the sheet.
     */
    private fun dismissAndFinish() {
        dismissAllowingStateLoss()
        activity?.finish()
    }

    private fun onGiftResult(activityResult: ActivityResult) {
        // Success needs RESULT_OK and a returned intent; if that intent has no "code" extra, the
        // default of 0 still counts as success, while a null intent compares null to 0 and fails.
        if (activityResult.resultCode == Activity.RESULT_OK && activityResult.data?.getIntExtra("code", 0) == 0) {
            dismissAllowingStateLoss()
            activity?.finish()
        }
    }

    /**
     * Outside taps, the back key and dragging are all disabled, so only the callbacks in Render
     * can close the sheet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
        }
        isCancelable = false
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            isDraggable = false
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeResources()
    }

    private fun observeResources() {
        // The fragment itself is the lifecycle owner, so updates only arrive while the dialog is
        // started.
        flashViewModel.sendGiftState.observe(this) { res ->
            handleResource(res)
        }
    }

    private fun handleResource(res: Resource<*>) {
        if (res.isSuccess()) {
            dismissAllowingStateLoss()
        } else {
            showToast(res.message)
        }
    }

    @Composable
    override fun Render() {
        val items = flashViewModel.giftPagingData.collectAsLazyPagingItems()
        val remainingCount by flashViewModel.remainingCount.collectAsStateWithLifecycle()
        // The selected gift index, which FlashChatContent receives as shared state; it also
        // indexes items when sending.
        val sendCount = remember { mutableIntStateOf(0) }
        FlashChatContent(
            giftUiModelList = items,
            remainingCount = remainingCount,
            isDiamondUnlock = paiVip,
            selectedIndex = sendCount,
            onCloseClick = { dismissAndFinish() },
            onSendGiftClick = {
                val remaining = remainingCount
                if (sendCount.intValue == 0 && remaining != null && remaining <= 0) {
                    showToast("剩余次数为0")
                } else if (sendCount.intValue < items.itemCount) {
                    // The block applies only when sendCount is 0, remaining is known and remaining
                    // <= 0; with remaining 0 and sendCount 2, the gift at index 2 is still sent,
                    // and a null remaining never blocks.
                    val original = items[sendCount.intValue]?.original
                    // Only the first SKU is used; a gift with no SKUs sends a null sku id.
                    val sku = original?.skus?.getOrNull(0)
                    flashViewModel.sendGift(
                        SendGiftReq(
                            1,
                            null,
                            null,
                            original?.id,
                            sku?.id,
                            original?.propId,
                            1,
                            listOf(targetPlayerId),
                            null,
                            SendSource.GREETING_SOURCE.sourceType
                        )
                    )
                }
            },
            onPaiClick = { onGreetClick() }
        )
    }

    /**
     * Only VIP users greet directly; others are sent to the rights page through the mediator
     * service, if it is available.
     */
    private fun onGreetClick() {
        if (paiVip) {
            greet()
        } else {
            activity?.also { context ->
                Mediator.getService(IGrootBaseMediatorService::class.java)
                    ?.openH5OrScheme(context, WebViewHandlerHelper.rightsUrl)
            }
        }
    }

    private fun greet() {
        activity?.let { host ->
            host.lifecycleScope.launchWhenCreated {
                val res = sessionViewModel.sendGreet(targetPlayerId, true)
                if (res.isSuccess()) {
                    res.data?.apply {
                        // A successful reply closes the sheet only when reduceSuc is true;
                        // otherwise the sheet stays open.
                        if (reduceSuc) {
                            dismissAllowingStateLoss()
                        }
                    }
                } else {
                    // Code 18905 opens the diamond page
                    if (res.code == 18905) {
                        diamondLauncher.launch(Intent(host, DiamondDisplayActivity::class.java))
                    }
                    // The toast is shown for every failure, including the one that also opens the
                    // diamond page.
                    showToast(res.msg)
                }
            }
        }
    }

    companion object {
        private val TAG = FlashChatOverBottomDialog::class.java.simpleName
        fun getDialogTag(): String = TAG
        /**
         * Reuses a dialog already registered under the tag and replaces its arguments; it is only
         * shown when not already added, so repeated calls do not stack sheets.
         */
        fun show(activity: FragmentActivity, isPaiVip: Boolean, targetPlayerId: String): FlashChatOverBottomDialog =
            (activity.supportFragmentManager.findFragmentByTag(getDialogTag())
                    as? FlashChatOverBottomDialog ?: FlashChatOverBottomDialog()).apply {
                arguments = bundleOf(
                    "isPaiVip" to isPaiVip,
                    "targetPlayerId" to targetPlayerId
                )
                if (!isAdded)
                    showDialogSafely(activity.supportFragmentManager, getDialogTag())
            }
    }
}

/*
 * Builds the Compose bottom panel shown once the day's greeting count has run out, which offers a
 * gift or an unlock to start the chat. FlashChatContent stacks a header with a close action, a
 * hint line, the paged gift row, a send button and an unlock link whose wording depends on
 * isDiamondUnlock. GiftPanelWidget draws each loaded GiftUiModel through GiftItemWidget and writes
 * taps into a MutableIntState that FlashChatContent hands down. onSendGiftClick carries no
 * arguments, so a caller that needs the chosen gift must pass in its own selectedIndex and read it
 * there. The preview functions feed fixed in-memory paging data.
 */
/**
 * The default selectedIndex is remembered inside this call and starts at 0, so the first gift is
 * preselected even before any tap. Pass a hoisted state to read or reset the choice from outside.
 * remainingCount is only forwarded to the gift row, where null hides the badge.
 */
@Composable
fun FlashChatContent(
    giftUiModelList: LazyPagingItems<GiftUiModel>,
    remainingCount: Int?,
    isDiamondUnlock: Boolean,
    selectedIndex: MutableIntState = remember { mutableIntStateOf(0) },
    onCloseClick: () -> Unit,
    onSendGiftClick: () -> Unit,
    onPaiClick: () -> Unit
) {
    // Background comes before padding, so the dark fill also covers the 16dp insets. Only the top
    // corners are rounded because the panel sits against the bottom of the screen.
    Column(
        modifier = Modifier
            .background(
                shape = RoundedCornerShape(
                    topStart = 16.dp,
                    topEnd = 16.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                ),
                color = colorFromArgb(35, 36, 36)
            )
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "今日打招呼次数已用完！",
                color = colorFromArgb(255, 255, 255, 1f),
                fontSize = 16.sp
            )
            // The weighted spacer takes all width left over in the row, which pushes the close
            // text to the trailing edge.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "先不聊了",
                modifier = Modifier
                    .clickableWithRipple {
                        onCloseClick()
                    },
                color = colorFromArgb(255, 255, 255, 0.4f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }
        Text(
            text = "如果很着急认识Ta，可以送个见面礼来表达心意!\n送出礼物后，会快速开启聊天~",
            modifier = Modifier
                .padding(top = 8.dp),
            color = colorFromArgb(255, 255, 255, 0.4f),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal
        )
        // selectedIndex is the same state object the caller holds, so a tap inside the panel is
        // visible to whoever reads it when the send button fires.
        GiftPanelWidget(
            giftList = giftUiModelList,
            remainingCount = remainingCount,
            modifier = Modifier
                .padding(vertical = 24.dp),
            selectedIndex = selectedIndex
        )
        // The fixed 260dp by 40dp pill is centred in the Column by align, while the other children
        // stay start-aligned.
        Box(
            modifier = Modifier
                .size(
                    width = 260.dp,
                    height = 40.dp,
                )
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            colorFromArgb(255, 226, 71),
                            colorFromArgb(255, 195, 55)
                        )
                    ),
                    shape = RoundedCornerShape(20.dp)
                )
                .align(Alignment.CenterHorizontally)
                .clickableWithRipple {
                    onSendGiftClick()
                }
        ) {
            Text(
                text = "送Ta见面礼",
                modifier = Modifier.align(Alignment.Center),
                color = colorFromArgb(17, 17, 17, 1f),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
        Row(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(vertical = 14.dp)
                .clickableWithRipple {
                    onPaiClick()
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The "diamond" id passed to appendInlineContent must match the key in the
            // inlineContent map below. Otherwise the placeholder is not resolved.
            val annotatedString = buildAnnotatedString {
                if (isDiamondUnlock) {
                    append("直接解锁")
                    appendInlineContent("diamond")
                    append("10/次")
                } else {
                    append("π会员，每天+3次打招呼")
                }
            }
            Text(
                text = annotatedString,
                modifier = if (isDiamondUnlock) Modifier.drawBehind {
                    val strokeWidth = 1.dp.toPx()
                    val y = size.height - strokeWidth
                    drawLine(
                        color = colorFromArgb(253, 220, 42, 0.8f),
                        start = Offset(0f, y),
                        end = Offset(size.width, y),
                        strokeWidth = strokeWidth
                    )
                } else Modifier,
                color = colorFromArgb(253, 220, 42, 0.8f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                inlineContent = mapOf(
                    Pair(
                        "diamond", InlineTextContent(
                            placeholder = Placeholder(
                                width = 15.sp,
                                height = 12.sp,
                                placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                            ),
                            children = { }
                        )
                    )
                )
            )
            // The arrow is shown only for the non-diamond wording. It reuses the back drawable
            // turned 180 degrees so it points forward, and it is tinted to the link's text colour.
            if (!isDiamondUnlock) {
                Image(
                    painter = painterResource(R.drawable.base_back),
                    contentDescription = "",
                    modifier = Modifier.size(12.dp).graphicsLayer {
                        rotationZ = 180f
                    },
                    colorFilter = ColorFilter.tint(
                        colorFromArgb(253, 220, 42, 0.8f),
                    )
                )
            }
        }
    }
}

@Preview
@Composable
fun FlashChatContentPreview() {
    // Ten fixed items with ids 10 through 19 give distinct keys. remainingCount 1 makes the first
    // card show its badge.
    FlashChatContent(
        flowOf(
            PagingData.from(List(10) {
                GiftUiModel(it + 10L, "", "No.1", "3金币", null)
            })
        ).collectAsLazyPagingItems(),
        remainingCount = 1,
        isDiamondUnlock = true,
        onCloseClick = {},
        onPaiClick = {},
        onSendGiftClick = {}
    )
}

/**
 * Draws one gift card of 80dp by 100dp. The caller's modifier is applied to the card column, so a
 * click handler passed in covers the whole card but not the badge overlay.
 */
@Composable
fun GiftItemWidget(
    giftUiModel: GiftUiModel,
    isSelected: Boolean = false,
    modifier: Modifier = Modifier,
    showRemaining: Boolean = false,
    remainingCount: Int? = null
) {
    // The outer Box lets the remaining-count badge overlap the card's top corner instead of taking
    // its own space.
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = modifier
                .size(80.dp, 100.dp)
                .then(
                    if (isSelected) {
                        Modifier
                            .background(
                                color = colorFromArgb(253, 220, 42, 0.1f),
                                shape = RoundedCornerShape(8.dp)
                            )
                            .border(
                                width = 1.dp,
                                color = colorFromArgb(253, 220, 42),
                                shape = RoundedCornerShape(8.dp)
                            )
                    } else {
                        Modifier
                    }
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            GlideImageWithDefault(
                giftUiModel.giftIcon,
                Modifier.size(60.dp)
            )
            Text(
                text = giftUiModel.giftName,
                modifier = Modifier
                    .padding(top = 3.dp),
                color = colorFromArgb(255, 255, 255, 0.8f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = giftUiModel.giftPrice,
                modifier = Modifier
                    .padding(vertical = 6.dp),
                color = colorFromArgb(253, 220, 42),
                fontSize = 8.sp,
                fontWeight = FontWeight.Medium
            )
        }
        // Both conditions must hold, so a null count hides the badge even on the first card. A
        // count of 0 still shows, reading as zero remaining.
        if (showRemaining && remainingCount != null) {
            Box(
                modifier = Modifier
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                colorFromArgb(255, 226, 71),
                                colorFromArgb(255, 195, 55)
                            )
                        ),
                        shape = RoundedCornerShape(20.dp)
                    )
                    .align(Alignment.TopEnd)
                    .padding(horizontal = 6.dp, vertical = 1.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = "剩余${remainingCount}次",
                    color = colorFromArgb(0, 0, 0),
                    fontSize = 8.sp
                )
            }
        }
    }
}

@Preview
@Composable
fun GiftItemWidgetPreview() {
    // Only giftUiModel is given, so the card previews unselected and without a badge.
    GiftItemWidget(giftUiModel = GiftUiModel(1L, "", "No.1", "3金币", null)
    )
}

/**
 * Tapping a card stores its position, not its gift id. If the paged list reloads in a different
 * order, the same index then points at whatever gift now sits there.
 */
@Composable
fun GiftPanelWidget(
    giftList: LazyPagingItems<GiftUiModel>,
    remainingCount: Int?,
    modifier: Modifier = Modifier,
    selectedIndex: MutableIntState = remember { mutableIntStateOf(0) }
) {
    // With 80dp cards and 11dp gaps, each card starts 91dp after the previous one.
    LazyRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(11.dp)
    ) {
        // Loaded gifts are keyed by their id, placeholders by their index
        items(
            count = giftList.itemCount,
            key = { index ->
                giftList[index]?.let { item ->
                    item.id
                } ?: index
            },
            contentType = { index ->
                giftList[index]?.let { null }
            }
        ) { index ->
            giftList[index]?.let {
                // isSelected compares against the shared state. A tap therefore recomposes both
                // the old and the new selected card.
                GiftItemWidget(
                    giftUiModel = it,
                    isSelected = selectedIndex.intValue == index,
                    modifier = Modifier
                        .clickableWithRipple {
                            selectedIndex.intValue = index
                        },
                    showRemaining = index == 0,
                    remainingCount = remainingCount
                )
            }
        }
    }
}

@Preview
@Composable
fun GiftPanelWidgetPreview() {
    // The second positional argument is remainingCount, set to 1 so the first card's badge is
    // visible.
    GiftPanelWidget(
        flowOf(
            PagingData.from(List(10) {
                GiftUiModel(it + 10L, "", "No.1", "3金币", null)
            })
        ).collectAsLazyPagingItems(), 1
    )
}
