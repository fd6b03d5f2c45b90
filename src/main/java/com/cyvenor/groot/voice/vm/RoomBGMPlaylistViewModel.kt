/*
 * Deletes a song from a room's playlist through PaiBaseRep and reports the outcome as LiveData.
 * Callers pass the room and song through requestSong, the init pipeline turns each one into a
 * repository call, and getResult exposes the mapped Result.
 */
package com.cyvenor.groot.voice.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class RoomBGMPlaylistViewModel : BaseViewModel() {

    /**
     * The repository is built by createRepository on first use.
     */
    private val repLazy = lazy {
        createRepository()
    }

    private val repository by repLazy

    private fun createRepository(): PaiBaseRep {
        return PaiBaseRep()
    }
    /**
     * Holds the (roomId, songCode) pair that the pipeline in init consumes.
     */
    private val songRequest = MutableLiveData<Pair<String, String>>()
    private val resultData = MutableLiveData<Result<String?>>()
    private val result: LiveData<Result<String?>> = resultData

    init {
        // Only the latest request is followed; its outcome is published to resultData.
        songRequest.asFlow()
            .flatMapLatest { (roomId, songCode) ->
                repository.deleteSong(roomId, songCode)
                    .catch { resultData.value = Result.failure(it) }
            }
            .catch {
                // Only upstream failures reach here, and they are published as a failure Result.
                resultData.value = Result.failure(it)
            }
            .onEach {
                // If the response is neither success nor error, nothing is published.
                when {
                    it.isSuccess() -> resultData.value = Result.success(it.data)
                    it.isError() -> {
                        showToast(it.message)
                        // The message goes to a toast, so the failure carries a bare Exception.
                        resultData.value = Result.failure(Exception())
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    fun requestSong(roomId: String, songCode: String) {
        // Setting value on a MutableLiveData must happen on the main thread.
        songRequest.value = Pair(roomId, songCode)
    }

    fun getResult(): LiveData<Result<String?>> {
        return result
    }
}
