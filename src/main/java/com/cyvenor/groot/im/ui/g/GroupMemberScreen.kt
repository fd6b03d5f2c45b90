/*
 * Shows a group's member list with the owner pinned in a row of its own above everyone else.
 * GroupMemberScreen reads the member list and owner id from GroupMemberViewModel and hands them to
 * GroupMemberContent. GroupMemberContent splits the owner out and lays out the header, owner row,
 * member count, member rows and footer in one LazyColumn. MemberItem draws each row, and a click
 * reports the member's playerId back to the view model.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.layout.navigationBarsPadding

import androidx.compose.foundation.layout.Spacer

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.TabRowDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.cyvenor.groot.arch.compose.GlideImageWithDefault
import com.cyvenor.groot.arch.compose.clickable
import com.cyvenor.groot.arch.compose.colorFromArgb
import com.cyvenor.groot.arch.database.GroupMemberUser
import com.cyvenor.groot.im.ui.g.vm.GroupMemberViewModel

/**
 * @desc 群成员页面
 */
@Preview
@Composable
fun GroupMemberScreen(
    viewModel: GroupMemberViewModel = viewModel()
) {
    // Each new member list the view model emits triggers a recomposition, and collection pauses
    // while the lifecycle is below STARTED.
    val uiState by viewModel.groupMemberUsers.collectAsStateWithLifecycle()
    Scaffold(
        topBar = { GroupMemberTopBar() },
        containerColor = Color.Transparent
    ) { innerPadding ->
        GroupMemberContent(
            members = uiState,
            ownerId = viewModel.groupMember.owerId,
            modifier = Modifier
                .padding(innerPadding)
                .padding(horizontal = 16.dp),
            onUserClick = { viewModel.showUserInfo(it.playerId) }
        )
    }
}

@Composable
fun GroupMemberContent(
    members: List<GroupMemberUser>,
    ownerId: String,
    modifier: Modifier = Modifier,
    onUserClick: (user: GroupMemberUser) -> Unit = {}
) {
    // The copy lets the owner be removed without changing the caller's list.
    val list = members.toMutableList()

    // Only the first member whose playerId equals ownerId becomes the owner.
    val owner = list.firstOrNull { member ->
        member.playerId == ownerId
    }
    owner?.let { list.remove(it) }

    LazyColumn(modifier) {
        item { GroupOwnerHeading.run { invoke() } }

        // With no matching owner, this row still shows, with a null avatar and an empty name, and
        // clicking it does nothing.
        item {
            MemberItem(
                avatar = owner?.avatar,
                name = owner?.nickName.orEmpty(),
                showDivider = false,
                modifier = Modifier
                    .clickable { owner?.let(onUserClick) }
                    .padding(top = 14.dp, bottom = 30.dp)
            )
        }

        // The count leaves out the owner. For example, four members including the owner show
        // "群成员(3)".
        item {
            Text(
                text = "群成员(${list.size})",
                fontSize = 13.sp,
                fontWeight = FontWeight.W500,
                color = colorFromArgb(255, 255, 255, 0.5f),
            )
        }

        // Every row but the last gets a divider. For example, with three rows, indices 0 and 1
        // show one and index 2 does not.
        itemsIndexed(list) { index, user ->
            MemberItem(
                avatar = user.avatar,
                name = user.nickName,
                showDivider = index != list.size - 1,
                modifier = Modifier
                    .height(68.dp)
                    .clickable { onUserClick(user) }
            )
        }

        item { Spacer(Modifier.navigationBarsPadding()) }
    }
}

/**
 * One row: a 40dp round avatar with the name beside it, and an optional divider along the bottom.
 */
@Composable
fun MemberItem(
    avatar: String?,
    name: String,
    showDivider: Boolean,
    modifier: Modifier = Modifier
) {
    ConstraintLayout(
        modifier.fillMaxWidth()
    ) {
        val (ivAvatar, tvName, divider) = createRefs()

        GlideImageWithDefault(
            avatar,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .constrainAs(ivAvatar) {
                    // Linking both top and bottom centres the avatar vertically in the row.
                    linkTo(parent.top, parent.bottom)
                    start.linkTo(parent.start)
                },
        )

        Text(
            text = name,
            color = Color(255, 255, 255, 255),
            fontSize = 14.sp,
            fontWeight = FontWeight(500),
            modifier = Modifier.constrainAs(tvName) {
                // The name is centred on the avatar's height, not on the row's.
                linkTo(ivAvatar.top, ivAvatar.bottom)
                start.linkTo(ivAvatar.end, margin = 12.dp)
            }
        )

        if (showDivider) {
            // The divider starts under the name and runs to the right edge. fillToConstraints
            // stretches it across that span instead of using its own width.
            TabRowDefaults.Divider(color = colorFromArgb(255, 255, 255, 0.1f),
                thickness = .5.dp,
                modifier = Modifier.constrainAs(divider) {
                    start.linkTo(tvName.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                })
        }
    }
}

/**
 * Renders the content with fixed sample members and no view model.
 */
@Preview
@Composable
fun GroupMemberContentPreview() {
    GroupMemberContent(
        members = listOf(
            GroupMemberUser("222", "12", "11"),
            GroupMemberUser("222", "12", "11"),
            GroupMemberUser("222", "12", "11"),
            GroupMemberUser("222", "12", "11"),
        ),
        ownerId = "11"
    )
}
