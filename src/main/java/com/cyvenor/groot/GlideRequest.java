/*
 * Wraps Glide's RequestBuilder so that every chained option call hands back this project's
 * GlideRequest type instead of the base builder, which keeps fluent chains typed end to end.
 * Nearly every override calls the super implementation and casts the result, so each cast assumes
 * the base call returns an object whose runtime class is GlideRequest. New instances come from
 * GlideRequests.a through the four-argument constructor, or from F0 through the copy constructor.
 * No fields are declared here: all request state lives in the inherited builder.
 */
package com.cyvenor.groot;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copy constructor that builds a request for transcodeClass, starting from the state of other;
     * F0 uses it to turn the current request into a File-typed one.
     */
    public GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * The Key goes into the request's cache identity, so two loads of the same model with
     * different keys do not share cached results.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    /**
     * The 0.0 to 1.0 range is only an annotation; this override passes the multiplier straight
     * through without checking it.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> l0(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
        return (GlideRequest<TranscodeType>) super.l0(multiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> m0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.m0(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    /**
     * Unlike l0, this deprecated variant declares no range on its multiplier.
     */
    @Override
    @Deprecated
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> W0(float multiplier) {
        return (GlideRequest<TranscodeType>) super.W0(multiplier);
    }

    /**
     * Accepts null and any builder of the same transcode type, so the argument need not be a
     * GlideRequest.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> X0(@Nullable RequestBuilder<TranscodeType> request) {
        return (GlideRequest<TranscodeType>) super.X0(request);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> o0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.o0(transformation);
    }

    /**
     * The varargs array, including an empty one, is handed to super unchanged.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> s0(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.s0(transformations);
    }

    /**
     * The bound ? super TranscodeType allows transition options written for a supertype of the
     * result, for example Drawable options on a Drawable request.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequest<TranscodeType>) super.transition(options);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> t0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.t0(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> u0(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.u0(listener);
    }

    /**
     * F0 relies on this override so that applying DOWNLOAD_ONLY_OPTIONS still yields a
     * GlideRequest.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> e() {
        return (GlideRequest<TranscodeType>) super.e();
    }

    /**
     * Narrows the return type so a copied request can go on being chained as a GlideRequest; the
     * class also declares Cloneable.
     */
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> k(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.k(resourceId);
    }

    /**
     * Unlike its neighbours, this override carries no CheckResult annotation.
     */
    @Override
    @NonNull
    public GlideRequest<TranscodeType> D0(@Nullable RequestBuilder<TranscodeType> request) {
        return (GlideRequest<TranscodeType>) super.D0(request);
    }

    /**
     * Takes an unannotated Object model, while Q0 takes a nullable one.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> E0(Object model) {
        return (GlideRequest<TranscodeType>) super.E0(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> l() {
        return (GlideRequest<TranscodeType>) super.l();
    }

    /**
     * Does not delegate to super: it wraps this request in a new File-typed GlideRequest and then
     * applies DOWNLOAD_ONLY_OPTIONS. The result type is therefore always File, whatever
     * TranscodeType this request had.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> F0() {
        return new GlideRequest<>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> N0(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.N0(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> Q0(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.Q0(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> T() {
        return (GlideRequest<TranscodeType>) super.T();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> U() {
        return (GlideRequest<TranscodeType>) super.U();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> V() {
        return (GlideRequest<TranscodeType>) super.V();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> W() {
        return (GlideRequest<TranscodeType>) super.W();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> Y(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.Y(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> a0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.a0(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> c0(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.c0(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    /**
     * Primary constructor, called from GlideRequests.a with the owning manager and its context.
     */
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass,
            @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
