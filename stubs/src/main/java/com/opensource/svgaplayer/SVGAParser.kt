/* Stand-in for SVGAPlayer's parser (com.opensource.svgaplayer, not on Maven Central). No SVGA
 * decoder ships here: every URL decodes to an empty animation, reported on the main thread. */
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.net.URL

class SVGAParser private constructor() {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        Handler(Looper.getMainLooper()).post { callback?.onComplete(SVGAVideoEntity(url.toString())) }
    }

    companion object {
        private val shared = SVGAParser()

        @JvmStatic
        fun shareParser(): SVGAParser = shared
    }
}
