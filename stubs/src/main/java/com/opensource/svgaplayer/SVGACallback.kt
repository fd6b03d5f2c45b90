/* Stand-in for SVGAPlayer's playback callback (com.opensource.svgaplayer, not on Maven Central). */
package com.opensource.svgaplayer

interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}
