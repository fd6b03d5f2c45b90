/*
 * Looks up colors and drawables through the application context from BaseApp.getApp();
 * getDrawableRes throws NullPointerException when ContextCompat returns null.
 */
package com.cyvenor.groot.arch.base

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.cyvenor.groot.arch.BaseApp

fun getColorRes(@ColorRes id: Int): Int = ContextCompat.getColor(BaseApp.getApp(), id)
fun getDrawableRes(@DrawableRes id: Int): Drawable = ContextCompat.getDrawable(BaseApp.getApp(), id)!!
