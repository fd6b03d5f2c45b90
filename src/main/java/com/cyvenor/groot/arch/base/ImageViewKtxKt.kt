/*
 * Glide-based ImageView loaders plus a gradient text shader for TextView. Each loader builds one
 * request, optionally adds a placeholder, thumbnail, blur or listener, then calls into(this) to
 * bind it to the view. startImageOnce caps animated frame drawables at one loop and reports the
 * outcome through a Result callback. applyGradient defers shader creation with post so the view's
 * measured height is available.
 */
package com.cyvenor.groot.arch.base

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.PointF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.penfeizhou.animation.FrameAnimationDrawable
import jp.wasabeef.glide.transformations.BlurTransformation

fun ImageView.loadDrawableRes(@DrawableRes res: Int, placeHolderIconRes: Int? = null) {
    val builder = Glide.with(context)
        .load(res)
    placeHolderIconRes?.let {
        builder.placeholder(placeHolderIconRes)
    }
    builder.into(this)
}

/**
 * asBitmap forces a static Bitmap decode, so an animated source shows a single frame; otherwise
 * Glide chooses the drawable type.
 */
fun ImageView.loadUrl(url: String?, placeHolderIconRes: Int? = null, asBitmap: Boolean = false) {
    if (asBitmap) {
        val builder = Glide.with(context)
            .asBitmap()
            .load(url)
        placeHolderIconRes?.let {
            builder.placeholder(placeHolderIconRes)
        }
        builder.into(this)
    } else {
        val builder = Glide.with(context)
            .load(url)
        placeHolderIconRes?.let {
            builder.placeholder(placeHolderIconRes)
        }
        builder.into(this)
    }
}

/**
 * 加载图片，出现加载图片失败的情况时将会使用参数 smallImageUrl 作为占位图
 * */
fun ImageView.loadWithThumbnail(url: String, smallImageUrl: String?, onFailed: (() -> Unit)? = null) {
    val builder = Glide.with(context).load(url)
    if (smallImageUrl != null) {
        //下载失败的占位图
        builder.thumbnail(Glide.with(this).load(smallImageUrl))
    }
    builder.addListener(object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            onFailed?.invoke()
            // Returning true marks the failure as handled, so Glide does not pass it on to the
            // target; onFailed runs in either case.
            return true
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide deliver the drawable to the view as usual.
            return false
        }
    })
    builder.into(this)
}

/**
 * 加载图片并在加载完成后使用高斯模糊处理
 * */
fun ImageView.loadBlurred(url: Any?, error: Any?, blur: Int = 0) {
    // Any blur of 0 or below skips BlurTransformation; for example blur=25 applies it with radius
    // 25.
    val req = Glide.with(this).load(url).error(error)
    (if (blur > 0) req.transform(BlurTransformation(blur)) else req).into(this)
}

fun TextView.applyGradient(
    colors: Array<String>,
    positions: FloatArray? = null,
    start: PointF? = null,
    end: PointF? = null,
    tile: Shader.TileMode = Shader.TileMode.CLAMP
) {
    post { createGradientShader(colors, start, end, this@applyGradient, positions, tile) }
}

private fun createGradientShader(
    ss: Array<String>,
    start: PointF?,
    end: PointF?,
    view: TextView,
    positions: FloatArray?,
    mode: Shader.TileMode
) {
    // Color.parseColor throws IllegalArgumentException on an unrecognised color string, and here
    // that happens inside the posted runnable.
    val colorInts = ss.map { Color.parseColor(it) }.toIntArray()
    // Defaults give a vertical gradient from (0,0) to (0, measuredHeight); for a 60px-tall view
    // with two colors and null positions, the colors spread evenly from y=0 to y=60.
    LinearGradient(
        start?.x ?: 0f,
        start?.y ?: 0f,
        end?.x ?: 0f,
        end?.y ?: view.measuredHeight.toFloat(),
        colorInts,
        positions,
        mode
    ).also {
        // A new paint shader only shows on the next draw, hence invalidate.
        view.paint.shader = it
        view.invalidate()
    }
}

/**
 * 播放图片一次，目前仅对 WebP，APNG（FrameAnimationDrawable）格式图片生效，
 * 其他图片加载完成后直接回调
 * */
fun ImageView.startImageOnce(url: String?, onComplete: (Result<Drawable>) -> Unit) {
    Glide
        .with(this)
        .asDrawable()
        .load(url)
        .skipMemoryCache(true)
        .addListener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // A null GlideException is replaced by a plain Exception, so the callback always
                // receives a failure Result; returning false leaves Glide's normal failure
                // handling in place.
                onComplete.invoke(Result.failure(e ?: Exception()))
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                when (resource) {
                    is FrameAnimationDrawable<*> -> {
                        (resource).setLoopLimit(1)
                        resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                            override fun onAnimationEnd(drawable: Drawable?) {
                                onComplete.invoke(Result.success(resource))
                                resource.unregisterAnimationCallback(this)
                            }
                        })
                    }
                    else -> {
                        // Static images and other drawable types complete as soon as they are
                        // ready.
                        onComplete.invoke(Result.success(resource))
                    }
                }
                return false
            }

        })
        .into(this)
}

fun ImageView.load(url: String?, placeHolderIconRes: Int? = null) = loadUrl(url, placeHolderIconRes)

fun TextView.setTextGradient(colors: Array<String>) = applyGradient(colors)
