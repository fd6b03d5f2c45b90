/* Stand-in for VAP's scale types (com.tencent.qgame.animplayer, not on Maven Central). */
package com.tencent.qgame.animplayer.util

enum class ScaleType { FIT_XY, FIT_CENTER, CENTER_CROP }
