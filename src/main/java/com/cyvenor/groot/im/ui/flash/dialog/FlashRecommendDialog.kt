/*
 * Shows a Compose dialog that recommends the user who sent a flash message, loading that user's
 * record and the current user's own tags from the local friend database. On confirm it dismisses
 * itself and calls the view model's recommend request for the session. On success it opens the
 * chat screen for the sender from whatever activity is on top; on failure it shows the response
 * message as a toast.
 */
package com.cyvenor.groot.im.ui.flash.dialog

import android.app.Dialog
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.ComposeBaseFragmentDialog
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.ui.IMSessionChatActivity
import com.cyvenor.groot.im.ui.flash.vm.FlashRecommendViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.cyvenor.groot.arch.compose.GlideImageWithDefault
import com.cyvenor.groot.arch.compose.colorFromArgb
import com.cyvenor.groot.arch.compose.colorWithAlpha
import com.cyvenor.groot.arch.compose.onClick
import com.cyvenor.groot.arch.compose.rememberNinePatchPainter
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.ui.flash.toGenerationLabel

class FlashRecommendDialog : ComposeBaseFragmentDialog() {

    private val viewModel: FlashRecommendViewModel by viewModels()

    private val fromPid by lazy { arguments?.getString("fromPid") }
    /**
     * Null only when no arguments are set; a bundle without the key gives 0.
     */
    private val awardNum by lazy { arguments?.getInt("awardNum") }
    private val sessionId by lazy { arguments?.getString("sessionId") }

    companion object {
        val tag: String = FlashRecommendDialog::class.java.simpleName

        fun show(
            activity: FragmentActivity,
            fromPid: String,
            awardNum: Int,
            sessionId: String
        ): FlashRecommendDialog {
            // Reuses a dialog already registered under the tag, so repeated calls return one
            // instance rather than stacking dialogs.
            val dialog =
                activity.supportFragmentManager.findFragmentByTag(tag) as? FlashRecommendDialog
                    ?: FlashRecommendDialog()
            // An instance that is already added keeps its own sender, award and session, which
            // its lazy fields and queries may have read already.
            if (!dialog.isAdded) {
                dialog.arguments = bundleOf(
                    "fromPid" to fromPid,
                    "awardNum" to awardNum,
                    "sessionId" to sessionId
                )
                dialog.showDialogSafely(activity.supportFragmentManager, tag)
            }
            return dialog
        }
    }

    override fun onDialogCreated(dialog: Dialog) {
        // Taps outside the dialog do not close it; the buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false)
    }

    @Composable
    override fun Render() {

        val dao = remember {
            AppDatabase.getInstance(BaseApp.app).imFriendInfoDao
        }

        // Both produceState blocks have no keys, so each query runs once per composition entry,
        // off the main thread.
        val bean = produceState<ImFriendBean?>(null) {
            value = withContext(Dispatchers.IO) {
                dao.queryByPlayerId(fromPid.orEmpty())
            }
        }.value

        // Built from the current user's own record, not the sender's; no user, no record or no
        // tags all give an empty list.
        val tags by produceState(
            initialValue = emptyList<String>(),
        ) {
            value = withContext(Dispatchers.IO) {
                val me = GrootIMHelper.getCurrentUserInfo()
                dao.queryByPlayerId(me?.playerId.orEmpty())
            }?.tags?.map {
                it.tagName
            } ?: emptyList()
        }

        // Nothing is drawn until the sender's record loads; if no record exists the dialog stays
        // empty.
        if (bean != null) {
            FlashRecommendContent(
                targetPlayerInfo = bean,
                myTags = tags,
                awardNum = awardNum,
                onConfirm = {
                    onConfirm()
                },
                onClose = {
                    dismissDialog()
                }
            )
        }
    }


    private fun dismissDialog() {
        dismissAllowingStateLoss()
    }


    private fun onConfirm() {
        dismissAllowingStateLoss()
        val fromPid = fromPid
        if (fromPid.isNullOrEmpty()) {
            return
        }

        val activity = activity ?: return
        // Uses the activity's scope because this fragment is already dismissed, so the request and
        // navigation continue after the dialog closes.
        activity.lifecycleScope.launch {
            val response = viewModel.fetchRecommend(sessionId)
            if (response?.isSuccess() == true) {
                val topActivity = ActivityStackManager.topActivity ?: return@launch
                val intent = Intent(topActivity, IMSessionChatActivity::class.java)
                // Brings an existing chat activity to the front instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                intent.putExtra("playerId", fromPid)
                topActivity.startActivity(intent)
            } else {
                showToast(response?.msg)

            }
        }
    }
}

/*
 * Draws a recommendation card over a stretched nine-patch background, with a close icon underneath
 * it. The card holds a title, the target user's blurred avatar, a line that joins their generation
 * label and intentions, a tag section and a confirm button. FlashRecommendContent builds the card
 * from TagsWidget and BottomButtonBar and routes the confirm and close callbacks to them.
 * TagsWidget shows the tags both users share, or all of the target's tags when none are shared,
 * and draws each tag with LabelItem. None of the composables keeps state, so everything shown
 * comes from parameters and the previews feed them sample data.
 */
/**
 * Any null field of targetPlayerInfo falls back to an empty value, so the card still renders for a
 * sparse profile. onConfirm fires only from the button and onClose only from the close icon.
 */
@Composable
@OptIn(com.skydoves.landscapist.InternalLandscapistApi::class)
fun FlashRecommendContent(
    targetPlayerInfo: ImFriendBean,
    myTags: List<String>,
    awardNum: Int?,
    onConfirm: () -> Unit = {},
    onClose: () -> Unit = {},
) {
    // The outer column keeps the close icon outside the card, centred below it.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        ConstraintLayout(
            modifier = Modifier
                .paint(
                    rememberNinePatchPainter(R.drawable.im_flash_recommend_bg),
                    contentScale = ContentScale.FillBounds
                )
                .padding(bottom = 20.dp)
        ) {
            val (contentView) = createRefs()
            // The guideline sits at 20% of the layout's own height. The column is linked from it
            // to the parent bottom, so it is centred in the lower part of the card.
            val referenceTopGuideLine = createGuidelineFromTop(0.2f)
            Column(
                modifier = Modifier
                    .padding(horizontal = 50.dp)
                    .constrainAs(contentView) {
                        start.linkTo(parent.start)
                        top.linkTo(referenceTopGuideLine)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "可能与你合拍",
                    color = colorFromArgb(17, 17, 17),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
                // The image is clipped to a circle, bordered and blurred by 20dp, so the avatar is
                // only hinted at.
                GlideImageWithDefault(
                    targetPlayerInfo.avatar,
                    modifier = Modifier
                        .padding(top = 18.dp)
                        .size(74.dp)
                        .clip(CircleShape)
                        .border(2.dp, Color.White, CircleShape)
                        .blur(20.dp)
                )
                // A null birth is passed on as an empty string. Multiple intentions are joined
                // with "丨".
                val generationLabel = toGenerationLabel(targetPlayerInfo.birth ?: "")
                val userIntention = targetPlayerInfo.userIntention?.joinToString("丨") ?: ""
                // The separator is dropped when either part is empty, but both spaces stay. With
                // generation G and intentions [a, b] the label is "G | a丨b". With an empty
                // generation it is "  a丨b", with two leading spaces.
                val label =
                    "${generationLabel} ${if (generationLabel.isNotEmpty() && userIntention.isNotEmpty()) "|" else ""} $userIntention"
                Text(
                    text = label,
                    modifier = Modifier.padding(top = 12.dp),
                    color = colorFromArgb(255, 127, 194),
                    fontSize = 12.sp
                )
                // A null tag list becomes empty, which TagsWidget shows as its no-tags message.
                TagsWidget(
                    targetTags = targetPlayerInfo.tags?.map { it.tagName } ?: emptyList(),
                    myTags = myTags
                )
                // The click is passed in through the button's modifier, so only the gradient
                // button reacts to it and the reward badge does not.
                BottomButtonBar(
                    awardNum,
                    modifier = Modifier.onClick { onConfirm() }
                )
            }
        }
        Image(
            painter = painterResource(com.cyvenor.groot.base.R.drawable.base_gray_close),
            contentDescription = "",
            modifier = Modifier
                .padding(top = 18.dp)
                .size(30.dp)
                .onClick { onClose() }
        )
    }
}

@Preview
@Composable
fun FlashRecommendContentPreview() {
    // The tags are empty and share nothing with myTags, so this preview shows the no-tags message.
    FlashRecommendContent(
        targetPlayerInfo = ImFriendBean(
            birth = "2010-20-13",
            userIntention = arrayListOf("找搭子"),
            tags = arrayListOf()
        ),
        myTags = arrayListOf("找搭子1"),
        awardNum = 50
    )
}

/**
 * The caller's modifier goes on the inner button box rather than the outer Box. A size the caller
 * sets there comes before size(230, 38) in the chain and bounds it.
 */
@Composable
fun BottomButtonBar(awardNum: Int?, modifier: Modifier = Modifier) {
    Box(modifier = Modifier.padding(top = 24.dp)) {
        Box(
            modifier = modifier
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            colorFromArgb(0xff, 0xe2, 0x47),
                            colorFromArgb(0xff, 0xc3, 0x37),
                        )
                    ),
                    shape = RoundedCornerShape(19.dp)
                )
                .size(230.dp, 38.dp)
        ) {
            Text(
                text = "立即聊天",
                modifier = Modifier.align(Alignment.Center),
                color = colorFromArgb(0x11, 0x11, 0x11),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // Reward badge pinned over the top end corner of the button
        if (awardNum?.let { it > 0 } == true) {
            // The badge is shifted 12dp right and 13dp up so it hangs past the button's corner. A
            // null, zero or negative awardNum hides it.
            Text(
                text = "奖励${awardNum}钻石",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 12.dp, y = -13.dp)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                colorFromArgb(0xe3, 0x7f, 0xff),
                                colorFromArgb(0xff, 0x91, 0xd0),
                            )
                        ),
                        shape = RoundedCornerShape(
                            topStart = 10.dp,
                            topEnd = 19.dp,
                            bottomStart = 0.dp,
                            bottomEnd = 19.dp,
                        )
                    )
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Preview
@Composable
fun BottomButtonBarPreview() {
    // The first bar has no badge because its award is 0. The second shows a badge and is held to
    // 200dp wide by its modifier.
    Column(modifier = Modifier.padding(horizontal = 2.dp)) {
        BottomButtonBar(0)
        BottomButtonBar(1, modifier = Modifier.width(200.dp))
    }
}

/**
 * Draws one tag as a pill-shaped, faintly tinted chip with half-transparent text.
 */
@Composable
fun LabelItem(label: String) {
    Text(
        text = label,
        modifier = Modifier
            .background(
                color = colorWithAlpha(0x11, 0x11, 0x11, 0.04f),
                shape = RoundedCornerShape(49.dp)
            )
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = colorWithAlpha(0x11, 0x11, 0x11, 0.5f),
        fontSize = 11.sp,
        fontWeight = FontWeight.Medium
    )
}

@Preview(backgroundColor = 0xFFF, showBackground = true)
@Composable
fun LabelItemPreview() {
    LabelItem(label = "吃瓜群众")
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TagsWidget(
    targetTags: List<String>,
    myTags: List<String>,
    modifier: Modifier = Modifier
) {
    // intersect keeps the order of targetTags and removes duplicates. For example, target [a, b,
    // a] and mine [b, c] give {b}.
    val sameTags = targetTags.intersect(myTags.toSet())
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // The header says shared tags whenever at least one tag matches, and otherwise labels the
        // list as the target's tags.
        Text(
            text = if (sameTags.isEmpty()) "Ta的标签" else "相同标签:",
            modifier = Modifier.padding(top = 24.dp),
            color = colorWithAlpha(0x11, 0x11, 0x11, 0.2f),
            fontSize = 12.sp
        )
        // When nothing is shared, the full targetTags list is shown, duplicates included.
        val actualTags = if (sameTags.isEmpty()) targetTags else sameTags
        // Only an empty targetTags reaches the else branch, because sameTags can only be non-empty
        // when targetTags is non-empty.
        if (actualTags.isNotEmpty()) {
            // Tags wrap onto extra rows when they run out of width, with 8dp between chips, 6dp
            // between rows, and each row centred.
            FlowRow(
                modifier = Modifier.padding(top = 15.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                actualTags.forEach { LabelItem(it) }
            }
        } else {
            Box(modifier = Modifier.padding(top = 20.dp)) {
                androidx.compose.material3.Text(
                    text = "该用户暂无标签",
                    modifier = Modifier
                        .wrapContentHeight()
                        .align(Alignment.Center),
                    color = colorWithAlpha(0x11, 0x11, 0x11, 0.2f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun TagsWidgetPreview() {
    // Both lists hold the same tag, so this preview shows the shared-tags header with one chip.
    TagsWidget(
        targetTags = arrayListOf("找搭子"),
        myTags = arrayListOf("找搭子"),
    )
}
