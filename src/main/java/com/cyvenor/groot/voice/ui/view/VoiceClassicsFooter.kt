/*
 * A classic refresh footer whose no-more-data text callers can replace at runtime.
 */
package com.cyvenor.groot.voice.ui.view

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.footer.ClassicsFooter

class VoiceClassicsFooter @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null) : ClassicsFooter(ctx, attrs) {
    fun updateTextNothing(string: String) {
        mTextNothing = string
    }
}
