/* Stand-in for SVGAPlayer's view (com.opensource.svgaplayer, not on Maven Central): an ImageView
 * whose animation has no frames, so it finishes as soon as it starts. */
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    var loops = 0
    var clearsAfterStop = true
    var clearsAfterDetached = true
    var callback: SVGACallback? = null

    fun startAnimation() {
        post {
            callback?.onFinished()
            if (clearsAfterStop) setImageDrawable(null)
        }
    }

    fun stopAnimation() {
        if (clearsAfterStop) setImageDrawable(null)
    }
}
