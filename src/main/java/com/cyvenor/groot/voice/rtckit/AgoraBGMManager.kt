/*
 * Background music of the joined room: the room's playlist (loaded from the server), the current
 * song, play state and volume, search of the music library, and the listeners told of changes.
 * The engine stand-in plays no audio; the state is what the screens and the server reports read.
 */
package com.cyvenor.groot.voice.rtckit

import androidx.databinding.ObservableArrayList
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.voice.bean.pai.MusicInfo
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import io.agora.musiccontentcenter.IAgoraMusicContentCenter
import io.agora.musiccontentcenter.IMusicContentCenterEventHandler
import io.agora.musiccontentcenter.Music
import io.agora.musiccontentcenter.MusicCollection
import io.agora.rtc2.RtcEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AgoraBGMManager(engine: RtcEngine) {

    class BGMParams(val musicId: String, private val playing: Boolean, private val volume: Int) {
        fun isPlaying(): Boolean = playing
        fun volume(): Int = volume
    }

    private val musicList = ObservableArrayList<MusicInfo>()
    private val listeners = mutableListOf<AgoraBGMStateListener>()
    private var current: MusicInfo? = null
    private var playing = false
    private var volume = 50
    private var enabled = true

    val params: BGMParams get() = BGMParams(current?.songCode ?: "", playing, volume)

    fun params(): BGMParams = params

    fun currentMusic(): MusicInfo? = current

    fun playlist(): List<MusicInfo> = musicList.toList()

    fun getMusicList(): List<MusicInfo> = musicList

    fun addMusic(music: MusicInfo) {
        if (musicList.none { it.songCode == music.songCode }) musicList.add(music)
    }

    fun removeMusic(songCode: String?) {
        musicList.removeAll { it.songCode == songCode }
        if (current?.songCode == songCode) { setPlaying(false); selectMusic(null) }
    }

    /**
     * Loads the room's playlist from the server, keeps it and hands it to [callback], on the main
     * thread: the list's change callbacks and [callback] rebind the playlist page's views.
     */
    fun loadPlaylist(roomId: String, callback: (List<MusicInfo>) -> Unit) {
        createAppScope(BaseApp.app).launch(Dispatchers.Main) {
            val list = runCatching { PaiBaseRep().apiServiceFrom().getPlaylist(roomId).data?.list }.getOrNull() ?: emptyList()
            musicList.clear()
            musicList.addAll(list)
            callback(list)
        }
    }

    fun fetchMusicList(roomId: String, callback: (List<MusicInfo>) -> Unit) = loadPlaylist(roomId, callback)

    /** A song picked while paused plays nothing yet: the state change is told once it plays (one report a tap). */
    fun selectMusic(music: MusicInfo?) {
        if (current == music) return
        current = music
        listeners.toList().forEach { it.onSongChanged(music); if (playing) it.onBGMStateChanged() }
    }

    fun setPlaying(play: Boolean) {
        val now = play && enabled && current != null
        if (playing == now) return
        playing = now
        listeners.toList().forEach { it.onPlayStateChanged(now) }
    }

    fun setVolume(value: Int) {
        volume = value.coerceIn(0, 100)
    }

    fun enableBGM(enable: Boolean) {
        enabled = enable
        if (!enable) setPlaying(false)
    }

    fun nextMusic(): MusicInfo? {
        if (musicList.isEmpty()) return null
        val index = musicList.indexOfFirst { it.songCode == current?.songCode }
        return musicList[(index + 1) % musicList.size]
    }

    fun playNext() {
        selectMusic(nextMusic())
        setPlaying(true)
    }

    fun playPrevious() {
        if (musicList.isEmpty()) return
        val index = musicList.indexOfFirst { it.songCode == current?.songCode }
        selectMusic(musicList[if (index <= 0) musicList.size - 1 else index - 1])
        setPlaying(true)
    }

    /** Searches pending an answer from the music content center, by request id. */
    private val searches = mutableMapOf<String, (String, Int, Int, Int, Int, Array<Music>?) -> Unit>()
    private val contentCenter = IAgoraMusicContentCenter.create(engine).apply {
        registerEventHandler(object : IMusicContentCenterEventHandler {
            override fun onMusicCollectionResult(requestId: String, result: MusicCollection?, errorCode: Int) {
                synchronized(searches) { searches.remove(requestId) }?.invoke(requestId, errorCode, 0, result?.total ?: 0, 0, result?.musicList)
            }
        })
    }

    /** Searches the music library (Agora's music content center) for [keyword]; [callback] gets page [page]. */
    fun searchMusic(
        keyword: String, page: Int, pageSize: Int,
        callback: (requestId: String, status: Int, mvTotal: Int, musicTotal: Int, pictureTotal: Int, musicArray: Array<Music>?) -> Unit
    ) {
        synchronized(searches) { searches[contentCenter.searchMusic(keyword, page, pageSize)] = callback }
    }

    fun addStateListener(listener: AgoraBGMStateListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeStateListener(listener: AgoraBGMStateListener) {
        listeners.remove(listener)
    }

    fun release() {
        playing = false
        listeners.clear()
        contentCenter.unregisterEventHandler()
        IAgoraMusicContentCenter.destroy()
    }
}
