/*
 * Supplies the ordered user list of one group and opens a member's profile page. The group code
 * from the navigation route selects a JSON member record in the table metadata. The ids in that
 * record are then observed as users from the local database on the IO dispatcher. The list is
 * shared as a StateFlow that starts empty and keeps its source running five seconds after the last
 * collector leaves.
 */
package com.cyvenor.groot.im.ui.g.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.GroupMemberUser
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.im.net.IMServiceRepo
import com.cyvenor.groot.im.net.imServiceRepo
import com.cyvenor.groot.im.ui.g.navigation.GroupMember
import com.cyvenor.groot.im.ui.g.net.GroupMemberChangedTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class GroupMemberViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Obtained only on first use, through database().
     */
    private val databaseLazy = lazy {
        AppDatabase.getInstance(BaseApp.getApp())
    }

    val serviceRepo: IMServiceRepo = BaseApp.getApp().imServiceRepo

    val groupMember = savedStateHandle.toRoute<GroupMember>()

    // Members ordered by join time, resolved from the locally stored users
    val groupMemberUsers: StateFlow<List<GroupMemberUser>> =
        MutableStateFlow(groupMember.groupCode).flatMapLatest {
            val groupKey = GroupMemberChangedTime.buildGroupChatKey(it)
            val value = database().tableMetaDao().queryByName(groupKey)?.extraInfo?.let {
                try {
                    Gson().fromJson<GroupMemberChangedTime>(
                        it,
                        object : TypeToken<GroupMemberChangedTime>() {}.type
                    )
                } catch (e: Exception) {
                    // Unreadable JSON yields null, which leaves the member list empty rather than
                    // failing the flow.
                    null
                }
            }
            // Example: ids joined at 30, 10 and 20 are queried in the order 10, 20, 30.
            val memberIds = value?.memberIds?.sortedBy { it.joinAt } ?: emptyList()
            database().groupMemberUserDao().queryUserByMemberIds(memberIds)
        }.flowOn(Dispatchers.IO).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            emptyList()
        )

    private fun database() = databaseLazy.value

    fun showUserInfo(playerId: String) {
        viewModelScope.launch {
            val data = serviceRepo.fetchImFriendInfo(playerId).data

            // The fetched profile is cached before the page opens; with no data, the stored user
            // is left as it is.
            if (data != null) {
                database().groupMemberUserDao().insertUser(
                    GroupMemberUser(data?.avatar, data?.nickName ?: "", playerId)
                )
            }

            // For player 42 this opens indexUrl followed by #/profile/42.
            WebViewHandlerHelper.openUrl(
                String.format(
                    GrootBaseModule.indexUrl + "#/profile/%s",
                    playerId
                )
            )
        }
    }
}
