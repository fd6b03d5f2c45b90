/*
 * A foreground-colour span that also turns underlining off, so the text it covers is drawn in its
 * colour with no underline.
 */
package com.cyvenor.groot.ui.splash

import android.os.Parcel
import android.text.TextPaint
import android.text.style.ForegroundColorSpan

/**
 * @Description: 带颜色且去掉下划线
 */
class NoUnderlineSpan : ForegroundColorSpan {
    constructor(color: Int) : super(color)

    constructor(src: Parcel) : super(src) {}

    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        textPaint.setUnderlineText(false)
    }
}
