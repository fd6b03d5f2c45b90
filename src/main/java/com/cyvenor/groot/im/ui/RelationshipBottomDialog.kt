/*
 * Shows a bottom dialog about the relationship between two players and sends the user on from it.
 * show() puts both player ids in the arguments and displays a single instance found by its tag.
 * Render() fetches the relation detail through the view model and passes it to ContentView with
 * two callbacks. One callback dismisses the dialog and opens the gift panel, a chat or an invite
 * web page, depending on intimacy level. The other opens a profile web page.
 */
package com.cyvenor.groot.im.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.setValue
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.base.SendSource
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.cache.IMCacheData
import com.cyvenor.groot.im.vm.SessionChatViewModel
import dagger.hilt.android.AndroidEntryPoint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.cyvenor.groot.arch.compose.onClick
import com.cyvenor.groot.arch.compose.rgb
import com.cyvenor.groot.arch.compose.rgba
import com.cyvenor.groot.arch.util.divideClamped
import com.cyvenor.groot.im.R
import com.skydoves.landscapist.glide.GlideImage

@AndroidEntryPoint
class RelationshipBottomDialog : Hilt_RelationshipBottomDialog() {

    companion object {

        private val TAG = RelationshipBottomDialog::class.java.simpleName

        fun getTag() = TAG

        /**
         * Reuses any dialog already registered under the tag, so repeated calls replace its
         * arguments instead of stacking instances; it is shown only when not yet added.
         */
        fun show(activity: FragmentActivity, playerId: String, targetPlayerId: String): RelationshipBottomDialog {
            val fragment = activity.supportFragmentManager.findFragmentByTag(getTag())
            val relationshipBottomDialog = fragment as? RelationshipBottomDialog ?: RelationshipBottomDialog()
            relationshipBottomDialog.arguments = bundleOf(
                    "playerId" to playerId,
                    "targetPlayerId" to targetPlayerId
            )
            if (!relationshipBottomDialog.isAdded)
                relationshipBottomDialog.showDialogSafely(activity.supportFragmentManager, getTag())
            else
                relationshipBottomDialog.argsVersion++
            return relationshipBottomDialog
        }

        private fun String.showToast() {
            // Puts the receiver id into the profile URL template and opens the result in a web
            // view.
            GrootIMHelper.sendOpenWebViewEventToChannel(IMCacheData.profileUrl.format(this))
        }

    }

    private val viewModel by viewModels<SessionChatViewModel>()
    private var argsVersion by mutableStateOf(0)
    /**
     * Read from the current arguments on each access; it is null when no arguments are set, and
     * Render turns that null into an empty string.
     */
    private val playerId
        get() = arguments?.getString("playerId", "")
    private val targetPlayerId
        get() = arguments?.getString("targetPlayerId", "")

    private fun RelationDetail.showBySession() {
        when {
            // Below level 1 the chat is opened instead of the invite page
            intimacyLevel < 1 -> {
                // Both branches dismiss first, so the dialog does not stay on top of the chat or
                // web page opened next.
                dismissAllowingStateLoss()
                val topOrNull = ActivityStackManager.getTopActivity()
                // When the chat screen is already on top, its gift panel is opened instead of
                // starting another chat.
                if (topOrNull is IMSessionChatActivity) {
                    topOrNull.openGiftPanel()
                } else {
                    (topOrNull as? FragmentActivity)
                            ?.let { activity ->
                                otherUser()?.let {
                                    // A missing avatar or nickname is passed as an empty string.
                                    GrootIMHelper
                                            .sendGift(activity, it.playerId, it.avatar ?: "", it.nickname ?: "", SendSource.PLATFORM_SOURCE.sourceType)
                                }
                            }
                }
            }
            else -> {
                dismissAllowingStateLoss()
                otherUser()?.let {
                    GrootIMHelper.sendOpenWebViewEventToChannel(IMCacheData.inviteUrl.format(it.playerId))
                }
            }
        }
    }

    @Composable
    override fun Render() {
        // Starts as null, so nothing is drawn until the fetch finishes; a failed result also gives
        // null and leaves the dialog empty.
        val relationDetail by produceState<RelationDetail?>(initialValue = null, argsVersion) {
            // The target id is passed first, then the viewer's own id.
            value = viewModel.fetchRelationDetail(targetPlayerId ?: "", playerId ?: "").getOrNull()
        }

        val detail = relationDetail
        if (detail != null) {
            ContentView(detail, { it.showBySession() }, { it.showToast() })
        }
    }

}

/*
 * Builds the Compose content of a relationship panel from one RelationDetail: ContentView draws a
 * dark card with rounded top corners, the intimacy level and a progress card, then picks
 * RelationWidget or NoRelationWidget depending on haveRelation(). None of the functions holds
 * state; each reads the RelationDetail fields directly through with(info), so what is shown
 * changes only when the caller passes a new info. Taps go back to the caller through the lambdas:
 * onTextClick gets a player id from an avatar tap, and onDetailClick gets the whole RelationDetail
 * from the yellow button. In the relation case, tapping the oath widget opens a URL through
 * GrootIMHelper.
 */
/**
 * Both callbacks default to no-ops, so a caller can leave out either one. with(info) makes the
 * expression's value that of the Box block, so the function returns Unit like any composable.
 */
@Composable
fun ContentView(
    info: RelationDetail,
    onDetailClick: (RelationDetail) -> Unit = {},
    onTextClick: (String) -> Unit = {}
) = with(info) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp))
            .background(rgb(46, 47, 47))
            .padding(horizontal = 16.dp)
    ) {
        Column {
            Row(modifier = Modifier.padding(top = 25.dp)) {
                Text(
                    text = "当前亲密度Lv.${intimacyLevel}",
                    color = rgb(255, 255, 255),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // Modifier order matters here: the first padding spaces the card from the header, clip
            // and background then colour only the rounded inner area, and the last padding insets
            // the texts and bar inside that colour.
            Box(modifier = Modifier.fillMaxWidth().padding(top = 16.dp).clip(RoundedCornerShape(10.dp)).background(rgb(81, 69, 81)).padding(horizontal = 16.dp, vertical = 12.dp), ) {
                Column {
                    Text(
                        modifier = Modifier.align(Alignment.End).padding(bottom = 4.dp),
                        text = buildAnnotatedString {
                            // Only the current value and the slash get the pink span; the maximum
                            // keeps the Text's 40% white. With intimacyValue 30 and levelRangeMax
                            // 120 this shows "30/" in pink and "120" in grey.
                            withStyle(style = SpanStyle(color = rgb(255, 109, 158))) { append("${intimacyValue}/") }
                            append("${levelRangeMax}")
                        },
                        color = rgba(255, 255, 255, 0.4f),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium
                    )
                    // divideClamped is given 0f and 1f as limits, which matches the 0..1 range
                    // LinearProgressIndicator takes for progress. With 30 and 120 the plain ratio
                    // is 0.25, a quarter-full bar.
                    LinearProgressIndicator(
                        progress = intimacyValue.toFloat().divideClamped(
                            levelRangeMax.toFloat(),
                            0f,
                            1f
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        color = rgb(255, 109, 158),
                        backgroundColor = rgba(255, 255, 255, 0.1f),
                        strokeCap = StrokeCap.Round
                    )

                    Text(
                        text = "亲密度达到Lv.1，可建立关系，解锁专属空间！",
                        color = rgba(255, 255, 255, 0.4f),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.W400,
                        modifier = Modifier.padding(top = 10.dp)
                    )
                }
            }

            // onDetailClick is passed only to NoRelationWidget, so it can fire only while there is
            // no relation.
            if (haveRelation()) {
                RelationWidget(info,onTextClick)
            } else {
                NoRelationWidget(info, onDetailClick, onTextClick)
            }
        }
    }
}

@Composable
fun NoRelationWidget(
    info: RelationDetail,
    onDetailClick: (RelationDetail) -> Unit = {},
    onTextClick: (String) -> Unit = {}
) = with(info) {
    Column {
        Text(
            text = "暂无关系",
            color = rgba(255, 255, 255, 1f),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 24.dp, bottom = 16.dp)
        )
        ConstraintLayout {
            // The background image has no constraints, so it sits at the layout's top-left.
            // Because it is emitted first, the avatars and tags drawn after it appear on top.
            Image(painter = painterResource(id = R.drawable.im_relationship_none_bg), contentDescription = "")

            // All four refs are created even when selfUser() or otherUser() returns null; the
            // unused refs then just constrain nothing.
            val (leftAvatar, selfTag, rightAvatar, otherTag) = createRefs()

            // Both avatars are placed 90dp away from the horizontal centre line
            val center = createGuidelineFromStart(0.5f)

            // When selfUser() is null, neither the left avatar nor its tag is drawn, and the right
            // side is unaffected.
            selfUser()?.let { self ->
                GlideImage(
                    imageModel = { self.avatar },
                    modifier = Modifier
                        .size(58.dp)
                        .border(2.dp, Color.White, CircleShape)
                        .clip(CircleShape)
                        .padding(2.dp)
                        .constrainAs(leftAvatar) {
                            // Centres the avatar vertically between the layout's top and bottom
                            // edges.
                            linkTo(parent.top, parent.bottom)
                            end.linkTo(center, 90.dp)
                        }
                        .onClick { onTextClick(self.playerId) }
                )

                // The border is drawn before the clip, and the pink background and padding come
                // after it, so the pill keeps a light outline around a coloured fill.
                Text(
                    text = "我",
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .border(2.dp, rgb(255, 213, 235), RoundedCornerShape(25.dp))
                        .clip(RoundedCornerShape(25.dp))
                        .background(rgb(255, 109, 158))
                        .padding(horizontal = 12.dp, vertical = 1.5.dp)
                        .constrainAs(selfTag) {
                            // Passing leftAvatar.bottom as both the top and the bottom anchor
                            // centres the tag on the avatar's lower edge, so it straddles it.
                            // Start and end centre it horizontally under the avatar.
                            linkTo(leftAvatar.start, leftAvatar.bottom, leftAvatar.end, leftAvatar.bottom)
                        }
                )
            }

            // This mirrors the self block for the other user: it uses the rightAvatar and otherTag
            // refs, a purple tag, and the same null behaviour.
            otherUser()?.let { other ->
                GlideImage(
                    imageModel = { other.avatar },
                    modifier = Modifier
                        .size(58.dp)
                        .border(2.dp, Color.White, CircleShape)
                        .clip(CircleShape)
                        .padding(2.dp)
                        .constrainAs(rightAvatar) {
                            linkTo(parent.top, parent.bottom)
                            start.linkTo(center, 90.dp)
                        }
                        .onClick { onTextClick(other.playerId) }
                )
                Text(
                    text = "对方",
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .border(2.dp, rgb(255, 213, 235), RoundedCornerShape(25.dp))
                        .clip(RoundedCornerShape(25.dp))
                        .background(rgb(146, 115, 246))
                        .padding(horizontal = 12.dp, vertical = 1.5.dp)
                        .constrainAs(otherTag) {
                            linkTo(rightAvatar.start, rightAvatar.bottom, rightAvatar.end, rightAvatar.bottom)
                        }
                )
            }
        }
        // The outer paddings are applied before fillMaxWidth, clip and background, so the button
        // is the parent's width minus 116dp. The onClick comes last, so only the rounded yellow
        // area responds to taps.
        Box(
            modifier = Modifier
                .padding(top = 62.dp, bottom = 20.dp)
                .padding(horizontal = 58.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(
                    Brush.linearGradient(
                        listOf(
                            rgb(255, 226, 71),
                            rgb(255, 195, 55)
                        )
                    )
                )
                .onClick { onDetailClick(info) },
        ) {
            // Below level 1 the label prompts the user to raise intimacy; from level 1 up it
            // offers to send a token to form the relation. This matches the Lv.1 threshold in the
            // hint above, so level 0 shows the first label and level 1 the second.
            Text(
                text = if (intimacyLevel < 1) "去升级亲密度" else "赠送信物建立关系",
                color = rgb(17, 17, 17),
                fontWeight = FontWeight.Bold,
                fontSize = 15.sp,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(vertical = 12.dp)
            )
        }
    }
}

@Composable
fun RelationWidget(
    info: RelationDetail,
    onTextClick: (String) -> Unit = {}
) = with(info) {
    Column(modifier = Modifier.padding(bottom = 16.dp)) {
        Text(
            text = "我们的关系",
            color = rgba(255, 255, 255, 1f),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 24.dp, bottom = 16.dp)
        )
        // The whole OathDocumentWidget is made tappable through the modifier passed to it, and
        // onTextClick is handed on unchanged.
        OathDocumentWidget(
            info,
            Modifier
                .onClick {
                    // IMCacheData.spaceUrl is used as a format pattern, and relationId is
                    // substituted into it before the resulting string goes to
                    // GrootIMHelper.openOathDocument.
                    GrootIMHelper.sendOpenWebViewEventToChannel(String.format(IMCacheData.spaceUrl, relationId))
                },
            onTextClick
        )
    }
}
