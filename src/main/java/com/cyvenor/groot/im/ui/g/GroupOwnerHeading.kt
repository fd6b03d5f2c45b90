/*
 * Draws a fixed 13sp, W500 text label as lazy list content; the LazyItemScope receiver means it
 * can only be invoked inside an item block of a lazy list.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.arch.compose.colorFromArgb

internal object GroupOwnerHeading {
    @Composable
    operator fun LazyItemScope.invoke() {
        Text(
            "群主",
            color = colorFromArgb(255, 255, 255, 0.5f),
            fontSize = 13.sp,
            fontWeight = FontWeight.W500,
        )
    }
}
