/*
 * Pull-to-refresh header that loops a color-changing vector animation while the frame is
 * refreshing. The PtrUIHandler callbacks only post messages to a weakly referencing handler, and
 * onHandler then drives a cycle. First, start plays the animation and hides the additional header.
 * 1500 ms later the header is shown, and 200 ms after that the animation is stopped and restarted.
 * onUIRefreshComplete posts a stop and onUIReset removes all pending messages. initViews must run
 * first because every view field is bound there.
 */
package com.cyvenor.diana.sdk.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.cyvenor.diana.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.lang.ref.WeakReference;

/**
 * 自定义下拉刷新列表头部控件
 */
public class DianaCusPtrHeader extends FrameLayout implements PtrUIHandler {

    /**
     * Pause between showing the additional header and restarting the animation.
     */
    private static final int DELAY_TIME = 200;
    private static final int WHAT_START = 2;
    private static final int WHAT_STOP = 3;
    private static final int WHAT_ADDITIONALHEADER_VISIABLE = 1;
    private static final int ANIMATION_DURING_TIME = 1500;//设置加载动画的时间

    private final InnerHandler mHandler = new InnerHandler(this);
    private ImageView mAnimationView;//动态切换背景颜色图标
    private ImageView mAdditionalHeader;
    private ImageView mOriginView;//原始图标，用于染色
    private Animation mAnimation;//动画

    public DianaCusPtrHeader(Context context) {
        super(context);
        initViews(context);
    }

    public DianaCusPtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DianaCusPtrHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 处理Handler的消息
     *
     * @param message    Handler的消息
     */
    private void onHandler(final Message message) {
        // Cycle with the constants: START at 0 ms, header visible at 1500 ms, then STOP and START
        // both queued for 1700 ms. STOP is sent first, so at equal due times it runs before the
        // restart.
        final int what = message.what;
        switch (what) {
            //开始动画
            case WHAT_START:
                start();
                break;
            case WHAT_ADDITIONALHEADER_VISIABLE:
                mAdditionalHeader.setVisibility(VISIBLE);
                mHandler.sendEmptyMessageDelayed(WHAT_STOP, DELAY_TIME);
                mHandler.sendEmptyMessageDelayed(WHAT_START, DELAY_TIME);
                break;
            //停止动画
            case WHAT_STOP:
                stop();
                break;
            default:
                break;
        }
    }

    /**
     * 移除Handler的消息
     */
    private void removeMessage() {
        mHandler.removeMessages(WHAT_ADDITIONALHEADER_VISIABLE);
        mHandler.removeMessages(WHAT_START);
        mHandler.removeMessages(WHAT_STOP);
    }

    /**
     * 开始动画
     */
    private void start() {
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) ContextCompat.getDrawable(getContext(), R.drawable.diana_change_color);
        if(drawable==null){
            return;
        }
        mAnimationView.setImageDrawable(drawable);
        mAnimationView.setVisibility(VISIBLE);
        drawable.start();
        // The additional header stays hidden while the animation plays and reappears when the
        // delayed message fires.
        mAdditionalHeader.setVisibility(INVISIBLE);
        mHandler.sendEmptyMessageDelayed(WHAT_ADDITIONALHEADER_VISIABLE, ANIMATION_DURING_TIME);
    }

    /**
     * 停止动画
     */
    private void stop() {
        Drawable drawable= mAnimationView.getDrawable();
        // Only an Animatable drawable is stopped; otherwise nothing is hidden and the pending show
        // message is kept.
        if(drawable instanceof Animatable){
            Animatable runnableDrawable = (Animatable) drawable;
            runnableDrawable.stop();
            mAdditionalHeader.setVisibility(INVISIBLE);
            mAnimationView.setVisibility(INVISIBLE);
            // Dropping the pending show message keeps a stopped header from reappearing and
            // queuing another restart.
            mHandler.removeMessages(WHAT_ADDITIONALHEADER_VISIABLE);
        }
    }

    private void tintDrawable(@Nullable final ImageView imageView, @Nullable Drawable drawable, @Nullable ColorStateList colorStateList) {
        // A null view or drawable makes this a no-op; a null color list sets the wrapped drawable
        // without a tint.
        if (imageView == null || drawable == null) {
            return;
        }
        drawable = DrawableCompat.wrap(drawable);
        if (colorStateList != null) {
            DrawableCompat.setTintList(drawable, colorStateList);
        }
        imageView.setImageDrawable(drawable);
    }

    public void initViews(Context context) {
        // Inflates into this FrameLayout, so the ids below resolve to children of this header.
        LayoutInflater.from(context).inflate(R.layout.diana_layout_ptr_header, this);
        mAnimationView = findViewById(R.id.load_ring);
        mAdditionalHeader = findViewById(R.id.additionalHeader);
        mOriginView = findViewById(R.id.loadingOriginRing);
        mOriginView.setVisibility(VISIBLE);
        mOriginView.setImageDrawable(getContext().getDrawable(R.drawable.diana_loading_vector));
        mAnimationView.setImageDrawable(getContext().getDrawable(R.drawable.diana_change_color));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Clears queued start, stop and show messages so no animation step fires after the frame
        // resets.
        removeMessage();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mHandler.sendEmptyMessage(WHAT_START);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        removeMessage();
        mHandler.sendEmptyMessage(WHAT_STOP);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

    /**
     * mutate() gives the tint its own drawable state, so other drawables from the same resource
     * are not recolored. A color of 0 applies no tint list. Any other ARGB value, such as
     * 0xFFFF0000, tints the ring with that single color for every state.
     */
    public void setLoadingViewBgColor(@ColorInt int color) {
        if (mOriginView != null && mOriginView.getDrawable() != null) {
            Drawable drawable = mOriginView.getDrawable().mutate();
            if (color == 0) {
                tintDrawable(mOriginView, DrawableCompat.wrap(drawable), null);
            } else {
                tintDrawable(mOriginView, DrawableCompat.wrap(drawable), ColorStateList.valueOf(color));
            }
        }
    }

    /**
     * 通过弱引用持有头部控件
     */
    public static class InnerHandler extends Handler {

        /**
         * Only a weak reference is kept, so queued messages do not keep the header alive; once it
         * is collected, handleMessage drops them.
         */
        public final WeakReference<DianaCusPtrHeader> headerRef;

        @Override
        public void handleMessage(Message msg) {
            final DianaCusPtrHeader header = headerRef.get();
            if (header != null) {
                header.onHandler(msg);
            }
        }

        /**
         * Built with the no-argument Handler constructor, so it binds to the looper of the thread
         * that constructs the header.
         */
        private InnerHandler(DianaCusPtrHeader header) {
            headerRef = new WeakReference<DianaCusPtrHeader>(header);
        }
    }
}
