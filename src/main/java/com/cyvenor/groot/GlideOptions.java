/*
 * Narrows the return type of Glide RequestOptions calls to GlideOptions, so a fluent chain keeps
 * this subclass. Each override passes its arguments to RequestOptions unchanged and casts whatever
 * the parent returns. None adds state, checks or side effects of its own, so behaviour matches the
 * parent exactly.
 */
package com.cyvenor.groot;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} subclass whose overrides return {@link GlideOptions} so that calls can be chained.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public final class GlideOptions extends RequestOptions implements Cloneable {

    // Merges another options object into this one via the parent. Every cast below assumes the
    // parent returns this object or a GlideOptions copy; any other result would throw
    // ClassCastException.
    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(
            @NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    // Unlike the rest, centerCrop and optionalCenterCrop lack @CheckResult, so discarding their result raises no lint
    // warning; both still return the parent's result, cast.
    @Override
    @NonNull
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    // Object.clone keeps the runtime class, so the copy is a GlideOptions and the cast holds. The
    // suppression covers the ignored-result warning on the inner call.
    @Override
    @CheckResult
    @SuppressWarnings("CheckResult")
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions decode(
            @NonNull Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions diskCacheStrategy(
            @NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions downsample(
            @NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    // Both error and placeholder take a drawable resource id. @DrawableRes is checked only by lint, not against
    // the runtime value.
    @Override
    @CheckResult
    @NonNull
    public GlideOptions error(
            @DrawableRes int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    @NonNull
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    // Width and height are passed through untouched; this class performs no range check on them.
    @Override
    @CheckResult
    @NonNull
    public GlideOptions override(
            int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions placeholder(
            @DrawableRes int drawableRes) {
        return (GlideOptions) super.placeholder(drawableRes);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions priority(
            @NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    // The generic Y ties the value's type to the option's, so a mismatched pair fails to compile
    // instead of failing at runtime.
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions set(
            @NonNull Option<Y> option, @NonNull Y y) {
        return (GlideOptions) super.set(option, y);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions signature(
            @NonNull Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    // @FloatRange marks 0 to 1 as the accepted range for lint; values outside it are still
    // forwarded.
    @Override
    @CheckResult
    @NonNull
    public GlideOptions sizeMultiplier(
            @FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions skipMemoryCache(
            boolean skipMemoryCache) {
        return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
    }

    // The only nullable parameter in this class; a null theme is forwarded as is.
    @Override
    @CheckResult
    @NonNull
    public GlideOptions theme(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions transform(
            @NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions useAnimationPool(boolean isRequired) {
        return (GlideOptions) super.useAnimationPool(isRequired);
    }

}
