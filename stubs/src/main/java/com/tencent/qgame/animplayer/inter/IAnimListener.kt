/* Stand-in for VAP's playback listener (com.tencent.qgame.animplayer, not on Maven Central). */
package com.tencent.qgame.animplayer.inter

import com.tencent.qgame.animplayer.AnimConfig

interface IAnimListener {
    fun onFailed(errorType: Int, errorMsg: String?)
    fun onVideoComplete()
    fun onVideoDestroy()
    fun onVideoRender(frameIndex: Int, config: AnimConfig?)
    fun onVideoStart()
}
