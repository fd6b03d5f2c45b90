/* Stand-in for VAP's clip configuration (com.tencent.qgame.animplayer, not on Maven Central). */
package com.tencent.qgame.animplayer

class AnimConfig {
    var width = 0
    var height = 0
    var fps = 0
    var totalFrames = 0
}
