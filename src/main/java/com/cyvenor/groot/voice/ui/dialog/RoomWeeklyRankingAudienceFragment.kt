/*
 * Renders the audience's view of a weekly ranking in Jetpack Compose: a podium for the top three
 * entries, one row for each later entry, and a bar pinned to the bottom for the viewer's own
 * entry. WeeklyRankingContent takes paged RankData and sends the first three items to Top3Widget,
 * which lays out Top3ItemWidget slots in second, first, third order. Later items go to
 * RankItemWidget, and SelfRankWidget is laid over the bottom. Each avatar loads an optional frame
 * icon through produceState keyed on the entry's afm, running getGiftResourceByPid on
 * Dispatchers.IO and falling back to no frame on an empty afm or any exception. Tapping an avatar
 * or a filled podium slot opens the player's web profile page.
 */
package com.cyvenor.groot.voice.ui.dialog

import com.cyvenor.groot.arch.util.getGiftResourceByPid
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.compose.runtime.collectAsState
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import com.cyvenor.groot.voice.vm.RoomWeeklyRankingAudienceViewModel
import android.graphics.Color as AndroidColor
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.cyvenor.groot.arch.compose.AvatarWithFrame
import com.cyvenor.groot.arch.compose.RefreshList
import com.cyvenor.groot.arch.compose.clickableModifier
import com.cyvenor.groot.arch.compose.colorFromArgb
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.RankData
import com.cyvenor.groot.voice.bean.pai.formatCompactCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flowOf

/**
 * 观众看到的周榜
 * */
@Composable
@Preview
private fun EmptyDataWidget() {
    // Centers an image above a 12sp caption; the column's content is start-aligned, so the caption
    // applies its own horizontal centering.
    Box(Modifier.fillMaxSize()) {
        Column(
            Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painterResource(R.drawable.voice_icon_empty_room_layout), contentDescription = ""
            )
            Text(
                text = "暂无人上榜", fontSize = 12.sp, color = Color(AndroidColor.parseColor("#80FFFFFF")),
                modifier = Modifier
                    .padding(top = 20.dp)
                    .align(Alignment.CenterHorizontally)
            )
        }
    }
}

@Composable
fun RankItemWidget(item: RankData) {
    // The frame icon starts as null and is fetched asynchronously; keying produceState on afm
    // restarts the lookup when the row gets an entry with a different afm, and the value stays
    // null for a null or empty afm or when the lookup throws, so the avatar is then drawn without
    // a frame.
    val resInfo by produceState<ResInfo?>(null, item.afm) {
        val afm = item.afm
        value = if (afm.isNullOrEmpty()) null else try {
            withContext(Dispatchers.IO) {
                getGiftResourceByPid<ResInfo>(afm)
            }
        } catch (e: Exception) {
            null
        }
    }
    val avatarPendantUrl = resInfo?.icon
    // Each row sits 12dp below the previous one, with the rank number on the left, then a 20dp
    // gap, then the column holding the avatar, nickname and value.
    Row(Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = "${item.rank}",
            color = colorFromArgb(255, 255, 255, 0.7f),
            fontSize = 16.sp,
        )
        Spacer(Modifier.width(20.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                AvatarWithFrame(
                    item.avatar,
                    Modifier.size(34.dp).clickableModifier { openRankItemProfile(item) },
                    avatarPendantUrl,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = item.nickname ?: "",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W600,
                    color = Color(AndroidColor.parseColor("#b3ffffff")),
                )
                // The weighted spacer takes all remaining width, pushing the value and its label
                // to the right edge whatever the nickname's length.
                Spacer(Modifier.weight(1f))
                Text(
                    text = item.rankValue.formatCompactCount(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W700,
                    color = Color(AndroidColor.parseColor("#fddc2a")),
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    text = "星光值", fontSize = 11.sp, fontWeight = FontWeight.W500,
                    color = colorFromArgb(255, 255, 255, 0.4f)
                )

            }
            // The divider is inside the inner Column, so it runs under the avatar, nickname and
            // value but not under the rank number.
            Divider(
                modifier = Modifier.padding(top = 9.dp),
                color = colorFromArgb(255, 255, 255, 0.06f)
            )

        }
    }

}

@Composable
@Preview
fun RankItemWidgetPreview() {
    RankItemWidget(RankData(null, "小王", null, null, 1, 2000L))

}

@Composable
fun SelfRankWidget(selfRank: RankData?, modifier: Modifier = Modifier) {
    // Nothing is drawn when the viewer has no entry, so callers can pass null without checking it
    // first.
    if (selfRank != null){
        Row(
            modifier = modifier
                .clip(RoundedCornerShape(50.dp))
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            colorFromArgb(124, 102, 27, 1f),
                            colorFromArgb(108, 80, 38, 1f)
                        )
                    )
                )
                .padding(horizontal = 20.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            //名次
            if (selfRank.rank <= 100) {
                Text(
                    text = selfRank.rank.toString(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    color = colorFromArgb(255, 255, 255)
                )
            } else {
                // Ranks above 100 are capped: the box shows 100, with a smaller plus sign placed
                // at the box's end and lifted 15dp like a superscript, so rank 101 and rank 5000
                // display the same way.
                Box(Modifier.align(Alignment.CenterVertically)) {
                    Text(
                        text = "+",
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W700,
                        color = colorFromArgb(255, 255, 255),
                        modifier = Modifier
                            .offset(y = (-15).dp)
                            .align(Alignment.CenterEnd)
                    )
                    Text(
                        text = 100.toString(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700,
                        color = colorFromArgb(255, 255, 255)
                    )
                }
            }
            Spacer(Modifier.width(6.dp))
            // Uses the same frame-icon loading as the list rows, keyed on the viewer's afm;
            // because it is declared inside the non-null branch, it only runs while a self entry
            // is shown.
            val resInfo by produceState<ResInfo?>(null, selfRank.afm) {
                val afm = selfRank.afm
                value = if (afm.isNullOrEmpty()) null else try {
                    withContext(Dispatchers.IO) {
                        getGiftResourceByPid<ResInfo>(afm)
                    }
                } catch (e: Exception) {
                    null
                }
            }
            AvatarWithFrame(
                selfRank.avatar,
                Modifier.size(34.dp).clickableModifier { openSelfRankProfile(selfRank) },
                resInfo?.icon,
            )
            Spacer(Modifier.width(14.dp))
            Text(
                text = selfRank.nickname ?: "",
                fontSize = 13.sp,
                fontWeight = FontWeight.W600,
                color = colorFromArgb(255, 255, 255),
            )
            Spacer(Modifier.weight(1f))
            // A value of zero or less shows a dash instead of a formatted count, so 0 gives "-"
            // while 2000 goes through formatCompactCount.
            Text(
                text = if (selfRank.rankValue > 0) selfRank.rankValue.formatCompactCount() else "-",
                fontSize = 16.sp,
                fontWeight = FontWeight.W700,
                color = Color(AndroidColor.parseColor("#fddc2a")),
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = "星光值", fontSize = 11.sp, fontWeight = FontWeight.W500,
                color = colorFromArgb(255, 255, 255, 0.4f)
            )
        }
    }

}

@Composable
@Preview
fun SelfRankWidgetPreview() {
    SelfRankWidget(RankData(null, "小王", null, null, 101, 2000L))
}

@Composable
fun Top3ItemWidget(
    color: Color, item: RankData?, @DrawableRes backgroundRes: Int, modifier: Modifier = Modifier
) {
    // The item may be null, which gives an empty podium slot with the placeholder nickname, the
    // empty-avatar drawable and no star-value label.
    Box(modifier = modifier) {
        // The card's background and text start 30dp down, while the avatar is aligned to the top
        // center of the outer box, so the avatar overlaps the card's upper edge.
        Box(Modifier.padding(top = 30.dp)) {
            Image(
                painter = painterResource(backgroundRes),
                modifier = Modifier.fillMaxSize(),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With the 30dp offset above, the nickname starts 74dp from the top, just below
                // the avatar's 68dp footprint (a 60dp image plus 4dp padding on each side).
                Spacer(modifier = Modifier.height(44.dp))
                Text(
                    text = item?.nickname ?: "虚位以待",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.W600,
                    color = color,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.padding(horizontal = 12.dp)
                )
                // The count text is drawn even for an empty slot, with a null value passed to
                // formatCompactCount.
                Text(
                    text = item?.rankValue.formatCompactCount(), fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = color,
                )
                if (item != null) {
                    Text(
                        text = "星光值", fontSize = 11.sp, fontWeight = FontWeight.W500, color = color.copy(
                            alpha = 0.4f
                        )
                    )
                }
            }
        }
        // Keyed on the nullable afm, so an empty slot never runs the lookup and keeps a null
        // frame.
        val resInfo by produceState<ResInfo?>(null, item?.afm) {
            val afm = item?.afm
            value = if (afm.isNullOrEmpty()) null else try {
                withContext(Dispatchers.IO) {
                    getGiftResourceByPid<ResInfo>(afm)
                }
            } catch (e: Exception) {
                null
            }
        }
        val avatarPendantUrl = resInfo?.icon
        // When no frame icon is available, the avatar gets a 4dp translucent white circular border
        // instead. The border comes before the padding in the chain, so it fills the 4dp padding
        // ring around the 60dp image.
        AvatarWithFrame(
            item?.avatar ?: R.drawable.weekly_rank_empty_icon,
            Modifier
                .then(if (avatarPendantUrl.isNullOrEmpty()) Modifier.border(
                    4.dp,
                    Color.White.copy(0.1f), CircleShape
                )
                else Modifier)
                .padding(4.dp)
                .size(60.dp)
                .align(Alignment.TopCenter),
            avatarPendantUrl,
        )
    }
}

@Composable
@Preview(backgroundColor = 0xABC, showBackground = true)
fun Top3ItemWidgetPreview() {
    Top3ItemWidget(
        colorFromArgb(253, 220, 42), item = RankData(null, "小王", null, null, 1, 2000L),
        backgroundRes = R.drawable.voice_ranking_top2, modifier = Modifier
            .height(300.dp)
            .width(220.dp)
    )
}

@Composable
fun Top3Widget(
    first: RankData?, second: RankData?, third: RankData?
) {
    // The whole podium is skipped only when all three entries are null; otherwise each missing
    // place still gets a placeholder slot, so the three columns keep equal weight.
    if (first != null || second != null || third != null)
    // Slots run second, first, third from left to right, and Alignment.Bottom lines up their
    // bottom edges when their heights differ.
    Row(verticalAlignment = Alignment.Bottom) {
        // Only filled slots get a click handler; the empty branch passes the same colour and
        // background without one.
        if (second != null) Top3ItemWidget(
            Color(AndroidColor.parseColor("#b7c7f6")), second, R.drawable.voice_ranking_top2, modifier =
                Modifier
                    .weight(1f)
                    .clickableModifier { openSecondPlaceProfile(second) })
        else Top3ItemWidget(
           Color(AndroidColor.parseColor("#b7c7f6")), null, R.drawable.voice_ranking_top2, Modifier.weight(1f)
        )
        Spacer(modifier = Modifier.width(10.dp))
        if (first != null) Top3ItemWidget(
            Color(AndroidColor.parseColor("#FDDC2A")), first, R.drawable.voice_ranking_top1, modifier =
                Modifier
                    .weight(1f)
                    .clickableModifier { openFirstPlaceProfile(first) })
        else Top3ItemWidget(
            Color(AndroidColor.parseColor("#FDDC2A")), null, R.drawable.voice_ranking_top1, Modifier.weight(1f),
        )
        Spacer(modifier = Modifier.width(10.dp))
        if (third != null) Top3ItemWidget(
            Color(AndroidColor.parseColor("#D7A786")), third, R.drawable.voice_ranking_top3, modifier =
                Modifier
                    .weight(1f)
                    .clickableModifier { openThirdPlaceProfile(third) })
        else Top3ItemWidget(
            Color(AndroidColor.parseColor("#D7A786")), third, R.drawable.voice_ranking_top3, Modifier.weight(1f),
        )
    }
}

@Composable
@Preview
fun Top3WidgetPreview() {
    Box(Modifier.size(350.dp, 200.dp)) {
        Top3Widget(
            RankData(null, "小王", null, null, 1, 2000L),
            RankData(
                null, "小王", null, null, 1, 2000L
            ),
            RankData(null, "小王", null, null, 1, 2000L),
        )
    }
}

/**
 * All five profile openers build the same address: the web base URL followed by a profile route,
 * with playerId put in place of %s by String.format.
 */
private fun openFirstPlaceProfile(rankData: RankData){
    WebViewHandlerHelper.openUrl(String.format(GrootBaseModule.getWebBaseUrl() + "#/profile/%s", rankData.playerId))
}

private fun openSecondPlaceProfile(rankData: RankData){
    WebViewHandlerHelper.openUrl(String.format(GrootBaseModule.getWebBaseUrl() + "#/profile/%s", rankData.playerId))
}

private fun openThirdPlaceProfile(rankData: RankData){
    WebViewHandlerHelper.openUrl(String.format(GrootBaseModule.getWebBaseUrl() + "#/profile/%s", rankData.playerId))
}

private fun openRankItemProfile(rankData: RankData){
    WebViewHandlerHelper.openUrl(String.format(GrootBaseModule.getWebBaseUrl() + "#/profile/%s", rankData.playerId))
}

private fun openSelfRankProfile(rankData: RankData){
    WebViewHandlerHelper.openUrl(String.format(GrootBaseModule.getWebBaseUrl() + "#/profile/%s", rankData.playerId))
}

/**
 * The list and the self-rank bar share a Box, and the bar is declared second, so it is drawn over
 * the bottom of the list.
 */
@Composable
fun WeeklyRankingContent(pageItems: LazyPagingItems<RankData>, selfRank: RankData?) {
    Box {
        RefreshList(
            pagingItems = pageItems,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            pullRefreshEnabled = false,
            contentPadding = PaddingValues(top = 10.dp),
            headerContent = { },
            footerContent = { EmptyDataWidget() },
        ) {
            // With fewer than three items only the podium is emitted, filled from indices 0 and 1
            // when they exist, and third place is always empty; one item, for example, gives a
            // podium with only first place filled.
            if (pageItems.itemCount < 3) {
                item {
                    Top3Widget(
                        if (pageItems.itemCount > 0) pageItems[0] else null,
                        if (pageItems.itemCount > 1) pageItems[1] else null,
                        null,
                    )
                }
            } else {
                // With three or more items the podium takes indices 0 to 2. items() still covers
                // every index and reads pageItems[index] for each, but rows below index 3 render
                // nothing, and neither do entries that are still null. Ten items therefore give
                // the podium plus seven rows for indices 3 to 9.
                item { Top3Widget(pageItems[0], pageItems[1], pageItems[2]) }
                items(count = pageItems.itemCount, key = null, contentType = { null }) { index ->
                    val rankData = pageItems[index]
                    // the first three are already shown by Top3Widget
                    if (index >= 3 && rankData != null) RankItemWidget(rankData)
                }
            }
        }

        // Pinned 16dp above the bottom and inset 16dp on each side, drawn on top of the list.
        SelfRankWidget(
            selfRank,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp)
        )
    }

}

@Composable
@Preview
fun WeeklyRankingContentPreview() {
    // The preview feeds ten identical sample entries through a static PagingData flow, which is
    // enough to show the podium plus seven rows.
    WeeklyRankingContent(flowOf(PagingData.from(MutableList(10) {
        RankData(
            null, "小王", null, null, 1, 2000L
        )
    })).collectAsLazyPagingItems(), RankData(null, "小王", null, null, 1, 2000L))
}

/**
 * The weekly-ranking page of the room's audience sheet: the ranking of the room held by the
 * activity's VoiceRoomLivingViewModel, with the caller's own rank pinned at the bottom.
 */
class RoomWeeklyRankingAudienceFragment : Fragment() {
    private val roomViewModel: VoiceRoomLivingViewModel by activityViewModels()
    private val rankingViewModel: RoomWeeklyRankingAudienceViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        roomViewModel.partyRoomMerged.observe(viewLifecycleOwner) { rankingViewModel.setRoomInfo(it) }
        return ComposeView(requireContext()).apply {
            setContent {
                val selfRank by rankingViewModel.rank.collectAsState()
                WeeklyRankingContent(rankingViewModel.pagingData.collectAsLazyPagingItems(), selfRank)
            }
        }
    }
}
