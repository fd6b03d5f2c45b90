/* Stand-in for VAP's player view (com.tencent.qgame.animplayer, not on Maven Central). No video
 * decoder ships here: a file that exists plays as an empty clip (start, then complete); a missing
 * file fails. */
package com.tencent.qgame.animplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File

open class AnimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var listener: IAnimListener? = null
    private var scaleType = ScaleType.FIT_XY

    fun setScaleType(type: ScaleType) {
        scaleType = type
    }

    fun setAnimListener(listener: IAnimListener?) {
        this.listener = listener
    }

    fun startPlay(file: File) {
        post {
            if (!file.exists()) {
                listener?.onFailed(10007, "file not exists")
            } else {
                listener?.onVideoStart()
                listener?.onVideoComplete()
                listener?.onVideoDestroy()
            }
        }
    }
}
