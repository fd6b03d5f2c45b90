/*
 * Defines shared top-level Color constants for this compose package, each built from a packed ARGB
 * hex value with alpha in the top byte.
 */
package com.cyvenor.groot.arch.compose

import androidx.compose.ui.graphics.Color

val nearBlack = Color(0xff111111)
val darkGray = Color(0xff333333)
val ochre = Color(0xffffe247)
val pinkTint = Color(0xffffc337)
val lightWhite = Color(0xfffddc2a)
val semiWhite = Color(0x27ffffff)
val fainterWhite = Color(0x14ffffff)
val translucentWhite = Color(0x66ffffff)
val peach = Color(0xa8ffffff)
val amber = Color(0xfffde0b3)
val paleYellow = Color(0xffeea859)
