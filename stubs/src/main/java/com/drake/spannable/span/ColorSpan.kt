/* Stand-in for Spannable's ColorSpan (com.drake.spannable, not on Maven Central): a text colour. */
package com.drake.spannable.span

import android.text.style.ForegroundColorSpan

class ColorSpan(color: Int) : ForegroundColorSpan(color)
