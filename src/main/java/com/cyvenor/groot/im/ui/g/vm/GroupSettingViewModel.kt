/*
 * Turns an ordered list of member ids into an observed list of stored users in that same order.
 */
package com.cyvenor.groot.im.ui.g.vm

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.base.repo.ReportRepo
import com.cyvenor.groot.base.utils.CodeException
import com.cyvenor.groot.im.ui.g.navigation.GroupSetting
import com.cyvenor.groot.im.ui.g.net.GroupApiRep
import com.cyvenor.groot.im.ui.g.net.GroupMemberChangedTime
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.manager.MgImSdk
import com.cyvenor.im.sdk.base.bean.SessionType
import com.cyvenor.groot.arch.database.GroupMemberUser
import com.cyvenor.groot.im.ui.g.net.MemberIds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.cyvenor.groot.arch.database.data.GroupMemberUserDao
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

fun GroupMemberUserDao.queryUserByMemberIds(
    memberIds: List<MemberIds>
): Flow<List<GroupMemberUser>> {
    return if (memberIds.isEmpty()) {
        flowOf(emptyList())
    } else {
        observeUsers(memberIds.map { it.playerId })
            .map { list ->
                val mappedData = list.associateBy { it.playerId }
                // Ids with no stored user are dropped: ids A, B, C with only C and A stored yield
                // A, C.
                memberIds.mapNotNull { mappedData[it.playerId] }
            }
    }
}


/**
 * Backs the group settings page of the route's group: its info (uiState), its members in join
 * order (fetched ids stored as the group's member table, users cached in the database, which the
 * member page reads too), the no-disturb switch, profile pages, quitting and the quit report.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class GroupSettingViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    val groupSetting = savedStateHandle.toRoute<GroupSetting>()

    private val groupApiRep by lazy { GroupApiRep() }
    private val reportRepo by lazy { ReportRepo() }
    private val database by lazy { AppDatabase.getInstance(BaseApp.getApp()) }

    private val _uiState = MutableStateFlow<GroupSettingUiState>(GroupSettingUiState.Loading)
    val uiState: StateFlow<GroupSettingUiState> = _uiState

    private val _uiEvents = Channel<UiEvent>()
    val uiEvents: Flow<UiEvent> = _uiEvents.receiveAsFlow()

    private val memberIds = MutableStateFlow<List<MemberIds>>(emptyList())
    val members: StateFlow<List<GroupMemberUser>> = memberIds
        .flatMapLatest { database.groupMemberUserDao().queryUserByMemberIds(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    init {
        loadGroupInfo()
    }

    fun loadGroupInfo() {
        val groupCode = groupSetting.groupCode
        if (groupCode == null) {
            _uiState.value = GroupSettingUiState.Failure(CodeException(-1, "no group"))
            return
        }
        viewModelScope.launch {
            val rsp = groupApiRep.groupChatInfo(groupCode)
            val info = rsp.data
            if (rsp.isSuccess() && info != null) {
                _uiState.value = GroupSettingUiState.Success(info)
                loadMembers(groupCode)
            } else {
                _uiState.value = GroupSettingUiState.Failure(CodeException(rsp.code ?: -1, rsp.msg))
                _uiEvents.send(UiEvent.ShowToast(rsp.msg))
            }
        }
    }

    private suspend fun loadMembers(groupCode: Int) {
        groupApiRep.groupMembersPull(groupCode).onSuccess { ids ->
            val sorted = ids.members.sortedBy { it.joinAt }
            database.tableMetaDao().insertWithExtra(
                GroupMemberChangedTime.buildGroupChatKey(groupCode),
                GroupMemberChangedTime(groupCode, ids.memberChanged, ids.members)
            )
            val missing = database.groupMemberUserDao().queryNotCachedPlayerIds(sorted.map { it.playerId })
            groupApiRep.groupLoadUserBaseInfo(missing)
            memberIds.value = sorted
        }
    }

    /** type 1 is the no-disturb switch; the shown info follows a successful change. */
    fun updateGroupInfo(groupCode: Int, enable: Boolean, type: Int) {
        viewModelScope.launch {
            groupApiRep.updateGroupInfo(groupCode, GrootBaseModule.userInfo?.playerId ?: "", enable, type)
                .onSuccess {
                    val state = _uiState.value
                    if (type == 1 && state is GroupSettingUiState.Success) {
                        _uiState.value = GroupSettingUiState.Success(state.info.copy(openNoDisturb = enable))
                    }
                }
                .onFailure { _uiEvents.send(UiEvent.ShowToast(it.message)) }
        }
    }

    fun showUserInfo(playerId: String) {
        WebViewHandlerHelper.openUrl(String.format(GrootBaseModule.indexUrl + "#/profile/%s", playerId))
    }

    /** Leaves the group; on success its session leaves the recent list. */
    suspend fun quitGroup(): Result<Int?> {
        val result = groupApiRep.groupChatQuit(groupSetting.groupCode, GrootBaseModule.userInfo?.playerId ?: "")
        if (result.isSuccess && groupSetting.sessionId.isNotEmpty()) {
            MgImSdk.getInstance().deleteRecentSession(
                MgImSession.createNormalSession(groupSetting.sessionId, SessionType.Team, "", "")
            )
        }
        return result
    }

    fun reportExitData(ctx: Context, elementId: String) {
        viewModelScope.launch {
            reportRepo.sendEvent(ctx, "chatroom", "click", elementId,
                JSONObject().put("groupCode", groupSetting.groupCode), null)
        }
    }
}
