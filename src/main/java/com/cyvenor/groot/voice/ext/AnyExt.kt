/*
 * Builds decorated chat text and a countdown flow. decorateContent may put a peerage badge before
 * the content, then apply the self tag and the room-owner tag on top. Each drawable is scaled by
 * iconScale from its intrinsic size. countDown emits values from the receiver down to end, one
 * second apart, on the IO dispatcher.
 */
package com.cyvenor.groot.voice.ext

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.Gravity

import androidx.core.content.ContextCompat

import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.addDrawableSpan
import com.cyvenor.groot.arch.createDrawableTextSpan
import com.cyvenor.groot.base.utils.getPeerageDrawable
import com.cyvenor.groot.voice.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

val spannableFactory = Spannable.Factory.getInstance()
/**
 * @param isRoomOwner 是否房主
 * @param isSelf 是否自己
 * @param peerage 贵族
 * @param content 聊天内容
 * @param iconScale 修饰尺寸
 */
fun decorateContent(isRoomOwner: Boolean, isSelf: Boolean, peerage: Int, content: CharSequence,iconScale:Float): CharSequence {
    //等级
    val prefixSB = SpannableStringBuilder()
    var showContext: CharSequence = content
    // A peerage of 0 or less adds no badge at all.
    if (peerage > 0) {
        val level = peerage.toString()
        val drawable =
            ContextCompat.getDrawable(BaseApp.getApp(), peerage.getPeerageDrawable())
        // Icon sizes scale the intrinsic size. For example, a 40 by 20 drawable with iconScale 0.5
        // gives a 20 by 10 span.
        val levelW = drawable?.run {
            intrinsicWidth * iconScale
        } ?: 0
        val levelH = drawable?.run {
            intrinsicHeight * iconScale
        } ?: 0
        // The badge text is the level number plus a trailing space. The span covers only the
        // digits, so the space separates the badge from the content.
        val prefix = spannableFactory.newSpannable("${level} ")
        drawable?.apply {
            val levelSpan = createDrawableTextSpan(this, Color.WHITE,
                levelW.toInt(),
                levelH.toInt())?.apply {
                prefix.setSpan(this, 0, level.length
                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE)            }
        }
        // 没有贵族图标时不加前缀
        if (drawable != null) {
            prefixSB.append(prefix)
        }
        // When the drawable is missing, prefixSB holds only the content, so showContext keeps the
        // same text.
        prefixSB.append(showContext)
        showContext = prefixSB

    }
    //图标
    if(isSelf) {
        val drawableSelf =
            ContextCompat.getDrawable(BaseApp.getApp(), R.drawable.voice_icon_room_self_tag)
        // If the self-tag drawable cannot be loaded, the text is left unchanged.
        showContext = drawableSelf?.let {
            val levelW = (drawableSelf.intrinsicWidth * iconScale).toInt()
            val levelH = (drawableSelf.intrinsicHeight * iconScale).toInt()
            showContext.addDrawableSpan(
                gravity = Gravity.START,
                dw = drawableSelf,
                w = levelW,
                h = levelH
            )
        } ?: showContext
    }
    //图标
    if (isRoomOwner) {
        val drawableRoomOwner =
            ContextCompat.getDrawable(BaseApp.getApp(), R.drawable.voice_icon_room_mic_owner_tag)
        // The owner tag is applied last, on text that may already carry the badge and the self
        // tag. This is why it returns directly.
        return drawableRoomOwner?.let {
            val levelW = (drawableRoomOwner.intrinsicWidth * iconScale).toInt()
            val levelH = (drawableRoomOwner.intrinsicHeight * iconScale).toInt()
            showContext.addDrawableSpan(
                gravity = Gravity.START,
                dw = drawableRoomOwner,
                w = levelW,
                h = levelH
            )
        } ?: showContext
    }
    return showContext
}

/**
 * 从当前值开始每秒发射一次并递减，直到end
 */
fun Int.countDown(end:Int = 0):Flow<Int> = flow{
    // An end greater than the start emits nothing and completes at once.
    if(end > this@countDown)return@flow
    var x = this@countDown
    // Example: 3.countDown() emits 3, 2, 1 and 0, one second apart. It completes one second after
    // 0, because each emit is followed by a delay.
    emit(x)
    delay(1000L)
    while (true){
        Log.e("countDown","x:"+Thread.currentThread().name+","+x)
        if(x == end)break
        x--
        emit(x)
        delay(1000L)
    }
}.flowOn(Dispatchers.IO)
