/*
 * Pages Agora music search results for one fixed keyword into the Paging library, using page
 * numbers directly as keys. Each load turns the callback-based searchMusic call into a suspending
 * result, so a page is returned only when that callback fires.
 */
package com.cyvenor.groot.voice.vm

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.cyvenor.groot.arch.util.resumeSafe
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import io.agora.musiccontentcenter.Music
import kotlinx.coroutines.suspendCancellableCoroutine

class BGMPagingSource(private val keyWord: String) : PagingSource<Int, Music>() {
    /**
     * Returning null makes every refresh start again from page 1, because load treats a missing
     * key as the first page.
     */
    override fun getRefreshKey(state: PagingState<Int, Music>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Music> {
        return suspendCancellableCoroutine { continuation ->
            val page = params.key ?: 1 // 从第1页开始
            Log.e("siy", "page:$page,pageSize:${params.loadSize}")
            val musicManage = AgoraRtcEngineController.bgmManager()
            if (musicManage == null) {
                continuation.resumeSafe(LoadResult.Error(IllegalStateException("music manager unavailable")))
                return@suspendCancellableCoroutine
            }
            // Both branches of the callback resume the coroutine with a Page, so a failed search
            // never produces LoadResult.Error.
            musicManage?.searchMusic(keyWord, page, params.loadSize) { requestId, status, mvTotal, musicTotal, pictureTotal, musicArray ->
                if (status == 0) {
                    Log.e("siy", "$keyWord,搜索成功,返回条数:${musicArray?.size ?: 0}")
                    val list = musicArray?.toList() ?: emptyList()
                    // An empty result ends paging: page 3 with items gives nextKey 4, and page 3
                    // with no items gives null.
                    continuation.resumeSafe(
                        LoadResult.Page(
                            data = list,
                            prevKey = if (page > 1) page - 1 else null,
                            nextKey = if (list.isNotEmpty()) page + 1 else null
                        )
                    )
                } else {
                    Log.e("siy", "$keyWord,搜索出错：$status")
                    // On error the prevKey is still set, so earlier pages stay reachable while
                    // forward paging stops.
                    continuation.resumeSafe(
                        LoadResult.Page(
                            data = emptyList(),
                            prevKey = if (page > 1) page - 1 else null,
                            nextKey = null
                        )
                    )
                }
            }
        }
    }
}
