/*
 * Renders the group settings page and turns its clicks into view-model calls, navigation, dialogs
 * and a share screen. GroupSettingScreen collects uiState and members from GroupSettingViewModel,
 * and draws a spinner, an empty box or GroupSettingContent depending on the state.
 * GroupSettingContent stacks the header, announcement, member grid, do-not-disturb switch and exit
 * button, and passes each click up through a callback. The exit flow uses two remembered flags:
 * one shows the confirm dialog and one shows a loading dialog while quitGroupChat runs. One-off
 * events from the view model are collected separately and passed to handleEvent.
 */
package com.cyvenor.groot.im.ui.g

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.compose.GlideImageWithDefault
import com.cyvenor.groot.arch.compose.clickableItem
import com.cyvenor.groot.arch.compose.colorFromArgb
import com.cyvenor.groot.arch.database.GroupMemberUser
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.R
import com.cyvenor.groot.base.bean.ChatGroupInvitation
import com.cyvenor.groot.base.bean.GroupInfo
import com.cyvenor.groot.base.ui.MultiShareActivity
import com.cyvenor.groot.im.R as ImR
import com.cyvenor.groot.im.ui.g.dialog.CommonAlertDialog
import com.cyvenor.groot.im.ui.g.dialog.LoadingDialog
import com.cyvenor.groot.im.ui.g.navigation.GroupMember
import com.cyvenor.groot.im.ui.g.navigation.LocalNavHostController
import com.cyvenor.groot.im.ui.g.navigation.navigateToAnnouncement
import com.cyvenor.groot.im.ui.g.navigation.navigateToGroupMember
import com.cyvenor.groot.im.ui.g.vm.GroupSettingUiState
import com.cyvenor.groot.im.ui.g.vm.GroupSettingViewModel
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Screen entry point. The view model defaults to viewModel(), so it is scoped to the current
 * ViewModelStoreOwner unless a caller passes one in.
 */
@Composable
fun GroupSettingScreen(
    model: GroupSettingViewModel = viewModel()
) {
    val context = LocalContext.current
    // The back action only calls refreshGroupInfo with the model. No navigation call is made here,
    // so any leaving of the screen happens inside that call.
    Scaffold(
        topBar = {
            GroupBackTopBar(title = "群聊设置", actions = {
                ShareActionIcon(model).run { invoke() }
            })
        },
        containerColor = Color.Transparent,
    ) { paddingValues ->
        val navController = LocalNavHostController.current
        // The scope is tied to this composition, so a quit started from the dialog is cancelled if
        // the screen leaves composition before it finishes.
        val scope = rememberCoroutineScope()
        // These flags use plain remember, not rememberSaveable, so both dialogs close after a
        // configuration change recreates the activity. isExitGroup controls the confirm dialog and
        // isQuitGroup controls the loading dialog.
        var isExitGroup by remember { mutableStateOf(false) }
        var isQuitGroup by remember { mutableStateOf(false) }
        // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so
        // state changes made in the background only show once the screen is visible again.
        val uiState by model.uiState.collectAsStateWithLifecycle()
        val members by model.members.collectAsStateWithLifecycle()
        // Failure draws an empty full-size box with no retry, so the page stays blank until
        // uiState changes.
        when (uiState) {
            is GroupSettingUiState.Loading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.Gray,
                        strokeWidth = 2.dp
                    )
                }
            }

            is GroupSettingUiState.Failure -> {
                Box(modifier = Modifier.fillMaxSize())
            }

            is GroupSettingUiState.Success -> {
                // uiState is a delegated property, so Kotlin cannot smart-cast it inside the when
                // branch and the explicit cast is needed to read info.
                val info = (uiState as GroupSettingUiState.Success).info
                // The switch reports its current value and this callback sends the negation, so
                // the request always asks for the opposite state. For example, with openNoDisturb
                // true, a tap calls updateGroupInfo(groupCode, false, 1).
                GroupSettingContent(
                    groupInfo = info,
                    groupMembers = members,
                    modifier = Modifier.padding(paddingValues),
                    onAnnouncementClick = {
                        if (!info.notification.isNullOrEmpty()) {
                            // notification is known to be non-empty here because the isNullOrEmpty
                            // check above it passed.
                            navController.navigateToAnnouncement(info.notification)
                        } else {
                            // The announcement row is clickable even when empty, so this toast is
                            // the only feedback in that case.
                            showToast("暂无群公告")
                        }
                    },
                    onExitClick = {
                        if (info.isGroupOwner()) {
                            // The group owner is never shown the confirm dialog, so an owner
                            // cannot start the quit flow from this screen.
                            showToast("群主无法退群")
                        } else {
                            // Reporting happens when the dialog opens, before the user confirms,
                            // so a later cancel still leaves this report sent.
                            model.reportExitData(context, "quit_chatroom")
                            isExitGroup = true
                        }
                    },
                    onMembersClick = {
                        navController.navigateToGroupMember(
                            GroupMember(
                                owerId = info.ownerId,
                                groupCode = info.groupCode
                            )
                        )
                    },
                    onMemberClick = {
                        model.showUserInfo(it.playerId)
                    },
                    onChatSwitchChange = {
                        model.updateGroupInfo(info.groupCode, !it, 1)
                    },
                    onAddMemberClick = {
                        shareGroupInvitation(info, model.groupSetting.isWordChat)
                    }
                )
            }
        }

        if (isExitGroup) {
            // Cancel only clears the flag. Confirm leaves the dialog open and hands both flag
            // setters to quitGroupChat, which decides when each dialog is shown or hidden.
            CommonAlertDialog(
                title = "确认退出当前群聊",
                content = "将清空全部聊天记录",
                leftTxt = "取消",
                rightTxt = "退出",
                onLeftClick = {
                    isExitGroup = false
                },
                onRightClick = {
                    scope.launch {
                        // quitGroupChat runs in the composition scope and gets lambdas rather than
                        // the state itself. It can therefore close the confirm dialog (false) and
                        // raise or drop the loading dialog in any order.
                        quitGroupChat(model, context, {
                            isExitGroup = it
                        }, {
                            isQuitGroup = it
                        })
                    }
                }
            )
        }

        // The loading dialog's dismiss clears only isQuitGroup. It does not cancel the coroutine
        // started from the confirm button.
        if (isQuitGroup) {
            LoadingDialog(onDismiss = {
                isQuitGroup = false
            })
        }
    }
    // Keyed on the model, so collection starts once and restarts only if another model instance is
    // passed in. It sits outside Scaffold so events are collected whatever uiState is.
    LaunchedEffect(model) {
        model.uiEvents.collect { handleEvent(it) }
    }
}

/**
 * Stateless body of the page. All data comes in as parameters and every action goes out through a
 * callback, which lets previews call it with no view model.
 */
@Composable
fun GroupSettingContent(
    groupInfo: GroupInfo,
    groupMembers: List<GroupMemberUser>,
    modifier: Modifier = Modifier,
    onAnnouncementClick: () -> Unit = {},
    onExitClick: () -> Unit = {},
    onMembersClick: () -> Unit = {},
    onMemberClick: (GroupMemberUser) -> Unit = {},
    onChatSwitchChange: (Boolean) -> Unit = {},
    onAddMemberClick: () -> Unit = {}
) {
    // The whole column scrolls. A tall member grid or a long announcement pushes the exit button
    // down instead of clipping it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 群组头像和名称
        GroupHeader(info = groupInfo)

        GroupAnnouncement(
            info = groupInfo,
            onClick = { onAnnouncementClick() },
            modifier = Modifier.padding(top = 30.dp)
        )

        GroupMembers(
            members = groupMembers,
            onTitleClick = onMembersClick,
            onMemberClick = onMemberClick,
            onAddClick = onAddMemberClick,
            modifier = Modifier.padding(top = 10.dp)
        )

        // The switch image follows openNoDisturb directly, so it changes only after new GroupInfo
        // arrives in a later Success state, not at the moment of the tap.
        GroupChatSwitch(
             enabled = groupInfo.openNoDisturb,
            onEnableClick = onChatSwitchChange,
            modifier = Modifier.padding(top = 10.dp)
        )

        // 只有已加入的成员才显示退出按钮
        if (groupInfo.hasJoin) {
            // The exit button exists only when hasJoin is true. A viewer who has not joined sees
            // no exit option, and onExitClick cannot fire.
            GroupExit(
                onClick = onExitClick,
                modifier = Modifier.padding(top = 22.dp)
            )
        }
    }
}

@Preview
@Composable
fun GroupSettingContentPreView() {
    // Builds a sample GroupInfo from positional values with a long string list and no members. It
    // previews the layout with an empty member grid, where only the invite button shows.
    GroupSettingContent(groupInfo = GroupInfo(
        "string",
        1,
        "string",
        true,
        "string",
        0L,
        0,
        0,
        false,
        "123",
        "123",
        listOf(
            "花果派派",
            "七个字用户",
            "黑白颠倒的用户",
            "黑白颠倒的用户",
            "黑白颠倒5",
            "黑白颠倒4",
            "黑白颠倒3",
            "黑白颠倒2",
            "黑白颠倒1",
        ),
        "string"
    ),
        groupMembers = emptyList()
    )
}

/**
 * Avatar, name and tag chips centred in one column. The avatar loads faceUrl through
 * GlideImageWithDefault and is clipped to a 64dp circle.
 */
@Composable
fun GroupHeader(
    info: GroupInfo,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        GlideImageWithDefault(
            model = info.faceUrl, modifier = Modifier
                .clip(CircleShape)
                .size(64.dp)
        )

        Text(
            text = info.groupName,
            modifier = Modifier.padding(top = 18.dp),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.W600
        )

        // The tags wrap onto new lines and each line is centred, with 8dp between chips and 4dp
        // between lines.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier.padding(top = 9.dp)
        ) {
            info.tags.forEach { tag ->
                Text(
                    text = tag,
                    modifier = Modifier
                        .clip(RoundedCornerShape(25.dp))
                        .background(colorFromArgb(255, 255, 255, 0.1f))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = colorFromArgb(255, 255, 255, 0.8f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W600
                )
            }
        }
    }
}

/**
 * Card for the announcement. The header row is always clickable, and the body text appears only
 * when notification is non-empty.
 */
@Composable
fun GroupAnnouncement(
    info: GroupInfo,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // 群公告部分
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colorFromArgb(255, 255, 255, 0.08f))
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        // Only the header row is clickable, so taps on the preview text below it do nothing.
        Row(
            modifier = Modifier.clickableItem(
                onClick = {
                    onClick()
                }), verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "群公告",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.W600
            )
            Spacer(modifier = Modifier.weight(1f)) // 只在这一行加权
            // The "未设置" hint and the preview text below are mutually exclusive, because both use
            // the same isNullOrEmpty test.
            if (info.notification.isNullOrEmpty()) {
                Text(
                    text = "未设置", fontSize = 11.sp, color = colorFromArgb(255, 255, 255, 0.4f),
                    fontWeight = FontWeight.W400,
                    modifier = Modifier.padding(end = 8.dp)
                )
            }

            Image(
                painter = painterResource(id = R.drawable.base_right_arrow_indicator_icon),
                contentDescription = "",
                colorFilter = ColorFilter.tint(
                    colorFromArgb(255, 255, 255, 0.5f)
                )
            )
        }

        if (!info.notification.isNullOrEmpty()) {
            // The ?: fallback is never reached here, since the surrounding check guarantees a
            // non-empty value. Long text is cut at three lines with an ellipsis.
            Text(
                text = info.notification ?: "",
                color = colorFromArgb(255, 255, 255, 0.5f),
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 10.dp).padding(bottom = 10.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
        }
    }
}

@Preview
@Composable
fun GroupMemberPreview() {
    // Four identical members fill exactly one row of four, so the invite button wraps onto a
    // second row.
    GroupMembers(
        listOf(
            GroupMemberUser("222", "12", "11"),
            GroupMemberUser("222", "12", "11"),
            GroupMemberUser("222", "12", "11"),
            GroupMemberUser("222", "12", "11")
        )
    )
}

/**
 * Member card with a counted header and a grid of at most seven avatars plus an invite button.
 */
@Composable
fun GroupMembers(
    members: List<GroupMemberUser>,
    modifier: Modifier = Modifier,
    onTitleClick: () -> Unit = {},
    onMemberClick: (GroupMemberUser) -> Unit = {},
    onAddClick: () -> Unit = {},
) {
    // Recomputed only when the members list changes, not on every recomposition.
    val first7 = remember(members) { members.take(7) }
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(colorFromArgb(255, 255, 255, 0.08f))
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .padding(bottom = 10.dp)
    ) {
        // The header opens the full member list. The count uses members.size, not the truncated
        // list.
        Row(
            modifier = Modifier.clickableItem(onClick = {
                onTitleClick()
            }),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "群成员",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.W600
            )

            Spacer(modifier = Modifier.weight(1f)) // 占满中间空隙

            // The count and the fixed "/500" suffix get separate colours. For example, 12 members
            // renders "12" in translucent yellow followed by "/500" in faint white.
            val showText = buildAnnotatedString {
                withStyle(style = SpanStyle(color = colorFromArgb(253, 220, 42, 0.7f))) {
                    append(members.size.toString())
                }
                withStyle(style = SpanStyle(color = colorFromArgb(255, 255, 255, 0.4f))) {
                    append("/500")
                }
            }

            Text(
                text = showText,
                fontSize = 11.sp // 右侧小字
            )


            Image(
                painter = painterResource(id = R.drawable.base_right_arrow_indicator_icon),
                contentDescription = "",
                colorFilter = ColorFilter.tint(
                    colorFromArgb(255, 255, 255, 0.5f)
                )
            )
        }

        // At most four items per row. With 10 members, seven avatars plus the invite button make
        // two rows of four. With 3 members, the invite button is the fourth item in the first row.
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.spacedBy(10.dp),
            maxItemsInEachRow = 4
        ) {
            // Taps on an avatar pass the whole GroupMemberUser up, and the screen uses only its
            // playerId.
            first7.forEach { user ->
                MemberItem(
                    avatar = user.avatar,
                    name = user.nickName,
                    modifier = Modifier.clickableItem(onClick = {
                        onMemberClick(user)
                    })
                )
            }

            // 邀请成员按钮，放在成员之后
            MemberItem(
                avatar = ImR.drawable.im_group_member_add_icon,
                name = "邀请",
                modifier = Modifier.clickableItem(onClick = {
                    onAddClick()
                }),
            )
        }
    }
}

/**
 * avatar is Any? so the same item can show either a URL or a drawable resource id, both handed to
 * GlideImageWithDefault.
 */
@Composable
fun MemberItem(
    avatar: Any?,
    name: String,
    modifier: Modifier = Modifier
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The caller's modifier, including its click handler, is applied to the avatar box only,
        // so the name below is not part of the tap target.
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            GlideImageWithDefault(
                model = avatar,
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
            )
        }

        // The name takes a quarter of the maximum width it is offered and is cut to one centred
        // line with an ellipsis. Four items per row therefore stay aligned.
        Text(
            text = name,
            modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxWidth(0.25f),
            color = colorFromArgb(255, 255, 255, 0.5f),
            fontSize = 11.sp,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}

@Preview
@Composable
fun MemberItemPreView() {
    MemberItem(
        avatar = ImR.drawable.im_group_member_add_icon,
        name = "张三"
    )
}

/**
 * Shows one of two drawables for the current state. It does not keep its own state, so it redraws
 * only when the caller passes a new enabled value.
 */
@Composable
fun GroupChatSwitch(
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onEnableClick: (Boolean) -> Unit,
) {
    // 开关部分
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(colorFromArgb(255, 255, 255, 0.08f))
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "消息免打扰", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.W600
        )

        Spacer(modifier = Modifier.weight(1f))

        val painter =
            if (enabled) painterResource(id = ImR.drawable.im_group_switch_open) else painterResource(id = ImR.drawable.im_group_switch_close)

        // Sends the current value, not the new one. The caller is responsible for negating it.
        Image(
            painter = painter,
            contentDescription = "",
            modifier = Modifier.clickableItem(onClick = {
                onEnableClick(enabled)
            }),
        )
    }
}

@Preview
@Composable
fun GroupChatSwitchPreview() {
    GroupChatSwitch(enabled = true, onEnableClick = {})
}

@Composable
@Preview
fun GroupExit(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // The horizontal padding comes before clip and background, so the yellow pill is inset 41.5dp
    // from each side rather than spanning the full width.
    Text(
        text = "退出群聊",
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 41.5.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(colorFromArgb(253, 220, 42, 0.12f))
            .padding(vertical = 13.dp).clickableItem(onClick = {
                onClick()
            }),
        color = colorFromArgb(253, 220, 42, 1f),
        fontSize = 15.sp,
        fontWeight = FontWeight.W600,
        textAlign = TextAlign.Center
    )
}

// 打开分享页，分享群聊邀请卡片和链接
internal fun shareGroupInvitation(info: GroupInfo?, isWorldChat: Boolean) {
    // Does nothing when info is null. It builds two JSON payloads, one for a link share and one
    // for an invite card, and passes them as strings to MultiShareActivity.
    if (info != null) {
        val shareOption = JSONObject()
        // The share option carries a fixed list of three type codes, plus the group image, a link
        // type, the URL, a title and a description.
        val typeList = JSONArray()
        typeList.put(0)
        typeList.put(1)
        typeList.put(7)
        shareOption.put("typeList", typeList)
        shareOption.put("img", info.faceUrl)
        shareOption.put("type", "link")
        // The link carries groupCode and imGroupId, and chatType is 1 when world chat is enabled
        // and 0 otherwise. The same URL is reused in the invite's copyText.
        val url = "https://h5.groupchat.example/2023/1f6c228c/app.html?mode=group-chat&groupCode=${info.groupCode}" +
            "&imGroupId=${info.imGroupId}&chatType=${if (isWorldChat) 1 else 0}"
        shareOption.put("url", url)
        shareOption.put("title", "邀请你加入" + info.groupName)
        shareOption.put("desc", "加入花果派群聊，聚成一派，畅聊所爱")
        // The invite card uses groupCode as inviteCode and shows the member count. For example,
        // memberCount 37 gives the description "37位成员".
        val inviteOption = JSONObject()
        inviteOption.put("inviteCode", info.groupCode)
        inviteOption.put("title", "邀请你加入" + info.groupName)
        inviteOption.put("desc", "${info.memberCount}位成员")
        inviteOption.put("appIcon", info.faceUrl)
        inviteOption.put("copyText", "打开【花果派】APP，加入群聊！点击下方链接进入:" + url + "。")
        inviteOption.put("showToast", true)
        inviteOption.put("cardType", ChatGroupInvitation.typeName)
        // The share screen is launched from whichever activity ActivityStackManager reports as
        // current. If it returns null, the share is dropped with no feedback.
        val activity: Activity? = ActivityStackManager.currentActivity()
        if (activity != null) {
            // Both options go in as JSON strings, not as objects, so the receiving activity must
            // parse them back using these same key names.
            val intent = Intent(activity, MultiShareActivity::class.java)
            intent.putExtra("title", "分享")
            intent.putExtra("inviteOption", inviteOption.toString())
            intent.putExtra("shareOption", shareOption.toString())
            // This is started for a result with a fixed request code, but no result handling
            // appears in this code.
            activity.startActivityForResult(intent, 123)
        }
    }
}
