/*
 * Draws a simulated page-load bar on a 0–1000 scale, driven by messages on a main-looper handler
 * rather than by real load progress. start() posts START (make the bar visible and opaque) and
 * then PROGRESSING, which re-posts itself every 10 ms with smaller steps until it stalls at 920.
 * finish() posts ENDING, which jumps toward 950 and then creeps by 1 per tick while fading; at
 * 1000 it posts END to hide the bar and reset state. Step sizes are picked from the network type
 * each time start() runs.
 */
package com.cyvenor.groot.base.ui.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cyvenor.groot.arch.base.ContextKtxKt;

import java.lang.ref.WeakReference;

/**
 * WebView顶部进度
 */
public class WebViewProgress extends ProgressBar {
    /**
     * The handler holds only a weak reference back to this view and is set to null in
     * onDetachedFromWindow.
     */
    private AppHandler mHandler = new AppHandler(Looper.getMainLooper(), this);
    /**
     * isStart stops a second start() while a run is active and gates endProgress; only the static
     * finish at END clears it.
     */
    private boolean isStart = false;
    private float currentProgress = 0f;
    private float progressFrontSlice; // 进度低于600时的步长
    private float progressMiddleSlice; // 进度600~800时的步长
    private float progressBebindSlice; // 进度800~920时的步长
    private float progressBigSlice; // 结束过渡阶段的步长

    public WebViewProgress(Context context) {
        this(context, null);
        changeProgressRatio();
    }

    public WebViewProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A max of 1000 lets the float progress map onto a fine integer scale.
        this.setMax(1000);
        changeProgressRatio();
    }
    
    private void changeProgressRatio() {
        int networkType = ContextKtxKt.getNetworkType(getContext(), getContext());
        // Network types 0 and 10 get the doubled step set, and every other value gets the halved
        // one. With the first set the bar reaches 600 after 150 ticks; with the second it takes
        // 300.
        if (networkType == 0 || networkType == 10) {
            progressFrontSlice = 4f;
            progressMiddleSlice = 1.0f;
            progressBebindSlice = 0.3F;
            progressBigSlice = 50f;
        } else {
            progressFrontSlice = 2f;
            progressMiddleSlice = 0.5f;
            progressBebindSlice = 0.15f;
            progressBigSlice = 50f;
        }
    }

    /**
     * Nothing in this class changes isStop, so start() runs only while callers leave it true.
     */
    public boolean isStop = true;

    /**
     * 进度条开始，参考设置
     */
    public final void start() {
        if (!isStop || isStart) {
            return;
        }
        isStart = true;
        changeProgressRatio();
        if (null != mHandler) {
            mHandler.sendEmptyMessage(MsgConstant.START);
            mHandler.sendEmptyMessage(MsgConstant.PROGRESSING);
        }
    }


    /**
     * 进度条进度重绘
     */
    public void startProgress(WebViewProgress mHeadViewProgress) {
        // Each PROGRESSING tick adds the step for the current band. With the first set, 0→600
        // takes 150 ticks of 4, 600→800 takes 200 ticks of 1.0, and 800→920 takes about 400 ticks
        // of 0.3. At 920 no step applies and the re-posting stops, so the bar holds there until
        // finish().
        if (mHeadViewProgress.currentProgress < 600) {
            mHeadViewProgress.currentProgress += mHeadViewProgress.progressFrontSlice;
        } else if (mHeadViewProgress.currentProgress >= 600 && mHeadViewProgress.currentProgress < 800) {
            mHeadViewProgress.currentProgress += mHeadViewProgress.progressMiddleSlice;
        } else if (mHeadViewProgress.currentProgress >= 800 && mHeadViewProgress.currentProgress < 920) {
            mHeadViewProgress.currentProgress += mHeadViewProgress.progressBebindSlice;
        }

        if (null != mHeadViewProgress.mHandler) {
            if (mHeadViewProgress.currentProgress < 920) {
                mHeadViewProgress.mHandler.sendEmptyMessageDelayed(MsgConstant.PROGRESSING, 10);
            } else {
                mHeadViewProgress.mHandler.removeMessages(MsgConstant.PROGRESSING);
            }
        }
        mHeadViewProgress.setProgress((int) mHeadViewProgress.currentProgress);
    }

    /**
     * 进度条加速至结束界面过渡
     */
    public void endProgress(WebViewProgress mHeadViewProgress) {
        if (!mHeadViewProgress.isStart) {
            return;
        }

        // Below 950 the bar jumps by 50, capped at 950, so from 920 it reaches 950 in one tick.
        // After that each tick adds 1 and alpha is 0.01*(1000-p)+0.3, which gives 0.8 at 950 and
        // 0.3 at 1000 over 50 ticks.
        if (mHeadViewProgress.currentProgress < 950) {
            mHeadViewProgress.currentProgress += mHeadViewProgress.progressBigSlice;
            mHeadViewProgress.currentProgress = (mHeadViewProgress.currentProgress > 950) ? 950 : mHeadViewProgress.currentProgress;
            mHeadViewProgress.setAlpha(1f);
        } else {
            mHeadViewProgress.currentProgress += 1f;
            float alpha = 0.01f * (1000f - mHeadViewProgress.currentProgress) + 0.3f;
            mHeadViewProgress.setAlpha(alpha);
        }

        if (null != mHeadViewProgress.mHandler) {
            if (mHeadViewProgress.currentProgress < 1000) {
                mHeadViewProgress.mHandler.sendEmptyMessageDelayed(MsgConstant.ENDING, 10);
            } else {
                // Progress is clamped to exactly 1000, and END is delayed 10 ms so the full bar is
                // drawn before it is hidden.
                mHeadViewProgress.currentProgress = 1000;
                mHeadViewProgress.mHandler.removeMessages(MsgConstant.ENDING);
                mHeadViewProgress.mHandler.sendEmptyMessageDelayed(MsgConstant.END, 10);
            }
        }

        mHeadViewProgress.setProgress((int) mHeadViewProgress.currentProgress);
    }

    /**
     * 进度条最大化后结束回默认设置
     */
    public static void finish(WebViewProgress mHeadViewProgress) {
        // Progress is zeroed so the next run starts at 0, and clearing isStart allows start()
        // again. GONE hides the bar until a later START makes it visible.
        mHeadViewProgress.currentProgress = 0;
        mHeadViewProgress.isStart = false;
        mHeadViewProgress.postInvalidateDelayed(200);
        mHeadViewProgress.setVisibility(GONE);
    }

    /**
     * 单次刷新进度条开始重设
     */
    public static void reset(WebViewProgress mHeadViewProgress) {
        // Alpha goes back to fully opaque because the previous run left the bar faded.
        mHeadViewProgress.setVisibility(VISIBLE);
        mHeadViewProgress.setAlpha(1f);
    }

    /**
     * 触发进度条结束过渡
     */
    public final void finish() {
        // endProgress ignores this message when no run has been started.
        if (null != mHandler) {
            mHandler.sendEmptyMessage(MsgConstant.ENDING);
        }
    }

    /**
     * The class is static and holds the view weakly, so pending delayed messages do not keep a
     * discarded view alive.
     */
    public static class AppHandler extends Handler {
        public WeakReference<WebViewProgress> progressRef;

        public AppHandler(Looper looper, WebViewProgress mHeadViewProgress) {
            super(looper);
            progressRef = new WeakReference<>(mHeadViewProgress);
        }

        @Override
        public void handleMessage(Message msg) {

            if (progressRef == null || progressRef.get() == null) {
                return;
            }

            WebViewProgress mHeadViewProgress = progressRef.get();

            // Messages that arrive after the view has left the window are dropped.
            if (mHeadViewProgress == null || !mHeadViewProgress.isAttachedToWindow()) {
                return;
            }

            switch (msg.what) {
                case MsgConstant.START:
                    WebViewProgress.reset(mHeadViewProgress);
                    break;
                case MsgConstant.PROGRESSING:
                    mHeadViewProgress.startProgress(mHeadViewProgress);
                    break;
                case MsgConstant.ENDING:
                    mHeadViewProgress.endProgress(mHeadViewProgress);
                    break;
                case MsgConstant.END:
                    WebViewProgress.finish(mHeadViewProgress);
                    break;
                default:
                    break;

            }
        }
    }

    private static class MsgConstant {
        static final int START = 1000;
        static final int PROGRESSING = 1001;
        static final int ENDING = 1002;
        static final int END = 1003;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            // All pending ticks are removed and the handler is dropped, so later start() or
            // finish() calls on this instance post nothing.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
