/*
 * Singleton whose composable invoke() draws the fixed search hint text in translucent white at
 * 14sp.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

object HintTextLambda{
    @Composable
    operator fun invoke() {
        Text(
            "搜索歌名或歌手",
            color = Color(android.graphics.Color.parseColor("#66FFFFFF")),
            fontSize = 14.sp
        )
    }
}
