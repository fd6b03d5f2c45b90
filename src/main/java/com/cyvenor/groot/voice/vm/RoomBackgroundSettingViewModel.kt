/*
 * Manages a room's background picture list, including uploading a user picture and then
 * registering it as a background. addBackgroundUploadingItem puts a placeholder into
 * backgroundList and an entry into uploadProgress, both keyed by the local file path, then
 * collects the upload flow. When the upload ends, the placeholder is either replaced with the
 * server's Background or removed after an error message is shown. The server list in backgrounds
 * is kept apart from backgroundList, which is only filled through updateBackgroundItems and
 * changed by the upload and delete calls.
 */
package com.cyvenor.groot.voice.vm

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.base.SingleSourceLiveData
import com.cyvenor.groot.base.net.GrootBaseRepo
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.Background
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update

@HiltViewModel
class RoomBackgroundSettingViewModel @Inject constructor(

) : BaseViewModel() {

    @Inject
    lateinit var repo: PaiBaseRep

    @Inject
    lateinit var baseRepo: GrootBaseRepo

    /**
     * Keyed by local file path; entries are added or replaced but never removed here, so a failed
     * upload keeps its last state.
     */
    private val _uploadProgress = MutableStateFlow<Map<String, UpdateProgress>>(emptyMap())
    val uploadProgress: StateFlow<Map<String, UpdateProgress>> = _uploadProgress


    /**
     * Each reloadBackgrounds call swaps in a new listBackground source; it does not write to
     * backgroundList.
     */
    private val backgroundsSource: SingleSourceLiveData<Resource<List<Background>>> = SingleSourceLiveData()
    val backgrounds: LiveData<Resource<List<Background>>> = backgroundsSource

    private val _backgroundList = MutableStateFlow<List<Background>>(emptyList())
    val backgroundList: StateFlow<List<Background>> = _backgroundList


    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    /**
     * Finds the entry whose id still equals the file path and gives it the server's id, name,
     * flags and audit status, while keeping the local path as url.
     */
    private fun updateItemAfterUploadSuccess(originalPath: String, newBg: Background) {
        viewModelScope.launch {
            val updatedMap = _backgroundList.value.map { bg ->
                if (bg.id == originalPath) {
                    bg.copy(
                        id = newBg.id,
                        name = newBg.name,
                        url = originalPath,
                        isOfficial = newBg.isOfficial,
                        auditStatus = newBg.auditStatus
                    )
                } else bg
            }
            _backgroundList.value = updatedMap
        }
    }

    /**
     * 添加上传中
     */
    fun addBackgroundUploadingItem(filePath: String) {
        // Placeholder for the picture being uploaded; updateItemAfterUploadSuccess later finds it
        // by matching its id against the file path.
        val intermediateBackground = Background(
            filePath, "", filePath, false, -1
        )
        _backgroundList.value += intermediateBackground
        _uploadProgress.update { it + (filePath to UpdateProgress(true, 0.0f)) }
        viewModelScope.launch {
            baseRepo.uploadFileUseIMAsFlow(filePath)
                .onStart {
                }.catch {
                    _errorMessage.value = "图片上传失败"
                    delay(800L)
                    _backgroundList.value -= intermediateBackground
                }
                .collect {
                    Log.d(
                        "better",
                        "${it.result.toString()} ${it.isProgress} ${it.isSuccess} ${it.bytesSent} ${it.totalBytesSent} ${it.totalBytesExpectedToSend}"
                    )
                    // Only a final event (isProgress false) decides success or failure; every
                    // other event just moves the progress bar.
                    if (!it.isProgress) {
                        if (it.isSuccess && it.result?.keyInfoId != null) {
                            val accessId = it.result?.keyInfoId ?: ""
                            // The upload result counts as a success only once the returned key is
                            // registered as a room background.
                            val resp = repo.addRoomBackground(accessId)
                            val bg = resp.data
                            if (resp.isSuccess() && bg != null) {
                                updateUploadProgress(
                                    filePath,
                                    UpdateProgress(false, 1f)
                                )
                                updateItemAfterUploadSuccess(filePath, bg)
                            } else {
                                _errorMessage.value = "图片上传失败"
                                // Keeps the placeholder on screen briefly so the error shows next
                                // to it before it is removed.
                                delay(800L)
                                _backgroundList.value -= intermediateBackground
                            }
                        } else {
                            _errorMessage.value = "图片上传失败：${it.msg}"
                            delay(800L)
                            _backgroundList.value -= intermediateBackground
                        }
                    } else {
                        updateUploadProgress(
                            filePath,
                            UpdateProgress(
                                true,
                                (it.totalBytesSent * 1f / it.totalBytesExpectedToSend.coerceAtLeast(1)).coerceAtMost(1f)
                            )
                        )
                    }

                }
        }
    }


    fun canAddCustomBackground(): Boolean {
        // Official items are not counted; with 10 custom pictures already present this returns
        // false.
        return _backgroundList.value.filter { !it.isOfficial }.size < 10
    }

    fun reloadBackgrounds() {
        backgroundsSource.setSource(repo.listBackground())
    }

    fun removeUserBackground(background: Background, roomId: String) {
        viewModelScope.launch {
            // The item stays in the list unless the server reports success.
            val resp = repo.deleteRoomBackground(background.id, roomId)
            if (resp.isSuccess()) {
                _backgroundList.value -= background
            }
        }
    }

    fun updateBackgroundItems(list: List<Background>) {
        viewModelScope.launch {
            // Stores a copy so later changes to the caller's list don't reach the state.
            _backgroundList.emit(list.toMutableList())
        }
    }

    data class UpdateProgress(
        var inProgress: Boolean = true,
        val progress: Float = 0f
    )

    private fun updateUploadProgress(
        itemId: String,
        newState: UpdateProgress
    ) {
        /**
         * Builds a new map each time so StateFlow sees a changed value and emits it.
         */
        _uploadProgress.update { current ->
            current.toMutableMap().apply {
                put(itemId, newState) // 精准更新一条数据
            }
        }
    }
}
