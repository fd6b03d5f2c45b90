/*
 * Callbacks get the subtitle TextView when a short subtitle shows or a long one finishes rolling.
 */
package com.cyvenor.groot.voice.ui.view.barrage

import android.widget.TextView

interface StatusChangeListener {
    fun onShortSubtitleShow(textView: TextView)
    fun onLongSubtitleRollEnd(textView: TextView)
}
