/*
 * Shows a Compose banner above a chat for a RelationDetail, rendered only once setupView is
 * called. The banner's callbacks send profile or space links as chat text through GrootIMHelper,
 * open a relationship dialog, or hide the banner. When a relation exists, setupView also shows the
 * intimacy float view straight away.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import com.cyvenor.groot.arch.util.getFragmentActivity
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.cache.IMCacheData
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.cyvenor.groot.arch.compose.click
import com.cyvenor.groot.arch.compose.rgb
import com.cyvenor.groot.arch.compose.rgba
import com.cyvenor.groot.arch.database.Relation
import com.cyvenor.groot.im.R
import com.skydoves.landscapist.glide.GlideImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatTopView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(ctx, attrs, defStyleAttr) {

    val contentView: ComposeView

    init {
        // The ComposeView reuses this layout's attrs and style and is the only child added.
        contentView = ComposeView(ctx, attrs, defStyleAttr)
        this.addView(contentView)

    }

    private fun initView(info: RelationDetail) {
        // This visibility state is created fresh on each initView call, so calling setupView again
        // shows the banner again even after it was dismissed.
        val isVisible = mutableStateOf(true)
        contentView.setContent {
            if (isVisible.value) {
                if (info.haveRelation()) {
                    RelationshipView(info, {
                        // The profile link is built by filling IMCacheData.profileUrl with the
                        // value the view passes to this callback.
                        GrootIMHelper
                            .sendOpenWebViewEventToChannel(String.format(IMCacheData.profileUrl, it))
                    }, {
                        GrootIMHelper
                            .sendOpenWebViewEventToChannel(String.format(IMCacheData.spaceUrl, info.relationId))
                    }, {
                        isVisible.value = false
                    })
                } else {
                    PersonalLabelView(info, {
                        GrootIMHelper
                            .sendOpenWebViewEventToChannel(String.format(IMCacheData.profileUrl, it))
                    }, {
                        // If the context does not resolve to a FragmentActivity, the tap does
                        // nothing.
                        this.context.getFragmentActivity()?.let { activity ->
                            RelationshipBottomDialog.show(
                                activity,
                                GrootBaseModule.getUserInfo()?.playerId ?: "",
                                it
                            )
                        }
                    }, {
                        // The banner is hidden first, then the intimacy float view is shown in its
                        // place.
                        isVisible.value = false
                        this.context.getFragmentActivity()?.let { activity ->
                            showIntimacyFloatView(activity, info)
                        }
                    })
                }

            }
        }
    }

    fun setupView(relation: RelationDetail) {
        initView(relation)
        //如果有恋爱关系，默认显示恋爱浮层
        if (relation.haveRelation()) {
            this.context.getFragmentActivity()?.let { activity ->
                showIntimacyFloatView(activity, relation)
            }
        }
    }
}

/*
 * Draws the pair-relationship cards for the chat screen from one RelationDetail, and reports taps
 * to the caller through callback lambdas that carry a playerId string. OathDocumentWidget loads
 * the worn prop's resource off the main thread into Compose state, then lays a background, an
 * icon, a name line and two avatars with title plates over each other in a ConstraintLayout.
 * PersonalLabelView shows the other user's tags beside an intimacy badge. RelationshipView adds a
 * close button around OathDocumentWidget. None of the views keeps state between calls beyond the
 * produceState result.
 */
@Composable
fun OathDocumentWidget(
    info: RelationDetail,
    modifier: Modifier = Modifier,
    avatarClick: (String) -> Unit = {}
) {

    // Keys the load below, so a new worn prop id restarts it, while a new info holding the same id
    // keeps the earlier result.
    val wornPropId: String? = info.wornPropId

    // Resource of the worn prop; stays null when none is worn or loading fails.
    val relation = produceState<Relation?>(initialValue = null, key1 = wornPropId) {
        // Any exception from the lookup leaves the state null, so the images get no model and the
        // name line falls back to only the level.
        value = try {
            // Null and empty ids both skip the lookup and give null, without switching threads.
            val pid = info.wornPropId
            if (pid.isNullOrEmpty()) {
                null
            } else {
                // Runs the lookup on the IO dispatcher; the result is written back to the state
                // once it returns.
                withContext(Dispatchers.IO) {
                    getGiftResourceByPid(pid)
                }
            }
        } catch (e: Exception) {
            null
        }
    }
    ConstraintLayout(modifier = modifier) {
        // Each ref names one child below; all of them are placed relative to photo or to each
        // other, so photo must stay linked to the parent.
        val (photo, name, photoOne, avatarOne, titleOne, avatarTwo, titleTwo) = createRefs()
        // The background spans the full width, and its height comes from the ratio: at 360dp wide
        // it is about 153dp tall. The icon and the name line are positioned inside it.
        GlideImage(
            imageModel = { relation.value?.vowMCard },
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2.3493152f)
                .constrainAs(photo) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top, 0.dp)
                },
        )

        // A vertical line at half the width: the first avatar's end and the second avatar's start
        // both attach to it, so the pair meets at the center.
        val centerTop = createGuidelineFromStart(0.5f)
        GlideImage(
            imageModel = { relation.value?.icon },
            modifier = Modifier
                .size(85.dp)
                .constrainAs(photoOne) {
                    // Centers the 85dp icon on the background on both axes, and the avatars hang
                    // from its bottom edge.
                    centerTo(photo)
                }
        )

        // Pinned to the background's bottom edge and centered across it; capped at 100dp and one
        // line, so long text ends in an ellipsis.
        Text(
            modifier = Modifier
                .widthIn(max = 100.dp)
                .constrainAs(name) {
                    start.linkTo(photo.start)
                    end.linkTo(photo.end)
                    bottom.linkTo(photo.bottom)
                },
            text = "${relation.value?.vowName ?: ""} Lv.${info.intimacyLevel}",
            color = rgb(255, 255, 255),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // The border is drawn before the clip, so the white ring sits on the circle's edge. A tap
        // passes the first player's id to avatarClick.
        GlideImage(imageModel = { info.playerOne.avatar }, modifier = Modifier
            .size(58.dp)
            .border(2.dp, Color.White, CircleShape)
            .clip(CircleShape)
            .constrainAs(avatarOne) {
                top.linkTo(photoOne.bottom)
                end.linkTo(centerTop)
            }
            .click { avatarClick(info.playerOne.playerId) })

        // The plate's size comes from the Text; the image uses matchParentSize, so it stretches to
        // the text and does not set the size itself.
        Box(
            modifier = Modifier.constrainAs(titleOne) {
                top.linkTo(avatarOne.bottom)
                start.linkTo(avatarOne.start)
                end.linkTo(avatarOne.end)
            }
        ) {
            Image(
                painter = painterResource(R.drawable.im_relation_name_bg),
                contentDescription = "",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillWidth
            )
            // Up to 140dp wide plus 10dp horizontal padding, so a long title is cut to one line
            // with an ellipsis; a null title leaves only the padded plate.
            Text(
                modifier = Modifier
                    .widthIn(max = 140.dp)
                    .background(Color.Transparent)
                    .padding(10.dp, 4.dp),
                text = info.playerOne.shipTitle ?: "",
                color = rgb(153, 90, 1),
                fontSize = 13.sp,
                fontWeight = FontWeight.W400,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

        // Mirrors the first avatar on the other side of the center line and passes the second
        // player's id on tap.
        GlideImage(imageModel = { info.playerTwo.avatar }, modifier = Modifier
            .size(58.dp)
            .border(2.dp, Color.White, CircleShape)
            .clip(CircleShape)
            .constrainAs(avatarTwo) {
                top.linkTo(photoOne.bottom)
                start.linkTo(centerTop)
            }
            .click { avatarClick(info.playerTwo.playerId) })

        // Same plate as the first, but its content is centered inside the Box.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.constrainAs(titleTwo) {
                top.linkTo(avatarTwo.bottom)
                start.linkTo(avatarTwo.start)
                end.linkTo(avatarTwo.end)
            }
        ) {
            Image(
                painter = painterResource(R.drawable.im_relation_name_bg),
                contentDescription = "",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillWidth
            )
            Text(
                modifier = Modifier
                    .widthIn(max = 140.dp)
                    .background(Color.Transparent)
                    .padding(10.dp, 4.dp),
                text = info.playerTwo.shipTitle ?: "",
                color = rgb(153, 90, 1),
                fontSize = 13.sp,
                fontWeight = FontWeight.W400,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * FlowRow is an experimental layout API here, so the opt-in is needed for it to compile.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PersonalLabelView(
    info: RelationDetail,
    labelClick: (String) -> Unit = {},
    intimacyClick: (String) -> Unit = {},
    closeClick: () -> Unit = {}
    ) {
    // When otherUser() yields null the composable returns at once and draws nothing, not even the
    // background or the close button.
    val otherUser = info.otherUser() ?: return

    Box {
        // FillBounds stretches the background to whatever size the padded column and the close
        // image produce.
        Image(
            painter = painterResource(R.drawable.im_relationship_bg),
            contentDescription = "",
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds
        )
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = "Ta的标签",
                    color = rgb(17, 17, 17),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W400
                )
            }

            // The tag area takes weight 1f, so it fills whatever width the fixed 88dp badge column
            // leaves.
            Row(modifier = Modifier.padding(top = 12.dp)) {
                val labelTags = otherUser.tags

                // A null or empty tag list shows one line of muted text instead. It is still
                // clickable and still reports the other user's id.
                if (labelTags.isNullOrEmpty()) {
                    Text(
                        text = "该用户暂无标签",
                        color = rgba(255, 255, 255, 0.6f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically)
                            .click { labelClick(otherUser.playerId) }
                    )
                } else {
                    // Tags wrap onto new rows with 8dp gaps both ways. A tap anywhere in the flow
                    // reports the user's id, not the tag that was tapped.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        modifier = Modifier
                            .weight(1f)
                            .click { labelClick(otherUser.playerId) },
                    ) {
                        // Each tag becomes a pill: it is clipped before the background is drawn,
                        // so the translucent fill follows the rounded shape.
                        for (label in otherUser.tags ?: emptyList()) {
                            Text(
                                text = label,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(49.dp))
                                    .background(rgba(0, 0, 0, 0.2f))
                                    .padding(12.dp, 6.dp),
                                color = rgb(255, 255, 255),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W400,
                            )
                        }
                    }
                }

                Column(
                    modifier = Modifier.width(88.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Only the badge image is clickable; the number drawn over it is a sibling in
                    // the Box, centered on the image.
                    Box {
                        Image(
                            painter = painterResource(R.drawable.im_relationship_num),
                            contentDescription = "",
                            modifier = Modifier
                                .size(60.dp, 52.dp)
                                .click { intimacyClick(otherUser.playerId) }
                        )

                        Text(
                            text = if (info.intimacyLevel < 1) "${info.intimacyValue}" else "Lv.${info.intimacyLevel}",
                            modifier = Modifier
                                .align(Alignment.Center),
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400
                        )
                    }
                    // A fixed two-line hint, centered under the badge and limited to the column's
                    // 88dp width.
                    Text(
                        text = "聊天/送礼/一起游戏\n都可增加亲密度",
                        modifier = Modifier.padding(
                            top = 6.dp
                        ),
                        color = rgba(255, 255, 255, 0.6f),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        // Declared last, so it draws above the background and content at the top-end corner.
        Image(
            painter = painterResource(R.drawable.im_relation_close),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .click { closeClick() },
        )
    }
}

/**
 * Wraps OathDocumentWidget with a close image and forwards avatar taps to it unchanged.
 */
@Composable
fun RelationshipView(
    info: RelationDetail,
    avatarClick: (String) -> Unit = {},
    contentClick: () -> Unit = {},
    closeClick: () -> Unit = {}
) {
    // The whole card reports taps through contentClick. The close image and the avatars inside
    // have their own click handlers.
    ConstraintLayout(
        modifier = Modifier.click { contentClick() }
    ) {
        val (document, close) = createRefs()
        // Pinned to the parent's top-end corner with no margin.
        Image(
            painter = painterResource(R.drawable.im_intimacy_close),
            contentDescription = "",
            modifier = Modifier
                .constrainAs(close) {
                    end.linkTo(parent.end)
                    top.linkTo(parent.top, 0.dp)
                }
                .click { closeClick() },
        )
        // The document box is centered horizontally and its top is aligned with the close image.
        Box(
            modifier = Modifier.constrainAs(document) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(parent.top, 0.dp)
            }
        ) {
            // Called with the default modifier, so the widget sizes itself from the box the parent
            // gives it.
            OathDocumentWidget(info, avatarClick = avatarClick)
        }
    }
}
